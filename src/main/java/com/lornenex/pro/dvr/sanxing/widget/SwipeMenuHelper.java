/*
 * Tracks which list row's swipe menu was last touched and closes that menu when a new touch lands
 * on a different row. On each down event it hit-tests children through ChildAccessor, maps the hit
 * to an adapter position, and searches that row breadth-first for its SwipeHorizontalMenuLayout.
 * openPosition and openMenuLayout are the shared state: handleInterceptTouch updates them, and
 * closeOpenMenu resets the position.
 */
package com.lornenex.pro.dvr.sanxing.widget;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class SwipeMenuHelper {
    public int openPosition = RecyclerView.NO_POSITION;
    public SwipeHorizontalMenuLayout openMenuLayout;
    public ChildAccessor childAccessor;

    public SwipeMenuHelper(Context context, ChildAccessor childAccessor) {
        this.childAccessor = childAccessor;
        ViewConfiguration.get(context);
    }

    @Nullable
    public View findChildAt(float x, float y) {
        final int childCount = childAccessor.getRealChildCount();

        // Scans from the last child down, so among overlapping children the one added last wins.
        for (int i = childCount - 1; i >= 0; i--) {
            final View child = childAccessor.getChildAtIndex(i);

            final float translationX = child.getTranslationX();
            final float translationY = child.getTranslationY();

            // Bounds are inclusive and shifted by translation: a child spanning x 0 to 100 with
            // translationX -40 is hit for x from -40 to 60.
            if (x >= child.getLeft() + translationX
                    && x <= child.getRight() + translationX
                    && y >= child.getTop() + translationY
                    && y <= child.getBottom() + translationY) {
                return child;
            }
        }

        return null;
    }

    public View findSwipeLayout(View child) {
        if (child instanceof SwipeHorizontalMenuLayout) {
            return child;
        }
        // The search is breadth-first, so the shallowest match wins. If none is found, the
        // original child comes back, so callers must check its type.
        List<View> queue = new ArrayList<>();
        queue.add(child);
        while (!queue.isEmpty()) {
            View view = queue.remove(0);
            if (view instanceof ViewGroup) {
                if (view instanceof SwipeHorizontalMenuLayout) {
                    return view;
                } else {
                    ViewGroup viewGroup = (ViewGroup) view;
                    for (int i = 0, childCount = viewGroup.getChildCount(); i < childCount; i++) {
                        queue.add(viewGroup.getChildAt(i));
                    }
                }
            }
        }
        return child;
    }

    public boolean isPointerDown(MotionEvent ev) {
        return ev.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN;
    }

    public boolean handleInterceptTouch(MotionEvent ev, boolean result) {
        View child = findChildAt((int) ev.getX(), (int) ev.getY());
        int newPosition = child != null ? childAccessor.getChildPosition(child)
                : RecyclerView.NO_POSITION;

        //close any previously opened menu when the new down event doesn't target the same view
        if (newPosition != openPosition && openMenuLayout != null && openMenuLayout.isMenuOpen()) {
            openMenuLayout.closeMenu();
            result = true;
        }

        View swipeView = childAccessor.findItemView(newPosition, child);
        if (swipeView != null) {
            swipeView = findSwipeLayout(swipeView);
            if (swipeView != null && swipeView instanceof SwipeHorizontalMenuLayout) {
                // Records the touched row's layout even if its menu is closed; isMenuOpen is
                // checked before any later close.
                openMenuLayout = (SwipeHorizontalMenuLayout) swipeView;
                openPosition = newPosition;
            }
        }

        if (result) {
            // When this touch is intercepted, whether by RecyclerView or by closing a menu,
            // nothing stays tracked, so the next down has no menu to close.
            openMenuLayout = null;
            openPosition = RecyclerView.NO_POSITION;
        }

        return result;
    }

    public void closeOpenMenu() {
        openPosition = RecyclerView.NO_POSITION;
        // Only the position is cleared; the layout reference stays, and its isMenuOpen check
        // guards later closes.
        if (openMenuLayout != null)
            openMenuLayout.closeMenu();
    }

    public interface ChildAccessor {
        int getRealChildCount();

        View getChildAtIndex(int index);

        int getChildPosition(View view);

        View findItemView(int position, View directView);
    }
}
