/*
 * Decides when the secret space must ask for its password again. activate stamps lastActiveTime
 * and starts a repeating five-minute tick on IdleHandler. Each tick while active asks the server
 * to refresh the safe box token, and a successful reply through TimeUpdateReceiver moves
 * lastActiveTime forward. isExpired compares that stamp with the five-minute limit, and a minute
 * spent in the background ends the activation.
 */
package app.auth2;

import android.os.Message;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.service.PackMap;
import com.qq.qcloud.utils.AppStatusDetector;
import com.qq.qcloud.utils.LogUtils;
import com.qq.qcloud.utils.WeakHandler;

import app.action.FileSystemServiceHelper;
import app.action.WeakResultCallback;
import app.database.SecretSyncManager;

public class AuthHelper implements AppStatusDetector.ImmediateStatusListener {

    private static final String TAG = "AuthHelper";

    private static volatile AuthHelper instance;

    /**
     * IdleHandler message codes: one for the repeating refresh tick and one for the delayed end of
     * activation after going to the background.
     */
    private static final int HANDLE_IDLE = 1;
    private static final int DISPATCH_BACKGROUND = 2;
    /**
     * 300000 ms, used both as the tick period and as the expiry limit.
     */
    private static final long TIMEOUT = 5 * 60 * 1000;
    /**
     * 60000 ms in the background before the activation ends.
     */
    private static final long BACKGROUND_TIMEOUT = 60 * 1000;

    private volatile long lastActiveTime = 0;//最后一次激活的时间，也是激活的结束标准，超过这个时间，再次激活要重新验证。
    private volatile boolean active = false;
    private AppStatusDetector eventManager;
    private TimeUpdateReceiver refreshReceiver;

    private IdleHandler idleHandler;

    /**
     * Double-checked creation; the volatile field lets other threads see the instance only once it
     * is built.
     */
    public static AuthHelper getInstance() {
        if (instance == null) {
            synchronized (AuthHelper.class) {
                if (instance == null) {
                    instance = new AuthHelper();
                }
            }
        }
        return instance;
    }


    private AuthHelper() {
        eventManager = VelneliaApplication.getInstance().getNetworkTasks();
        eventManager.addImmediateStatusListener(this);
        idleHandler = new IdleHandler(this);
        refreshReceiver = new TimeUpdateReceiver(this);
    }

    @Override
    public void onImmediateForeground() {
        // Coming back within the minute cancels the pending end of activation.
        if (idleHandler != null) {
            idleHandler.removeMessages(DISPATCH_BACKGROUND);
        }
    }

    @Override
    public void onImmediateBackground() {
        LogUtils.logDebug(TAG, "AuthHelper --- onAppBackImmediately");
        if (idleHandler != null) {
            idleHandler.sendEmptyMessageDelayed(DISPATCH_BACKGROUND, BACKGROUND_TIMEOUT);
        }
    }

    public synchronized void activate() {
        if (idleHandler != null) {
            // Removing first keeps only one tick pending, so each call restarts the five-minute
            // period.
            idleHandler.removeMessages(HANDLE_IDLE);
            idleHandler.sendEmptyMessageDelayed(HANDLE_IDLE, TIMEOUT);
            lastActiveTime = System.currentTimeMillis();
            active = true;
        }
        SecretSyncManager.getInstance().scheduleRefresh();
    }

    public synchronized void deactivate() {
        // Stamping the leave time lets a return within five minutes pass isExpired without a
        // password.
        lastActiveTime = System.currentTimeMillis();
        if (idleHandler != null) {
            idleHandler.removeMessages(HANDLE_IDLE);
        }
        active = false;
    }

    public synchronized boolean isExpired() {
        // Example: a stamp of 0 gives the whole epoch time, far above 300000, so it is expired; a
        // stamp 200000 ms old is not.
        return System.currentTimeMillis() - lastActiveTime > TIMEOUT;
    }

    /** True when the secret space must ask for the password again before it opens. */
    public boolean needVerify() {
        return isExpired();
    }

    /** Same check as needVerify, for entry points that open the secret space. */
    public boolean isVerifyEnabled() {
        return isExpired();
    }

    /** The password was just given: a new activation starts. */
    public void markVerified() {
        activate();
    }

    /** Back in the secret space after verification: the activation window starts again. */
    public void resetLockTimer() {
        activate();
    }

    public void onEnterSecretSpace() {
        activate();
    }

    public void onLeaveSecretSpace() {
        deactivate();
    }

    /** Ends the activation at once, so the next entry asks for the password. */
    public synchronized void lock() {
        deactivate();
        // Zeroing overrides the stamp that deactivate set, so isExpired is true at once.
        lastActiveTime = 0;
    }

    public synchronized void release() {
        eventManager.removeImmediateStatusListener(this);
        lastActiveTime = 0;
        // The next getInstance call builds and registers a fresh helper.
        instance = null;
    }

    private static class IdleHandler extends WeakHandler<AuthHelper> {

        private IdleHandler(AuthHelper owner) {
            super(owner);
        }

        @Override
        public void handleMessage(AuthHelper owner, Message msg) {
            if (owner == null) {
                return;
            }
            switch (msg.what) {
                case HANDLE_IDLE:
                    // The tick repeats only while active, and the refresh result comes back to
                    // TimeUpdateReceiver.
                    if (owner.active) {
                        FileSystemServiceHelper.refreshSafeBoxToken(owner.refreshReceiver);
                        sendEmptyMessageDelayed(HANDLE_IDLE, TIMEOUT);
                    }
                    break;
                case DISPATCH_BACKGROUND:
                    // Zero makes isExpired true, so the password is needed again.
                    owner.setLastActiveTime(0);
                    owner.getIdleHandler().removeMessages(HANDLE_IDLE);
                    owner.active = false;
                    break;
                default:
                    break;
            }
        }
    }


    private static class TimeUpdateReceiver extends WeakResultCallback<AuthHelper> {

        public TimeUpdateReceiver(AuthHelper src) {
            super(src);
        }

        @Override
        public void onReceiveResult(AuthHelper src, int resultCode, PackMap data) {
            // Only success code 0 while still active extends the activation.
            if (resultCode == 0 && src.active) {
                src.setLastActiveTime(System.currentTimeMillis());
            }
        }
    }

    private void setLastActiveTime(long currentTimeMillis) {
        lastActiveTime = currentTimeMillis;
    }

    private IdleHandler getIdleHandler() {
        return idleHandler;
    }
}
