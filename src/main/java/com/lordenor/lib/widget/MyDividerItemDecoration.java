package com.lordenor.lib.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.recyclerview.widget.DividerItemDecoration;

/**
 * A RecyclerView divider drawn with the given drawable (the theme's list divider if it is null).
 */
public class MyDividerItemDecoration extends DividerItemDecoration {
  public MyDividerItemDecoration(Context context, int orientation, Drawable drawable) {
    super(context, orientation);
    if (drawable != null) {
      setDrawable(drawable);
    }
  }
}
