/*
 * Reports through one boolean query whether it is enabled.
 */
package app.util;

public interface LogSwitch {

    boolean isEnabled();
}
