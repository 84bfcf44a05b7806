/*
 * Holds one version string as a compile-time constant.
 */
package app.version;

public final class Version {

    public static final String VERSION = "0.4.7";
}
