package toast;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;
import android.view.WindowManager;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * The context toasts are made with on Android 7.1, where showing a toast whose window token went
 * stale throws BadTokenException from the window manager. Its window manager drops such a toast
 * instead of crashing.
 */
public class ToastGuard extends ContextWrapper {

    public static boolean isEnabled() {
        return Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1;
    }

    public ToastGuard(Context base) {
        super(base);
    }

    @Override
    public Context getApplicationContext() {
        return new ToastGuard(getBaseContext().getApplicationContext());
    }

    @Override
    public Object getSystemService(String name) {
        Object service = super.getSystemService(name);
        if (Context.WINDOW_SERVICE.equals(name) && service instanceof WindowManager) {
            return SafeWindowManager.wrap((WindowManager) service);
        }
        return service;
    }

    /**
     * The window manager with addView guarded; every other call goes straight to the real one.
     */
    public static class SafeWindowManager {
        public static WindowManager wrap(final WindowManager base) {
            return (WindowManager) Proxy.newProxyInstance(WindowManager.class.getClassLoader(),
                    new Class<?>[]{WindowManager.class}, new InvocationHandler() {
                        @Override
                        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                            try {
                                return method.invoke(base, args);
                            } catch (InvocationTargetException e) {
                                if ("addView".equals(method.getName())
                                        && e.getCause() instanceof WindowManager.BadTokenException) {
                                    // the toast's window is gone; the toast is dropped
                                    return null;
                                }
                                throw e.getCause();
                            }
                        }
                    });
        }
    }
}
