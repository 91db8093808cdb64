package com.lornenex.pro.dvr.sanxing.widget;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Even spacing for grids of thumbnails: a gap of 1dp on every side of each item, so neighbours
 * are 2dp apart.
 */
public class MediaGridLayoutDivider extends RecyclerView.ItemDecoration {

    private final int space;

    public MediaGridLayoutDivider(Context context) {
        space = Math.round(context.getResources().getDisplayMetrics().density);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(space, space, space, space);
    }
}
