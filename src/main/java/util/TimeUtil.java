package util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Time stamps for file names and play-time labels.
 */
public final class TimeUtil {
  private TimeUtil() {
  }

  /** A moment in milliseconds as a fourteen-digit stamp, yyyyMMddHHmmss. */
  public static String format(long millis) {
    return new SimpleDateFormat("yyyyMMddHHmmss", Locale.ENGLISH).format(new Date(millis));
  }

  /** A length in seconds as mm:ss, or h:mm:ss from an hour on. */
  public static String formatTime(long seconds) {
    long hours = seconds / 3600;
    long minutes = seconds % 3600 / 60;
    long secs = seconds % 60;
    if (hours > 0) {
      return String.format(Locale.ENGLISH, "%d:%02d:%02d", hours, minutes, secs);
    }
    return String.format(Locale.ENGLISH, "%02d:%02d", minutes, secs);
  }
}
