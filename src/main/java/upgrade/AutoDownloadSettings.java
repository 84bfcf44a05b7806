/*
 * Drives the installer download through UpgradeContext and turns its step events into
 * upgrade.DownloadListener2 calls. The constructor registers this object as the context's
 * StepListener. start() runs the current step. A forwarding adapter is attached when the context
 * moves to a DownloadStep, and on entering FinishStep the outcome is reported by its code. Static
 * helpers read the Wi-Fi auto-download setting, the last prompted version name and the name of a
 * fully downloaded package.
 */
package upgrade;

import android.content.Context;
import android.content.SharedPreferences;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.utils.PreferenceUtil;

import app.download2.DownloadListener2;
import app.prefs.TransferProgress;
import app.prefs.TransferProgressStore;
import app.prefs.UpgradeInfoStore;
import app.upgrade.DownloadStep;
import app.upgrade.FinishStep;
import app.upgrade.StepListener;
import app.upgrade.UpgradeContext;
import app.upgrade.UpgradeStep;

/**
 * 新版本安装包的下载：按 UpgradeContext 的步骤（准备、下载、校验、安装）进行，把下载过程转告监听者；
 * 另记录已经提示过的版本。
 */
public class AutoDownloadSettings implements StepListener {
    private static final String PREFS = "upgrade_download";
    private static final String KEY_SAVED_VERSION = "saved_version";

    private final UpgradeContext upgradeContext;
    /**
     * Each callback copies this volatile field into a local once, so the null check and the call
     * use the same object even if setListener runs in between.
     */
    private volatile upgrade.DownloadListener2 listener;

    public AutoDownloadSettings(Context context) {
        // The force flag comes from the stored UpgradeInfo that UpgradeInfoStore loads.
        this(context, new UpgradeInfoStore(context).load().forceUpgrade);
    }

    /**
     * @param forceUpgrade 下载完成后必须安装
     */
    public AutoDownloadSettings(Context context, boolean forceUpgrade) {
        upgradeContext = new UpgradeContext(context, forceUpgrade);
        // Registers this object, so UpgradeContext reports step changes to onStepLeaving and
        // onStepEntered.
        upgradeContext.setStepListener(this);
    }

    public void setListener(upgrade.DownloadListener2 listener) {
        this.listener = listener;
    }

    public void start() {
        upgradeContext.runCurrentStep();
    }

    /**
     * 停下当前步骤，已下载的部分留待下次续传，并通知监听者
     */
    public void pause() {
        upgradeContext.cancelStep();
        // Unlike cancel(), pause() tells the listener through onDownloadCancel after the step is
        // cancelled.
        upgrade.DownloadListener2 l = listener;
        if (l != null) {
            l.onDownloadCancel();
        }
    }

    /**
     * 停下当前步骤，不再通知
     */
    public void cancel() {
        upgradeContext.cancelStep();
    }

    @Override
    public void onStepLeaving(UpgradeStep previous, UpgradeStep next) {
        if (next instanceof DownloadStep) {
            ((DownloadStep) next).setListener(new DownloadListener2() {
                @Override
                public void onDownloadStart(String localfile) {
                    upgrade.DownloadListener2 l = listener;
                    if (l != null) {
                        // The start event passes 0 as the current position and the version info's
                        // fileSize as the total.
                        l.onDownloadStart(localfile, 0L, upgradeContext.getVersionInfo().fileSize);
                    }
                }

                @Override
                public void onProgress(long curPos, long length) {
                    upgrade.DownloadListener2 l = listener;
                    if (l != null) {
                        l.onDownloadProgress(curPos, length);
                    }
                }

                @Override
                public void onDownloadFinish(int errorCode) {
                    // 结果在进入 FinishStep 或安装时报告
                }
            });
        }
    }

    @Override
    public void onStepEntered(UpgradeStep previous, UpgradeStep next) {
        // The download's outcome is reported only here: FinishStep code 0 calls onDownloadFinish,
        // and any other code is passed to onDownloadError.
        if (next instanceof FinishStep) {
            upgrade.DownloadListener2 l = listener;
            if (l == null) {
                return;
            }
            int code = ((FinishStep) next).getCode();
            if (code == 0) {
                l.onDownloadFinish();
            } else {
                l.onDownloadError(code);
            }
        }
    }

    /**
     * 设置项“Wi-Fi 下自动下载新版本”是否打开
     */
    public static boolean isAutoDownload() {
        return PreferenceUtil.isWifiDownloadNewVer();
    }

    public static boolean isEnabled() {
        return isAutoDownload();
    }

    public static void setEnabled(boolean enabled) {
        PreferenceUtil.setWifiDownloadNewVer(enabled);
    }

    private static SharedPreferences prefs() {
        return VelneliaApplication.getInstance().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * 已经提示过更新的版本名，没有时为空串
     */
    public static String getSavedVersion() {
        return prefs().getString(KEY_SAVED_VERSION, "");
    }

    public static void saveVersion(String versionName) {
        // apply() writes in the background, so this call does not wait for the disk.
        prefs().edit().putString(KEY_SAVED_VERSION, versionName).apply();
    }

    /**
     * 已完整下载的安装包的文件名；没有下载完成的安装包时为空串
     */
    public static String getDefaultPath() {
        Context context = VelneliaApplication.getInstance();
        TransferProgress progress = new TransferProgressStore(context).load();
        UpgradeInfo info = new UpgradeInfoStore(context).load();
        // Returns "" unless both records exist and the package was fully downloaded for the stored
        // version. For example, fileSize 1000 with offset 800 gives "", while offset 1000 with
        // equal versionCodes and a non-null file name gives that name.
        if (progress == null || info == null || progress.fileSize <= 0 || progress.offset < progress.fileSize
                || progress.versionCode != info.versionCode || info.fileName == null) {
            return "";
        }
        return info.fileName;
    }
}
