// Stand-in for the upgrade SDK's installer hook: the client's way of installing a downloaded update package.
package callback;

public interface ApkInstaller {

    /** Installs the package at apkPath whose MD5 is apkMd5, and tells the callback whether it was installed. */
    void install(String apkPath, String apkMd5, InstallCallback callback);

    interface InstallCallback {
        void onInstallResult(boolean success);
    }
}
