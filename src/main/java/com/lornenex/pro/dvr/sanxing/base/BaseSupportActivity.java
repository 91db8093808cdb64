/*
 * Drops a touch press that arrives within one second of the last accepted press, which blocks fast
 * repeated taps across the whole window of every subclass.
 */
package com.lornenex.pro.dvr.sanxing.base;

import android.view.MotionEvent;

public abstract class BaseSupportActivity extends BaseActivity {
  public long lastClickTime;

  /**
   * 拦截快速双击
   */
  @Override
  public boolean dispatchTouchEvent(MotionEvent ev) {
    // Only ACTION_DOWN is tested; returning true consumes the press so no view receives that
    // gesture, while moves and ups of an accepted gesture pass through.
    if (ev.getAction() == MotionEvent.ACTION_DOWN) {
      if (isFastDoubleClick()) {
        return true;
      }
    }
    return super.dispatchTouchEvent(ev);
  }

  public final boolean isFastDoubleClick() {
    long time = System.currentTimeMillis();
    long timeD = time - lastClickTime;
    // Example: press accepted at 5000 ms, next at 5800 gives timeD 800, so it is dropped and
    // lastClickTime stays 5000; a press at 6200 gives 1200, so it is accepted and becomes the new
    // baseline. A negative gap, as after a clock change, is accepted.
    if (0 <= timeD && timeD <= 1000) {
      return true;
    } else {
      lastClickTime = time;
      return false;
    }
  }
}
