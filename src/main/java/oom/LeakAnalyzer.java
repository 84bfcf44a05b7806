package oom;

import android.content.Context;

import java.io.File;
import java.util.Arrays;

/**
 * Builds the plain-text leak report of the debug screen: the heap use now, then the heap dumps
 * kept from earlier out-of-memory errors, newest first.
 */
public final class LeakAnalyzer {

  public final Context context;

  public LeakAnalyzer(Context context) {
    this.context = context;
  }

  public static LeakAnalyzer from(Context context) {
    return new LeakAnalyzer(context);
  }

  public CharSequence toText() {
    Runtime runtime = Runtime.getRuntime();
    long used = runtime.totalMemory() - runtime.freeMemory();
    StringBuilder sb = new StringBuilder();
    sb.append("heap used: ").append(used / 1024).append(" KB\n");
    sb.append("heap max: ").append(runtime.maxMemory() / 1024).append(" KB\n");
    String dir = HeapDumper.getInstance(context).getDumpDirectory();
    File[] dumps = dir == null ? null : new File(dir).listFiles(new HprofFileFilter());
    if (dumps == null || dumps.length == 0) {
      sb.append("no heap dump\n");
      return sb;
    }
    Arrays.sort(dumps, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
    sb.append("heap dumps in ").append(dir).append(":\n");
    for (File dump : dumps) {
      sb.append(dump.getName()).append(" (").append(dump.length() / 1024).append(" KB)\n");
    }
    return sb;
  }
}
