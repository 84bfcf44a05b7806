package corona.graffito.util;

import androidx.collection.LongSparseArray;

import java.util.ArrayList;
import java.util.List;

/**
 * Static array and sparse-array helpers; every method works on the caller's container in place.
 */
public final class Collects 
{
	/**
	 * Fills array quickly with give byte.
	 * 
	 * @param value - value to set.
	 * @param array - array to fill.
	 * @return array that was filled.
	 *
	 * @see Arrays#fill(byte[], byte)
	 */
	public static byte[] fill(byte value, byte[] array)
	{
		return fill(value, array, 0, array.length);
	}
	
	/**
	 * Fills array quickly with give byte.
	 * 
	 * @param value - value to set.
	 * @param array - array to fill.
	 * @param offset - start index, first index set.
	 * @param length - length to fill.
	 * @return array that was filled.
	 * 
	 * @see Arrays#fill(byte[], int, int, byte)
	 */
	public static byte[] fill(byte value, byte[] array, int offset, int length)
	{
		if (length > 0)
			array[offset] = value;
		
		for (int len = 1; len < length; len += len)
		{
			System.arraycopy(
			          array, offset,
			          array, offset + len,
			          Math.min(length - len, len));
		}
		
		return array;
	}
	
	/**
	 * Remove and return an item from a long-keyed sparse array by key.
	 * 
	 * @param key - key to find item.
	 * @param done - array to search.
	 * @return item with key {@code key}, or {@code null} if not found.
	 */
	public static <T> T remove(long key, LongSparseArray<T> done)
	{
		int index = done.indexOfKey(key);
		if (index < 0)
		{
			return null;
		}
		else
		{
			T item = done.valueAt(index);
			
			done.removeAt(index);
			
			return item;
		}
	}

	/** Remove and return all items from a long-keyed sparse array.
	 * 
	 * @param src - array to remove.
	 * @param list - list to move into (can be null).
	 * @return a list which contains items originally from {@code src}.
	 */
	public static <T> List<T> removeAll(LongSparseArray<T> src, List<T> list)
	{
		int len = src.size();

		if (list == null)
			list = new ArrayList<T>(len);

		T item;
		for (int i = 0; i < len; i++)
		{
			item = src.valueAt(i);
			list.add(item);
		}

		src.clear();
		return list;
	}
	
	private Collects() {}
}
