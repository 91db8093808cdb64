package util;

import android.content.Context;

/**
 * Converts between density-independent and physical pixels.
 */
public final class DisplayUtils {
  private DisplayUtils() {
  }

  public static int dpToPx(Context context, float dp) {
    return Math.round(dp * context.getResources().getDisplayMetrics().density);
  }
}
