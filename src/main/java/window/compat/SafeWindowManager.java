/*
 * Forwards every WindowManager call to the wrapped instance. On API 25, as decided by
 * WindowCompatContext.isAffectedDevice, addView catches a BadTokenException and logs it instead of
 * throwing, so the caller carries on without the view being added. On other API levels, and for
 * all other methods, exceptions from the delegate reach the caller unchanged.
 */
package window.compat;

import android.graphics.Region;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.qq.qcloud.utils.LogUtils;

/**
 * A safety wrapper around another {@link WindowManager} instance.
 */
public final class SafeWindowManager implements WindowManager {

    public final WindowManager delegate;

    public SafeWindowManager(@NonNull final WindowManager windowManager) {
        delegate = windowManager;
    }

    @Override
    public void addView(View view, ViewGroup.LayoutParams params) {
        if (WindowCompatContext.isAffectedDevice()) {
            try {
                delegate.addView(view, params);
                // Reached only when addView returned normally; it logs that the wrapped path was
                // taken.
                LogUtils.logDebug("WindowManagerFor25", "addView has been hooked, try-catch BadTokenException");
            } catch (final WindowManager.BadTokenException e) {
                LogUtils.logErrorThrowable("WindowManagerFor25", "addView has been hooked, try-catch BadTokenException", e);
            }
        } else {
            delegate.addView(view, params);
        }
    }

    @Override
    public Display getDefaultDisplay() {
        return delegate.getDefaultDisplay();
    }

    @Override
    public void removeView(View view) {
        delegate.removeView(view);
    }

    @Override
    public void removeViewImmediate(View view) {
        delegate.removeViewImmediate(view);
    }

    @Override
    public void updateViewLayout(View view, ViewGroup.LayoutParams params) {
        delegate.updateViewLayout(view, params);
    }

    @Override
    public void requestAppKeyboardShortcuts(KeyboardShortcutsReceiver receiver, int deviceId) {
        delegate.requestAppKeyboardShortcuts(receiver, deviceId);
    }

    @Override
    public Region getCurrentImeTouchRegion() {
        return delegate.getCurrentImeTouchRegion();
    }
}
