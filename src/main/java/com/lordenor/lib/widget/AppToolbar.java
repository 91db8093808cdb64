package com.lordenor.lib.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

/**
 * A Toolbar whose title is a centred TextView of its own, reachable by getToolbarTitle(). A title
 * given in the layout (app:title) is moved into it, and so is its colour (app:titleTextColor).
 */
public class AppToolbar extends Toolbar {
  private TextView toolbarTitle;
  private ColorStateList titleTextColor; // no initializer: Toolbar's constructor sets it before initTitle

  public AppToolbar(Context context) {
    super(context);
    initTitle(context);
  }

  public AppToolbar(Context context, AttributeSet attrs) {
    super(context, attrs);
    initTitle(context);
  }

  public AppToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initTitle(context);
  }

  private void initTitle(Context context) {
    toolbarTitle = new TextView(context);
    toolbarTitle.setSingleLine(true);
    toolbarTitle.setEllipsize(TextUtils.TruncateAt.END);
    toolbarTitle.setTextSize(18f);
    if (titleTextColor != null) {
      toolbarTitle.setTextColor(titleTextColor);
    }
    CharSequence title = getTitle();
    if (!TextUtils.isEmpty(title)) {
      toolbarTitle.setText(title);
      setTitle(null);
    }
    addView(toolbarTitle, new Toolbar.LayoutParams(LayoutParams.WRAP_CONTENT,
        LayoutParams.WRAP_CONTENT, Gravity.CENTER));
  }

  @Override
  public void setTitleTextColor(ColorStateList color) {
    super.setTitleTextColor(color);
    titleTextColor = color;
    if (toolbarTitle != null) {
      toolbarTitle.setTextColor(color);
    }
  }

  public TextView getToolbarTitle() {
    return toolbarTitle;
  }
}
