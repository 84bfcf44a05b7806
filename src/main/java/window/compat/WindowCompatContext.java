/*
 * Wraps the application context, whatever context is passed in. On API 25, getSystemService
 * returns a SafeWindowManager for the window service, and a LayoutInflater cloned onto a new
 * WindowCompatContext, so views inflated by it ask this wrapper for services again.
 * getApplicationContext returns this, so code asking for the application context stays inside the
 * wrapper.
 */
package window.compat;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.WindowManager;

import androidx.annotation.NonNull;

/**
 * Context that hands out a {@link SafeWindowManager} and inflaters bound to
 * itself on API level 25.
 */
public final class WindowCompatContext extends ContextWrapper {

    public WindowCompatContext(@NonNull final Context base) {
        super(base.getApplicationContext());
    }

    public static boolean isAffectedDevice() {
        return Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1;
    }

    @Override
    public Context getApplicationContext() {
        return this;
    }

    @Override
    public Object getSystemService(@NonNull final String name) {
        Object service = super.getSystemService(name);
        // The service is returned as it is on other API levels, when it is null, or when it is of
        // an unexpected type.
        if (isAffectedDevice() && null != service) {
            if (Context.WINDOW_SERVICE.equals(name) && service instanceof WindowManager) {
                return new SafeWindowManager((WindowManager) service);
            } else if (Context.LAYOUT_INFLATER_SERVICE.equals(name)
                    && service instanceof LayoutInflater) {
                LayoutInflater inflater = ((LayoutInflater) service);
                return inflater.cloneInContext(new WindowCompatContext(inflater.getContext()));
            }
        }
        return service;
    }
}
