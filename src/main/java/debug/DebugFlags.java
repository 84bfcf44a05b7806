/*
 * Holds one global switch, false until some code sets it.
 */
package debug;

public class DebugFlags {

    public static boolean enabled = false;
}
