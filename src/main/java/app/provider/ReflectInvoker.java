package app.provider;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Calls a method found by reflection: every reflective call of the app goes through here.
 */
public class ReflectInvoker {

    public static Object invoke(Method method, Object target, Object... args)
            throws IllegalAccessException, InvocationTargetException {
        return method.invoke(target, args);
    }

    public static Object invokeMethod(Method method, Object target, Object... args)
            throws IllegalAccessException, InvocationTargetException {
        return invoke(method, target, args);
    }
}
