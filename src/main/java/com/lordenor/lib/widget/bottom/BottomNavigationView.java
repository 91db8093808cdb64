package com.lordenor.lib.widget.bottom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lornenex.pro.dvr.sanxing.R;

/**
 * The main screen's bottom bar: four items (device, trips, phone album, person), the first one
 * selected. A click on another item selects it and tells the listener the new and the old index.
 */
public class BottomNavigationView extends LinearLayout {
  private static final int[] ITEM_NAMES = {
      R.string.tab_device, R.string.tab_trips, R.string.tab_album, R.string.tab_person};

  /** Told the index of the item now selected and of the one selected before. */
  public interface OnNavigationItemSelectedListener {
    void onNavigationItemSelected(int currentIndex, int lastIndex);
  }

  private OnNavigationItemSelectedListener listener;
  private int currentIndex;

  public BottomNavigationView(Context context) {
    this(context, null);
  }

  public BottomNavigationView(Context context, AttributeSet attrs) {
    super(context, attrs);
    setOrientation(HORIZONTAL);
    for (int i = 0; i < ITEM_NAMES.length; i++) {
      final int index = i;
      TextView item = new TextView(context);
      item.setText(ITEM_NAMES[i]);
      item.setGravity(Gravity.CENTER);
      item.setSelected(i == currentIndex);
      item.setOnClickListener(v -> select(index));
      addView(item, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
    }
  }

  public void setOnNavigationItemSelectedListener(OnNavigationItemSelectedListener listener) {
    this.listener = listener;
  }

  private void select(int index) {
    if (index == currentIndex) {
      return;
    }
    int lastIndex = currentIndex;
    currentIndex = index;
    getChildAt(lastIndex).setSelected(false);
    getChildAt(index).setSelected(true);
    if (listener != null) {
      listener.onNavigationItemSelected(index, lastIndex);
    }
  }
}
