package handler;

import android.util.Log;

/**
 * Logs an uncaught error, then hands it to the handler that was in place before.
 */
public class DefaultErrorHandler extends ErrorHandler {
  @Override
  public void uncaughtException(Thread thread, Throwable throwable) {
    Log.e("ErrorHandler", "uncaught in " + thread.getName(), throwable);
    if (next != null) {
      next.uncaughtException(thread, throwable);
    }
  }
}
