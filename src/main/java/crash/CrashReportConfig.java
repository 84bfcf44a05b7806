package crash;

/**
 * Options handed to crash reporting at its start: which kinds of crashes it catches, what it
 * collects with each, how long the handling may take, and the callback asked for extra data.
 */
public class CrashReportConfig {
    public boolean nativeEnabled;
    public boolean anrEnabled;
    public long timeoutMs;
    public boolean collectLogs;
    public boolean collectStack;
    public boolean collectThreads;
    public boolean collectMemory;
    public CrashExtraCallback extraCallback;

    public void setNativeEnabled(boolean enabled) {
        nativeEnabled = enabled;
    }

    public void setAnrEnabled(boolean enabled) {
        anrEnabled = enabled;
    }

    public void setTimeoutMs(long timeoutMs) {
        this.timeoutMs = timeoutMs;
    }

    public void setCollectLogs(boolean collect) {
        collectLogs = collect;
    }

    public void setCollectStack(boolean collect) {
        collectStack = collect;
    }

    public void setCollectThreads(boolean collect) {
        collectThreads = collect;
    }

    public void setCollectMemory(boolean collect) {
        collectMemory = collect;
    }

    public void setExtraCallback(CrashExtraCallback callback) {
        extraCallback = callback;
    }

    public CrashExtraCallback getExtraCallback() {
        return extraCallback;
    }
}
