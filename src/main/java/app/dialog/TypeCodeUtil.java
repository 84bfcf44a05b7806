/*
 * Splits an integer code into its tens and units digits, for example 41 into 4 and 1, and tests
 * for codes 31 and 41.
 */
package app.dialog;

public class TypeCodeUtil {

    public static boolean isSpecialType(int statu) {
        return statu == 31 ||
                statu == 41;
    }

    public static int getTens(int typeCode) {
        return typeCode / 10;
    }

    public static int getUnits(int typeCode) {
        return typeCode % 10;
    }
}
