package utils;

import com.liulishuo.okdownload.core.Util;

/**
 * File sizes as text, the way okdownload prints them.
 */
public final class FileSizeUtils {
  private FileSizeUtils() {
  }

  /** si: units of 1000 (kB, MB) if true, else of 1024 (KiB, MiB). */
  public static String formatFileSize(long bytes, boolean si) {
    return Util.humanReadableBytes(bytes, si);
  }
}
