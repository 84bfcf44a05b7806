/*
 * Inserts an item into a list already sorted by the comparator, keeping the order and refusing
 * items equal to one present.
 */
package com.qq.qcloud.utils;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SortedListUtils {
	public static <K> boolean insertSorted(List<K> list, K item, Comparator<K> comparator) {
		// Fast path: an item greater than the last element is appended without a search.
		if (list.size() > 0 && comparator.compare(list.get(list.size() - 1), item) < 0) {
			list.add(list.size(), item);
			return true;
		}
		
		int index = Collections.binarySearch(list, item, comparator);
		// A negative result -(p+1) encodes insertion point p, so -3 gives 2; a non-negative result
		// means an equal item exists, so nothing is added and false is returned.
		if (index < 0) {
			index = -(index+1);
			if (index >= 0 && index <= list.size()) {
				list.add(index, item);
				return true;
			}
		}
		return false;
	}
}
