/*
 * Looks up a declared method by class name, method name and parameter types, makes it accessible,
 * and calls it through ReflectInvoker, returning the call's result.
 */
package upgrade.util;

import android.util.Log;

import java.lang.reflect.Method;

import app.provider.ReflectInvoker;

public class ReflectUtil {
    public static Object invokeMethod(String className, String method,
                                      Object object, Class<?>[] paramClass,
                                      Object[] params) {
        Object obj = null;
        try {
            Class<?> clazz = Class.forName(className);
            Method declaredMethod = clazz.getDeclaredMethod(method, paramClass);
            declaredMethod.setAccessible(true);
            obj = ReflectInvoker.invoke(declaredMethod, object, params);
        } catch (Exception e) {
            UpgradeLog.error("ReflectUtil", "invokeReflectMethod Exception " + Log.getStackTraceString(e));
        }
        return obj;
    }
}
