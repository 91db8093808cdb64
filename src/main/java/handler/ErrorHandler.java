package handler;

/**
 * The app-wide handler of uncaught errors; the one set here is installed as the default handler of
 * every thread.
 */
public abstract class ErrorHandler implements Thread.UncaughtExceptionHandler {
  public static void setErrorHandler(ErrorHandler handler) {
    handler.next = Thread.getDefaultUncaughtExceptionHandler();
    Thread.setDefaultUncaughtExceptionHandler(handler);
  }

  /** The handler that was in place before, which gets the error after this one. */
  protected Thread.UncaughtExceptionHandler next;
}
