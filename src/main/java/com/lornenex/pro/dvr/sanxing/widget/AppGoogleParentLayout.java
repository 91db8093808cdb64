package com.lornenex.pro.dvr.sanxing.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.core.widget.NestedScrollView;

/**
 * Holds a map inside a scrolling page. While a finger is on the map, the given scroll view is
 * kept from taking the gesture, so dragging pans the map instead of scrolling the page.
 */
public class AppGoogleParentLayout extends FrameLayout {
    private NestedScrollView mScrollerView;

    public AppGoogleParentLayout(Context context) {
        super(context);
    }

    public AppGoogleParentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AppGoogleParentLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public NestedScrollView getMScrollerView() {
        return mScrollerView;
    }

    public void setMScrollerView(NestedScrollView scrollerView) {
        this.mScrollerView = scrollerView;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mScrollerView != null) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_MOVE:
                    mScrollerView.requestDisallowInterceptTouchEvent(true);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    mScrollerView.requestDisallowInterceptTouchEvent(false);
                    break;
                default:
                    break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
