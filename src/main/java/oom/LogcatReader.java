/*
 * Captures a one-time dump of the device log by running logcat, either through RootUtil when root
 * is requested and the device is rooted, or as an ordinary process. Each output line goes to a
 * Printer, and readLogcat gathers the lines into a StringBuilder.
 */
package oom;

import android.util.Printer;
import android.util.StringBuilderPrinter;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import app.thread.IoUtil;
import app.thread.RootUtil;

public final class LogcatReader {

  /**
   * -d makes logcat print the current buffer and exit instead of streaming, and -v time puts a
   * timestamp on each line.
   */
  public static final String[] logcatArgs = new String[]{"logcat", "-d", "-v", "time"};

  public static void destroyProcess(Process process) {
    if (process != null) {
      try {
        // Any exception from destroy is ignored so cleanup cannot replace the result.
        process.destroy();
      } catch (Throwable ig) {
      }
    }
  }

  /**
   * Reads the current logcat output.
   *
   * @param root whether to read through root when available
   * @param line max characters read, -1 for unlimited
   * @return the log text, or an empty string on failure
   */
  public static String readLogcat(boolean root, int line) {
    StringBuilder builder = new StringBuilder();
    boolean ok = readLogcatTo(root, new StringBuilderPrinter(builder), line);
    return ok ? builder.toString() : "";
  }

  public static boolean readLogcatTo(boolean root, Printer printer, int line) {
    BufferedReader br = null;
    Process process = null;
    try {
      final String[] LOGCAT = logcatArgs;
      if (root && RootUtil.isRooted()) {
        process = RootUtil.exec(LOGCAT);
      } else {
        process = Runtime.getRuntime().exec(LOGCAT);
      }
      br = new BufferedReader(new InputStreamReader(process.getInputStream()));
      String s;
      int ln = 0;
      while ((s = br.readLine()) != null && (line < 0 || ln < line)) {
        printer.println(s);
        // Line terminators removed by readLine are not counted.
        ln += s.length();
      }
    } catch (Throwable e) {
      IoUtil.closeQuietly(br);
      destroyProcess(process);
      return false;
    }
    IoUtil.closeQuietly(br);
    destroyProcess(process);
    return true;
  }

}
