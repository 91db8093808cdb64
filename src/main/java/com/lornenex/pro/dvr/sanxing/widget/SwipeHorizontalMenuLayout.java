package com.lornenex.pro.dvr.sanxing.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.OverScroller;

/**
 * A list item with a menu behind its right edge. The first child is the content and fills the
 * item; the second child is the menu, laid out just right of the content. A swipe left slides the
 * content away and shows the menu; releasing past half the menu width opens it, otherwise it closes.
 */
public class SwipeHorizontalMenuLayout extends FrameLayout {
    private final int touchSlop;
    private final OverScroller scroller;
    private float downX;
    private float downY;
    private float lastX;
    private boolean dragging;
    private boolean menuOpen;
    /** Set while the tap that closed the menu is under way; none of it reaches the item. */
    private boolean swallow;

    public SwipeHorizontalMenuLayout(Context context) {
        this(context, null);
    }

    public SwipeHorizontalMenuLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeHorizontalMenuLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        scroller = new OverScroller(context);
    }

    public View getMenuView() {
        return getChildCount() > 1 ? getChildAt(1) : null;
    }

    public int getMenuWidth() {
        View menu = getMenuView();
        return menu == null ? 0 : menu.getMeasuredWidth();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View menu = getMenuView();
        if (menu != null) {
            // The menu sits past the right edge, so it shows only while the layout is scrolled.
            int menuLeft = getWidth() - getPaddingRight();
            int menuTop = getPaddingTop();
            menu.layout(menuLeft, menuTop, menuLeft + menu.getMeasuredWidth(), menuTop + menu.getMeasuredHeight());
        }
        if (menuOpen && scroller.isFinished()) {
            scrollTo(getMenuWidth(), 0);
        }
    }

    public boolean isMenuOpen() {
        return menuOpen || getScrollX() > 0;
    }

    public void openMenu() {
        menuOpen = true;
        smoothScrollTo(getMenuWidth());
    }

    public void closeMenu() {
        menuOpen = false;
        smoothScrollTo(0);
    }

    private void smoothScrollTo(int x) {
        if (!isLaidOut()) {
            scroller.forceFinished(true);
            scrollTo(x, 0);
            return;
        }
        scroller.forceFinished(true);
        scroller.startScroll(getScrollX(), 0, x - getScrollX(), 0, 200);
        postInvalidateOnAnimation();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0);
            postInvalidateOnAnimation();
        }
    }

    private boolean startsDrag(MotionEvent ev) {
        float dx = ev.getX() - downX;
        float dy = ev.getY() - downY;
        return getMenuView() != null && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy);
    }

    private void beginDrag() {
        dragging = true;
        scroller.forceFinished(true);
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(true);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                downY = ev.getY();
                dragging = false;
                swallow = false;
                // A tap on the content of an open item closes the menu and goes no further.
                if (isMenuOpen() && ev.getX() < getWidth() - getScrollX()) {
                    closeMenu();
                    swallow = true;
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && startsDrag(ev)) {
                    beginDrag();
                    lastX = ev.getX();
                    return true;
                }
                break;
            default:
                break;
        }
        return dragging || swallow;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (swallow) {
            int action = ev.getActionMasked();
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                swallow = false;
            }
            return true;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                downY = ev.getY();
                dragging = false;
                super.onTouchEvent(ev);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && startsDrag(ev)) {
                    beginDrag();
                    // The press that the drag replaces must not end in a click.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                }
                if (dragging) {
                    int x = (int) (getScrollX() + lastX - ev.getX());
                    scrollTo(Math.max(0, Math.min(getMenuWidth(), x)), 0);
                    lastX = ev.getX();
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    if (getScrollX() > getMenuWidth() / 2) {
                        openMenu();
                    } else {
                        closeMenu();
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }
}
