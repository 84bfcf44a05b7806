/*
 * Array helpers for runs of equal adjacent values: one labels each element with the number of its
 * run, the other keeps one value per run.
 */
package util4;

import java.util.ArrayList;
import java.util.List;

public class ArrayUtils {
    public static int[] computeGroupIndices(int[] arr) {
        int[] indices = new int[arr.length];
        if (arr.length == 0) {
            return indices;
        }
        indices[0] = 0;
        int groupIndex = 0;
        for (int i = 1; i < arr.length; i++) {
            // For example, {5,5,7,5} gives {0,0,1,2}, because a new run starts whenever a value
            // differs from the one before it.
            if (arr[i] != arr[i - 1]) {
                groupIndex++;
            }
            indices[i] = groupIndex;
        }
        return indices;
    }

    public static int[] removeConsecutiveDuplicates(int[] arr) {
        List<Integer> list = new ArrayList<>();
        int prev = -1;
        for (Integer val : arr) {
            // The isEmpty check keeps the first value even when it equals -1, the starting value
            // of prev.
            if (list.isEmpty() || prev != val) {
                list.add(val);
            }
            prev = val;
        }
        int[] result = new int[list.size()];
        for (int i = 0; i < list.size(); i++) {
            result[i] = list.get(i);
        }
        return result;
    }
}
