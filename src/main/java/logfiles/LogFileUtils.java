/*
 * Offers static log-file lookups through a LoggerAdapter: queryLogFiles passes the start and end
 * bounds to the adapter, while getLogPath returns null for any adapter.
 */
package logfiles;

import com.tencent.tddiag.protocol.LoggerAdapter;

import java.util.List;

import org.jetbrains.annotations.Nullable;

/**
 * 跨模块取文件方法
 */
public final class LogFileUtils {
    @Nullable
    public static String getLogPath(LoggerAdapter loggerAdapter){
        return null;
    }

    @Nullable
    public static List queryLogFiles(LoggerAdapter loggerAdapter, long start, long end, boolean db){
        return loggerAdapter.getLogFiles(start, end);
    }
}
