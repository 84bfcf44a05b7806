package corona.graffito.util;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Collections of useful methods.
 */
public final class Numbers 
{	
    /** Compare two long values and give the compare result,
     * like compare two {@link Integer}.
     * 
     * @param c1 first value.
     * @param c2 second value.
     * 
     * @return {@code 0} if they're equal, {@code -1} if {@code c1} is lower than {@code c2}, or {@code 1} otherwise.
     */
    public static int compareLong(long c1, long c2)
    {
    	// Comparison instead of subtraction, since c1 - c2 can overflow the sign.
    	return (c1 < c2 ? -1 : (c1 == c2 ? 0 : 1));
    }
    
	/** Get high integer of a long value.
	 * 
	 * @param value to split.
	 * @return high int of the long value.
	 */
	public static int highInt(long value)
	{
		// The unsigned shift keeps the upper 32 bits intact; the cast then drops nothing else.
		return (int) (value >>> 32);
	}
	
	/** Try set new value to {@code current} while its value is less than {@code create}.
	 * 
	 * @param current atomic to check and set.
	 * @param create the bound the current value must be less than.
	 * @param set the value to set if 'current' value is less than create.
	 * 
	 * @return {@code true} if set is done, {@code false} otherwise.
	 */
	public static boolean lessAndSet(AtomicInteger current, int create, int set)
	{
		// Retries only when another thread changed the value between get and compareAndSet.
		// Returns false as soon as the value reaches create. set need not be above the current
		// value.
		while (true)
		{
			int value = current.get();
			if (value >= create)
				return false;

			if (!current.compareAndSet(value, set))
				continue;
			else
				return true;
		}
	}
	
	/** Get low integer of a long value.
	 * 
	 * @param value to split.
	 * @return low int of the long value.
	 */
	public static int lowInt(long value)
	{
		return (int) value;
	}
	
	/** Make a long value via two integers.
	 * 
	 * @param high part of integer.
	 * @param low part of the integer.
	 * 
	 * @return a long value consist of high-int and low-int.
	 */
	public static long makeLong(int high, int low)
	{
		// Masking stops sign extension of low. makeLong(1, -1) is 0x1FFFFFFFF; without the mask it
		// would be -1L.
		return (((long) high) << 32) | (low & 0xffffffffL);
	}
	
	private Numbers() {}
}
