package util;

import android.os.Looper;

import java.util.Map;

public class LooperUtil {
    protected LooperUtil() {
    }

    /**
     * Ends the looper's thread: with safely, after the messages already due; else at once. A null
     * looper or the main looper is left alone.
     */
    public static void quit(Looper looper, boolean safely) {
        if (looper == null || looper == Looper.getMainLooper()) {
            return;
        }
        if (safely) {
            looper.quitSafely();
        } else {
            looper.quit();
        }
    }

    public static void quitLooper(Looper looper, boolean safely) {
        quit(looper, safely);
    }

    /**
     * Every live thread with its state and stack, one block each.
     */
    public static String dumpThreads() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
            Thread t = e.getKey();
            sb.append('"').append(t.getName()).append("\" prio=").append(t.getPriority())
                    .append(' ').append(t.getState()).append('\n');
            for (StackTraceElement el : e.getValue()) {
                sb.append("\tat ").append(el).append('\n');
            }
            sb.append('\n');
        }
        return sb.toString();
    }
}
