package corona.graffito.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;

import java.lang.reflect.Method;

import app.provider.ReflectInvoker;

public class Contexts 
{
	/** Return current application.
	 * 
	 * @throws RuntimeException
	 * If cannot find the application for some reasons.
	 */
	public static Context getApplication()
	{
		// Any failure during reflection, including an exception thrown by the target, ends in the
		// RuntimeException below. A null result is returned as is.
		Throwable io = null;
		try
		{
			Class<?> c = Class.forName("android.app.ActivityThread");
			Method m = c.getMethod("currentApplication");
			
			return (Context) ReflectInvoker.invoke(m, null, (Object[]) null);
		}
		catch (Throwable e)
		{
			io = e;
		}

		throw new RuntimeException("Cannot find context automatically. Please install Graffito before use.", io);
	}
	
	/** Get handler uses main thread's looper.
	 * 
	 * @return a global handler for you.
	 */
	public static Handler getMainHandler()
	{
		return MAIN_HANDLER;
	}
	
	/** Check current thread is main thread or not.
	 * 
	 * @return {@code true} if current thread is main-thread, {@code false} otherwise.
	 */
	public static boolean isMainThread()
	{
		return Looper.getMainLooper() == Looper.myLooper();
	}
	
	/**
	 * Only a null check; no attachment or window state is examined.
	 */
	public static boolean isValid(View view)
	{
		return (view != null);
	}

	public static boolean isValid(Fragment fragment)
	{
		if (fragment == null
				|| !fragment.isAdded()
				|| fragment.isRemoving())
		{
			return false;
		}
		
		return !fragment.isDetached();
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static boolean isValid(android.app.Fragment fragment)
	{
		if (fragment != null 
				&& fragment.isAdded()
				&& !fragment.isRemoving())
		{
			return !fragment.isDetached();
		}
		else
		{
			return false;
		}
	}
	
	public static boolean isValid(Activity activity)
    {
        return activity != null
                && !activity.isFinishing();
    }

	/**
	 * The main looper is reachable from any thread, so this can be created on first class use.
	 */
	private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());
}
