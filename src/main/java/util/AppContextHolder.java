package util;

import android.content.Context;

/**
 * Holds the application Context for code that has none at hand.
 */
public final class AppContextHolder {
  private static Context context;

  private AppContextHolder() {
  }

  public static void setContext(Context appContext) {
    context = appContext.getApplicationContext();
  }

  public static Context getContext() {
    return context;
  }
}
