// Stand-in for MPAndroidChart (v2-style API): keeps what it is given; draws nothing.
package com.github.mikephil.charting.interfaces.dataprovider;

import com.github.mikephil.charting.data.LineData;

public interface LineDataProvider {

    LineData getLineData();
}
