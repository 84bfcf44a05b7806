package corona.graffito.util;

import android.os.Looper;

public final class Preconditions
{
	public static void checkArguments(boolean condition)
	{
		if (!condition)
			throw new IllegalArgumentException();
	}
	
	public static void checkArguments(boolean condition, Object errorMsg)
	{
		if (!condition)
			throw new IllegalArgumentException(String.valueOf(errorMsg));
	}
	
	/** Check given offset and length is valid for array.
	 * 
	 * @param arrayLength - length of the array to check.
	 * @param offset - offset on the array.
	 * @param length - required length to check.
	 */
	public static void checkArray(int arrayLength, int offset, int length)
	{
		if (offset < 0 ||
			length < 0)
		{
			throw new IllegalArgumentException("Bad arguments: offset=" + offset + ", length=" + length);
		}
		
		if (offset + length > arrayLength)
		{
			throw new ArrayIndexOutOfBoundsException("Bad remaining: offset=" + offset + ", length=" + length + ", array=" + arrayLength);
		}
	}
	
    /** Check current thread is main-thread, throws {@link IllegalAccessError} if current
     * thread is not {@code main}.
     */
    public static void checkMainThread()
    {
        if (Looper.getMainLooper() != Looper.myLooper())
            throw new IllegalAccessError("Unable to access outside main thread.");
    }
	
	public static <T> T checkNotNull(T data)
	{
		if (data == null)
			throw new NullPointerException();
		else
			return data;
	}
	
	public static <T> T checkNotNull(T data, Object msg)
	{
		// String.valueOf turns a null msg into the text "null".
		if (data == null)
			throw new NullPointerException(String.valueOf(msg));
		else
			return data;
	}
	
	private Preconditions() {}
}
