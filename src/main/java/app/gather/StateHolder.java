/*
 * Holds one public static int, which is -1 until some code assigns it.
 */
package app.gather;

public class StateHolder {
    public static int value = -1;

    public static int getValue() {
        return value;
    }
}
