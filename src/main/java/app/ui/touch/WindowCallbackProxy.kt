/*
 * Serves as the InvocationHandler behind a dynamic proxy for Window.Callback. Each call named
 * dispatchTouchEvent is recorded as user activity. Every call is then forwarded by reflection to
 * the wrapped callback, and its result is returned.
 */
package app.ui.touch

import android.view.Window
import app.provider.ReflectInvoker
import app.provider.UserActivityTracker
import java.lang.reflect.InvocationHandler
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method

class WindowCallbackProxy(val callback: Window.Callback?) : InvocationHandler {

    @Throws(IllegalAccessException::class, InvocationTargetException::class)
    override fun invoke(proxy: Any?, method: Method, args: Array<out Any>?): Any? {
        if (method.name == "dispatchTouchEvent") {
            UserActivityTracker.recordTouch()
        }
        // A proxy passes null args for methods without parameters, so the spread form is used only
        // when arguments exist. A null callback yields null.
        return callback?.let { if (args == null) (ReflectInvoker.invokeMethod(method, it)) else (ReflectInvoker.invokeMethod(method, it, *args)) }
    }

}
