/*
 * Formats a byte count as a two-decimal English-locale string: M above 1 MiB, K otherwise. For
 * example, 1536 gives "1.50 K", and exactly 1048576 still gives "1024.00 K" because the test is
 * strictly greater than.
 */
package com.qq.e.comm.plugin.device;

import java.util.Locale;

public class FileSizeFormatter {
  public static String formatMegabytes(long fileSize) {
    float sizeInM = fileSize / (1024.0f * 1024.0f);
    return String.format(Locale.ENGLISH, "%.2f M", sizeInM);
  }

  public static String formatKilobytes(long fileSize) {
    float sizeInK = (float) fileSize / 1024.0f;
    return String.format(Locale.ENGLISH, "%.2f K", sizeInK);
  }

  public static String formatSize(long fileSize) {
    if (fileSize > 1024 * 1024) {
      return formatMegabytes(fileSize);
    }
    return formatKilobytes(fileSize);
  }

}
