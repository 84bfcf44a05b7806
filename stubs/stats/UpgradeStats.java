// Stand-in for the upgrade SDK's statistics: there is no statistics server here, so the results are not sent anywhere.
package stats;

public class UpgradeStats {

    /** Whether the update package was downloaded. */
    public static void reportDownloadResult(boolean success) {
    }

    /** An install of the update package is starting. */
    public static void reportInstallStart() {
    }

    /** Whether the update package was installed. */
    public static void reportInstallResult(boolean success) {
    }
}
