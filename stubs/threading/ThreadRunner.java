// Stand-in for the ad SDK's obfuscated thread-routing hook (threading.ThreadRunner) that the host app implements.
package threading;

public interface ThreadRunner {
    void runOnBackgroundThread(Runnable runnable);

    void runOnImmediateThread(Runnable runnable);

    void runOnResourceDownloadThread(Runnable runnable);

    void runOnScheduledThread(Runnable runnable, long delayMillis);

    void runOnUIThread(Runnable runnable);
}
