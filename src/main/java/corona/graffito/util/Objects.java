package corona.graffito.util;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.ParcelFileDescriptor;

import java.io.Closeable;
import java.io.IOException;

/** 
 * Collections of useful methods.
 */
public final class Objects 
{	
	/**
	 * Only IOException is swallowed; runtime exceptions from close still propagate.
	 */
	public static void closeSilently(Closeable car)
	{
		if (car == null)
			return ;
		
		try
		{
			car.close();
		}
		catch (IOException e)
		{
			//
			// Don't bother.
			//
		}
	}
	
	/** check equality of two objects.
	 * 
	 * @return {@code true} if {@code use} object
	 * equals {@code expect}, or {@code false} otherwise.
	 */
	public static boolean equals(Object expect, Object use)
	{
		// Null-safe; when expect is not null, its equals decides the result.
		return expect == null ? use == null : expect.equals(use);
	}
	
	/** Get an identity for an object, which is the result
	 * of invoking {@link System#identityHashCode(Object)}.
	 * 
	 * @param comp - component to get identity.
	 * @return identity of the component, or {@code 0} if
	 * the component is {@code null}.
	 */
	public static int identity(Object comp)
	{
		return (comp == null) ? 0 : System.identityHashCode(comp);
	}
	
	/** Get an identity-64 for an object, which is the result
	 * of invoking {@link #identity(Object)} and invoking 
	 * {@link System#identityHashCode(Object)} on {@code component.getClass()}.
	 * 
	 * @param comp - component to get identity-64.
	 * @return identity-64 of the component, or {@code 0} if
	 * the component is {@code null}.
	 */
	public static long identity64(Object comp)
	{
		if (comp == null) 
		{
			return 0L;
		}
		else
		{
			int high = identity(comp);
			int low = System.identityHashCode(comp.getClass());
			
			return Numbers.makeLong(high, low);
		}
	}
	
	/** Get an identity string for an object, which is the result
	 * of invoking {@link System#identityHashCode(Object)} and invoking
	 * {@link Class#getCanonicalName()} on {@code component.getClass()}.
	 * 
	 * <br>
	 * *Note*
	 * Without canonical name of the class, you cannot get anything
	 * for an anonymous inner class.
	 * 
	 * @param comp - component to get identity string.
	 * @return a string form of component's identity,
	 * or {@code "<null>"} if the component is {@code null}.
	 */
	public static String identityString(Object comp)
	{
		if (comp == null)
		{
			return "<null>";
		}
		else
		{
			Class<?> cls = comp.getClass();
			StringBuilder sb = new StringBuilder();
			
			// getCanonicalName() is null for anonymous and local classes, so the string then
			// starts with "null@".
			sb.append(cls.getCanonicalName());
			sb.append('@');
			sb.append(Integer.toHexString(System.identityHashCode(comp)));
			
			return sb.toString();
		}
	}
	@TargetApi(Build.VERSION_CODES.KITKAT)
	public static void closeSilently(AutoCloseable closeable) {
		if (closeable == null)
			return;

		try {
			closeable.close();
		} catch (Exception e) {
			// ignore
		}

	}

	/**
	 * Exact match for ParcelFileDescriptor arguments; only IOException is swallowed.
	 */
	public static void closeSilently(ParcelFileDescriptor pfd) {
		if (pfd == null)
			return;

		try {
			pfd.close();
		} catch (IOException e) {
			// ignore
		}

	}
}
