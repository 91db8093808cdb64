/*
 * Hides the soft keyboard when a finger goes down outside the focused EditText; only the down
 * action is checked, and every event then goes on to normal dispatch.
 */
package com.lornenex.pro.dvr.sanxing.base

import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import me.yokeyword.fragmentation.SupportActivity

/**
 *
 * 文件描述：
 *  1. dispatchTouchEvent 点击事件分发, action和手指接触关联
 */
abstract class BaseActivity : SupportActivity() {

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (ev.action == MotionEvent.ACTION_DOWN) {
            val view = currentFocus
            if (isTouchOutsideEditText(view, ev)) {
                val imm =
                    getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
                // The !! holds because a true result from the check above needs a non-null view.
                imm.hideSoftInputFromWindow(view!!.windowToken, 0)
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    fun isTouchOutsideEditText(view: View?, ev: MotionEvent): Boolean {
        if (view != null && view is EditText) {
            val location = intArrayOf(0, 0)
            view.getLocationInWindow(location)
            val left = location[0]
            val top = location[1]
            val bottom = top + view.getHeight()
            val right = left + view.getWidth()
            // The bounds are strict, so a touch exactly on an edge counts as outside: for a field
            // at left 0 with width 100, x = 100 hides the keyboard.
            return !(ev.x > left && ev.x < right && ev.y > top && ev.y < bottom)
        }
        return false
    }
}
