/*
 * Gates activities behind the app-lock screen. checkLock launches ValidateCodeActivity for a
 * result when LockCodeManager reports a stored code and a set background flag.
 * handleActivityResult then reads that result and either finishes the activity or clears the flag.
 * The disableLock and backKeyMode fields let each owning activity opt out of the lock or pass a
 * back-key behaviour to the lock screen.
 */
package lock;

import android.app.Activity;
import android.content.Intent;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.lock.ValidateCodeActivity;
import com.qq.qcloud.utils.LogUtils;

public class LockActivityHelper {
    public boolean disableLock = false;
    public int backKeyMode = 0;

    public LockActivityHelper() {
    }

    /**
     * Returns true only for the validate request with result 2 or 1; any other pair is left to the
     * caller. Result 2 finishes the activity and sets the background flag again so the lock shows
     * next time. Result 1 clears the flag so checkLock stops relaunching the screen.
     */
    public boolean handleActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (REQUEST_CODE_VALIDATE == requestCode) {
            if (2 == resultCode) {
                activity.finish();
                LockCodeManager.getInstance().onEnterBackground();
                return true;
            } else if (1 == resultCode) {
                LockCodeManager.getInstance().setInBackground(false);
                return true;
            }
        }

        return false;
    }

    public void checkLock(Activity activity) {
        // Event-tracker entry 7 holds a Boolean, and a missing entry counts as false. When it is
        // true the lock is skipped.
        Object activeFlag = VelneliaApplication.getInstance().getEventTracker().get(7);
        boolean justLogin = (activeFlag != null && (Boolean) activeFlag);

        LogUtils.logDebug("LockActivityHelper", "mIsDisableLock=" + disableLock
                + ", needShowValidateActivity="
                + LockCodeManager.getInstance().shouldShowLock()
                +
                ", just login=" + justLogin);
        if (!disableLock && LockCodeManager.getInstance().shouldShowLock() && !justLogin) {
            final Intent intent = new Intent(activity,
                    ValidateCodeActivity.class);
            // Reorder-to-front brings an existing validate screen forward instead of stacking
            // another, and the zero animations make it appear without a transition.
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            intent.putExtra("back_key_mode", backKeyMode);
            activity.startActivityForResult(intent, REQUEST_CODE_VALIDATE);
            activity.overridePendingTransition(0, 0);
        }

        if (!LockCodeManager.getInstance().hasStoredCode()) {
            //如果没有设置过应用锁密码，则该值初始化的时候，后台状态应该置false
            LockCodeManager.getInstance().setInBackground(false);
        }
    }

    public void onLockDismissed() {

    }

    /**
     * Any user interaction marks the application as foreground unless this activity has opted out
     * of the lock.
     */
    public void onUserInteraction() {
        if (!disableLock) {
            VelneliaApplication.getInstance().setForeground(true);
        }
    }

    public void setBackKeyMode(int mode) {
        backKeyMode = mode;
    }

    private static final int REQUEST_CODE_VALIDATE = 62;
}
