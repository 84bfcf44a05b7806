package com.qq.qcloud.helper;

import android.os.Process;
import android.text.TextUtils;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.utils.LogUtils;

import java.util.concurrent.TimeoutException;

/**
 * 处理一些特殊异常，目前处理finalize超时
 */
public final class ExceptionStrategicHandler {

    /**
     * 处理finalize回收超时，命中时结束进程.
     *
     * @param t
     */
    public static boolean handleFinalizeTimeout(Throwable t) {
        if (t instanceof TimeoutException) {
            String msg = t.getMessage();
            // Only finalizer timeouts are handled, and only while the app is in the background, so
            // the user never sees the process end under them.
            if (!TextUtils.isEmpty(msg) && msg.contains(".finalize()")
                && !VelneliaApplication.getInstance().getNetworkTasks().isForeground()) {
                LogUtils.logErrorThrowable("ExceptionStrategicHandler", "handleFinalizeTimeout:", t);
                try {
                    // Kills the process so the finalizer timeout does not go on to the default
                    // crash handling. System.exit is a backup in case the kill returns.
                    Process.killProcess(Process.myPid());
                    System.exit(10);
                } catch (Throwable tt) {
                    // ignore
                }
                // True means the throwable was consumed; the callers treat false as not handled.
                return true;
            }
        }
        return false;
    }

    public static boolean handleUncaughtError(Thread thread, Throwable t) {
        // 处理finalize超时
        return handleFinalizeTimeout(t);
    }
}
