package diagnostics;

import android.os.Debug;
import android.os.SystemClock;

/**
 * Memory figures attached to an out-of-memory crash: the Java heap of this process against its
 * limit, and the native heap and proportional set sizes.
 */
public final class CrashDiagnostics {
    public static volatile long initTime;

    private CrashDiagnostics() {
    }

    public static void init() {
        initTime = SystemClock.elapsedRealtime();
    }

    public static String getOomInfo() {
        Runtime rt = Runtime.getRuntime();
        long used = rt.totalMemory() - rt.freeMemory();
        return "java heap used=" + (used >> 10) + "KB, total=" + (rt.totalMemory() >> 10)
                + "KB, max=" + (rt.maxMemory() >> 10) + "KB; ";
    }

    public static String getOomDetail() {
        Debug.MemoryInfo info = new Debug.MemoryInfo();
        Debug.getMemoryInfo(info);
        return "native heap allocated=" + (Debug.getNativeHeapAllocatedSize() >> 10)
                + "KB, size=" + (Debug.getNativeHeapSize() >> 10) + "KB, pss total="
                + info.getTotalPss() + "KB, dalvik pss=" + info.dalvikPss + "KB, native pss="
                + info.nativePss + "KB, threads=" + Thread.activeCount()
                + (initTime > 0 ? ", up " + (SystemClock.elapsedRealtime() - initTime) + "ms" : "");
    }
}
