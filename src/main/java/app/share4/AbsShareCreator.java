/*
 * Base for share creators that produce a value of type T and report it to a ShareListener set by
 * init. Subclasses call notifySuccess, notifyError or fail when done, and call the progress
 * setters meanwhile. After cancel sets the flag, success and error no longer reach the listener,
 * but progress still does. Every method tolerates a null listener.
 */
package app.share4;

import com.qq.qcloud.share.ShareException;
import com.qq.qcloud.utils.LogUtils;

/**
 * create data for share
 */
public abstract class AbsShareCreator<T> implements Cancellable<T> {

    public ShareListener<T> listener;
    public int type;
    /**
     * One shared instance with code -10 serves every failure that has no specific cause.
     */
    public static final ShareException normalError = new ShareException("normal error", -10);
    public boolean cancelled = false;

    public void init(int type, ShareListener<T> listener) {
        this.listener = listener;
        this.type = type;
    }

    /**
     * error without reason
     */
    public void failDefault() {
        fail(false);
    }

    /**
     * receive error from create
     * @param e error
     * @param fromInternal passed on to the listener
     */
    public void notifyError(ShareException e, boolean fromInternal) {
        // Logging comes before the cancel check, so errors after cancel are still logged but not
        // delivered.
        LogUtils.logErrorThrowable("AbsShareCreator", getClass().getSimpleName() + " create fail: " + fromInternal, e);
        if (cancelled) {
            return;
        }
        if (listener != null) {
            listener.onError(e, fromInternal);
        }
    }

    @Override
    public void cancel() {
        LogUtils.logInfo("AbsShareCreator", "create cancel");
        cancelled = true;
    }

    /**
     * error with no reason
     * @param fromInternal passed on to the listener
     */
    public void fail(boolean fromInternal) {
        notifyError(normalError, fromInternal);
    }

    public void setProgressFraction(float progress) {
        // Maps the fraction to a 0–100 percentage: 0.456 gives Math.round(45.6) = 46, while -0.2
        // gives 0 and 1.3 gives 100.
        long newProgress = progress < 0 ? 0 : progress > 1 ? 100 : Math.round(progress * 100);
        if (listener != null) {
            listener.onProgress(newProgress);
        }
    }

    public void setProgress(long progress) {
        if (progress < 0) {
            progress = 0;
        } else if (progress > 100) {
            progress = 100;
        }
        if (listener != null) {
            listener.onProgress(progress);
        }
    }

    public void notifySuccess(T result) {
        // A null result skips the log line but, unless cancelled, is still passed to success.
        if (result != null) {
            LogUtils.logInfo("AbsShareCreator", getClass().getSimpleName() + " create success: " + result.toString());
        }
        if (cancelled) {
            return;
        }
        if (listener != null) {
            listener.success(result);
        }
    }
}
