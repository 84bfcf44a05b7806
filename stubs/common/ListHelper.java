// Stand-in for the ad SDK's list check.
package common;

import java.util.List;

public class ListHelper {
    public static boolean isEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }
}
