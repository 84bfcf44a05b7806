/*
 * Orders strings longest first and breaks length ties by natural String order, so "abc" precedes
 * "ab".
 */
package text.shaping;

import java.util.Comparator;

public class LengthThenLexComparator implements Comparator<String> {
    @Override
    public int compare(String o1, String o2) {
        if (o2.length() > o1.length()) {
            return 1;
        }

        if (o1.length() > o2.length()) {
            return -1;
        }

        return o1.compareTo(o2);
    }
}
