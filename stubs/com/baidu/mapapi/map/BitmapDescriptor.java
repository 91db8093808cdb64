// Stand-in for the Baidu map SDK: keeps what it is given; draws nothing.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

/** An icon: either a drawable resource id or a bitmap. */
public class BitmapDescriptor {

    private final int resourceId;
    private final Bitmap bitmap;

    BitmapDescriptor(int resourceId, Bitmap bitmap) {
        this.resourceId = resourceId;
        this.bitmap = bitmap;
    }

    public int getResourceId() {
        return resourceId;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
