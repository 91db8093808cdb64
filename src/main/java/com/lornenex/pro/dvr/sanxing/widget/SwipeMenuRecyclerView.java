/*
 * RecyclerView that closes a row's swipe menu when a new touch lands on another row, handing hit
 * testing and menu tracking to SwipeMenuHelper through its ChildAccessor methods. Every
 * constructor creates the helper before any touch can arrive.
 */
package com.lornenex.pro.dvr.sanxing.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SwipeMenuRecyclerView extends RecyclerView implements SwipeMenuHelper.ChildAccessor {
    public SwipeMenuHelper swipeMenuHelper;

    public SwipeMenuRecyclerView(Context context) {
        super(context);
        initSwipeMenuHelper();
    }

    public SwipeMenuRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSwipeMenuHelper();
    }

    public SwipeMenuRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initSwipeMenuHelper();
    }

    @Override
    public int getChildPosition(View view) {
        return getChildAdapterPosition(view);
    }

    @Override
    public View findItemView(int position, View directChild) {
        ViewHolder viewHolder = findViewHolderForAdapterPosition(position);
        // Prefers the bound holder's item view for the position, and falls back to the touched
        // direct child when no holder is found.
        return viewHolder != null ? viewHolder.itemView : directChild;
    }

    @Override
    public View getChildAtIndex(int index) {
        return getChildAt(index);
    }

    public void initSwipeMenuHelper() {
        swipeMenuHelper = new SwipeMenuHelper(getContext(), this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // a second pointer going down is consumed here
        boolean result = true;
        // Returning before super means ACTION_POINTER_DOWN never reaches the list or its rows.
        if (swipeMenuHelper.isPointerDown(ev)) {
            return result;
        }

        result = super.dispatchTouchEvent(ev);
        return result;
    }

    @Override
    public int getRealChildCount() {
        return getChildCount();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercept = super.onInterceptTouchEvent(ev);
        // Only ACTION_DOWN goes to the helper, which may turn a false result into true after
        // closing another row's menu.
        return ev.getActionMasked() == MotionEvent.ACTION_DOWN
                ? swipeMenuHelper.handleInterceptTouch(ev, intercept)
                : intercept;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // Clearing the tracked position first keeps a position from the old adapter from being
        // compared against rows of the new one.
        swipeMenuHelper.closeOpenMenu();
        super.setAdapter(adapter);
    }
}
