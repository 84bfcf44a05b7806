/*
 * Calls a static method by class name and method name through reflection, returning null when any
 * step throws.
 */
package app.gather;

import java.lang.reflect.Method;

import app.provider.ReflectInvoker;

public class ReflectionUtil {
    public static Object invokeStaticMethod(String className, String methodName, Class<?>[] argsTypes, Object... args) {
        try {
            Class<?> cls = Class.forName(className);
            // getDeclaredMethod finds only methods declared on that class itself, not inherited
            // ones, and argsTypes must match the parameter types exactly.
            Method method = cls.getDeclaredMethod(methodName, argsTypes);
            if (method != null) {
                // Lets private methods be called as well.
                method.setAccessible(true);
                // The null receiver is why only static methods can be called this way.
                return ReflectInvoker.invoke(method, null, args);
            }
        } catch (Exception e) {
            GatherLog.error("invokeStaticMethod got Exception:", e);
        }
        return null;
    }
}
