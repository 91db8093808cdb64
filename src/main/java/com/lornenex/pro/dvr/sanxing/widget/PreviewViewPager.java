/*
 * A ViewPager subclass that changes only two things. Its drag test defers to ImageViewTouch pages,
 * and its two touch handlers treat an IllegalArgumentException from the base class as an event not
 * handled.
 */
package com.lornenex.pro.dvr.sanxing.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

/**
 * Pages through zoomable photos. A zoomed photo keeps horizontal drags until it reaches its edge,
 * and the pinch-zoom pointer mix-ups ViewPager throws on are ignored.
 */
public class PreviewViewPager extends ViewPager {

    public PreviewViewPager(Context context) {
        super(context);
    }

    public PreviewViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        // ViewPager calls canScroll while deciding whether to take a horizontal drag. An
        // ImageViewTouch answers for the drag direction dx, and true leaves the drag with the
        // photo instead of turning the page.
        if (v instanceof ImageViewTouch) {
            return ((ImageViewTouch) v).canScroll(dx);
        }
        // Any other view keeps the base test, which also looks into its children.
        return super.canScroll(v, checkV, dx, x, y);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // False lets the event go on to the child views.
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // The event counts as unhandled, and the rest of the base handling for it is skipped.
            return false;
        }
    }
}
