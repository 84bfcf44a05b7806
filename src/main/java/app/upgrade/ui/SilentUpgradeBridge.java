/*
 * Runs an upgrade check and APK download with no UI. The constructor wires a NetworkChecker to
 * this listener, and startCheck triggers it. onUpgradeInfo caches the info and, on a worker from
 * the application thread pool, verifies any existing APK at the target path against the expected
 * MD5. If verification fails, onResult creates and starts a fresh AutoDownloadSettings, whose
 * callbacks here only log. release drops all references and cancels a running download, after
 * which startCheck does nothing.
 */
package app.upgrade.ui;

import app.prefs.UpgradeInfoStore;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.utils.LogUtils;

import valladex.Md5Verifier;
import valladex.Verifier;
import valladex.VerifyListener;

import upgrade.AutoDownloadSettings;
import upgrade.DownloadListener2;
import upgrade.NetworkChecker;
import upgrade.UpgradeChecker;
import upgrade.UpgradeInfo;
import upgrade.UpgradeListener;

public class SilentUpgradeBridge implements UpgradeListener, DownloadListener2, VerifyListener {

    public UpgradeInfo upgradeInfo; // 升级信息
    public String targetPath;  // 存放升级文件的全路径
    public Verifier downloader;
    public UpgradeChecker checker;
    /**
     * Created at construction from the application context and set to null by release.
     */
    public UpgradeInfoStore infoCache = new UpgradeInfoStore(VelneliaApplication.getInstance().getApplicationContext());
    public AutoDownloadSettings fileDownloader;

    public SilentUpgradeBridge() {
        checker = new NetworkChecker(VelneliaApplication.getInstance().getApplicationContext());
        checker.setListener(this);
    }

    @Override
    public void onUpgradeInfo(final UpgradeInfo info) {
        // The pool task reads this field rather than the parameter, so it sees whatever value the
        // field holds when the task runs.
        this.upgradeInfo = info;
        VelneliaApplication.getInstance().getThreadPool().submit(new Runnable() {
            @Override
            public void run() {
                if (upgradeInfo != null) {
                    infoCache.save(upgradeInfo);
                    // 如果是强制更新，一定要升级
                    // 如果不是强制更新，则由后台决定是否弹出提示。
                    boolean showUpgrade = VelneliaApplication.getInstance().getCloudConfig().getUpgradeConfig().show;
                    // As in the UI bridge, the download goes ahead only for a forced upgrade or
                    // when the cloud upgrade config allows it.
                    if (upgradeInfo.forceUpgrade || showUpgrade) {
                        // Skips the whole verify-and-download step when the offered fileName
                        // equals AutoDownloadSettings' default path.
                        if (AutoDownloadSettings.getDefaultPath().equals(upgradeInfo.fileName)) {
                            return;
                        }
                        downloader = new Md5Verifier(upgradeInfo.fileMd5);
                        downloader.setListener(SilentUpgradeBridge.this);
                        // Verifies the APK at the path SilenceUpgradePresenter derives for this
                        // info, and the result arrives in onResult.
                        targetPath = SilenceUpgradePresenter.getApkPath(upgradeInfo, true);
                        downloader.verify(targetPath);
                        LogUtils.logVerbose("SilenceDownload", "start version check path = " + targetPath);
                    } else {
                        LogUtils.logWarn("SilenceDownload", "不升级了哦这可是Google啊 ... " +
                                "showUpgrade: " + showUpgrade + ", force: " + upgradeInfo.forceUpgrade);
                    }
                }
            }
        });
    }

    @Override
    public void onCheckFailed() {
    }

    @Override
    public void onDownloadStart(String filePath, long current, long total) {

    }

    @Override
    public void onDownloadProgress(long cur, long size) {
        LogUtils.logVerbose("SilenceDownload", "cur = " + cur + " size = " + size);
    }

    @Override
    public void onDownloadFinish() {
        LogUtils.logVerbose("SilenceDownload", "down load finish");
    }

    @Override
    public void onDownloadCancel() {
    }

    @Override
    public void onDownloadError(int errno) {
    }

    @Override
    public void onResult(boolean valid) {
        if (valid) {
            LogUtils.logVerbose("SilenceDownload", "check new apk ok");
        } else {
            // When the check fails (valid is false), a new download replaces any previous one and
            // is started immediately.
            startDownloader();
            if (fileDownloader != null) {
                fileDownloader.start();
            }
        }
    }

    public void release() {
        upgradeInfo = null;
        targetPath = null;
        downloader = null;
        checker = null;
        infoCache = null;
        if (fileDownloader != null) {
            fileDownloader.cancel();
        }
        fileDownloader = null;
    }

    public final void startDownloader() {
        // Any earlier download is cancelled first, so only one fileDownloader is active; the new
        // one is created here but not started.
        if (fileDownloader != null) {
            fileDownloader.cancel();
        }
        fileDownloader = new AutoDownloadSettings(VelneliaApplication.getInstance().getApplicationContext(), true);
        fileDownloader.setListener(this);
    }

    public void startCheck() {
        // checker is null after release, so this call then does nothing.
        if (checker != null) {
            checker.check();
        }
    }

    public void pauseDownload() {
        if (fileDownloader != null) {
            fileDownloader.pause();
        }
    }
}
