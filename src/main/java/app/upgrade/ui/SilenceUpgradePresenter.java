/*
 * Drives a silent in-app upgrade: checkUpdate asks a network checker for upgrade info, which comes
 * back through onUpgradeInfo. If the installed version is older and upgrading is allowed, the APK
 * at the expected path is checked against its MD5, and a successful check posts an upgrade dialog.
 * Clicking dialog button 20 or 22 installs from the same apkPath. versionInfo and apkPath are
 * shared state set in onUpgradeInfo and read by the later steps. The activity is held weakly, so
 * most steps re-read it and stop if it is gone.
 */
package app.upgrade.ui;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Gravity;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.activity.BaseFragmentActivity;
import com.qq.qcloud.report.ReportDispatcher;
import com.qq.qcloud.utils.LogUtils;
import com.qq.qcloud.utils.StorageUtils;

import app.feature.GrayUpgradeManager;
import app.install.Installer;
import app.install.InstallerImp;
import valladex.Md5Verifier;
import valladex.VerifyListener;
import valladex.Verifier;
import app.prefs.UpgradeInfoStore;
import app.provider.PackageCompat;
import app.thread.ThreadUtil2;
import upgrade.AutoDownloadSettings;
import upgrade.NetworkChecker;
import upgrade.UpgradeChecker;
import upgrade.UpgradeInfo;
import upgrade.UpgradeListener;
import ui.dialog.AlertDialogFragment;
import ui.dialog.BaseDialogFragment;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;

public class SilenceUpgradePresenter implements UpgradeListener, UpgradeController, VerifyListener {
	public UpgradeInfo versionInfo;
	public String apkPath;
	public Verifier downloader;
	public Installer installer;

	public UpgradeInfoStore updateChecker;
	public WeakReference<BaseFragmentActivity> activityRef;

	public SilenceUpgradePresenter(BaseFragmentActivity activity) {
		activityRef = new WeakReference<BaseFragmentActivity>(activity);
		// The activity must be non-null here because it is dereferenced at once; the store gets
		// the application context rather than the activity.
		updateChecker = new UpgradeInfoStore(activityRef.get().getApplicationContext());
	}

    @Override
    public void checkUpdate() {
        BaseFragmentActivity activity = activityRef.get();
        if (activity == null) return;

        // This presenter is the listener, so the result arrives in onUpgradeInfo.
        UpgradeChecker checker = new NetworkChecker(activity.getApplicationContext());
        checker.setListener(this);
        checker.check();
    }

	public static String getDownloadDir(boolean saveToDisk) {
		String downloadDir = StorageUtils.getStorageDir();

		// The directory is only created when saveToDisk is true; otherwise the path is returned
		// even if it does not exist.
		if (saveToDisk) {
			File targetDir = new File(downloadDir);
			if (!targetDir.exists())
			    //noinspection ResultOfMethodCallIgnored
			    targetDir.mkdirs();
		}
		return downloadDir;
	}

	/**
	 * With force false the path is returned unchecked; with force true an uncreatable file name
	 * falls back to "velnelia" plus the version code, e.g. version 120 gives velnelia120.apk.
	 */
	public static String getApkPath(UpgradeInfo upgradeInfo, boolean force) {
		String downloadDir = getDownloadDir(force);
		String path = downloadDir + upgradeInfo.fileName;

		if (!force) {
			return path;
		} else {
			File file = new File(path);
			// An existing file is returned as is; only a missing file is probed.
			if (!file.exists()) {
				// Probe whether the file name can be created; fall back to a generated name otherwise
				try {
					//noinspection ResultOfMethodCallIgnored
					file.createNewFile();
					//noinspection ResultOfMethodCallIgnored
					file.delete();
				} catch (IOException e) {
					LogUtils.logErrorThrowable("SilenceUIBridge", e.getMessage(), e);
					return downloadDir + "velnelia" + upgradeInfo.versionCode + ".apk";
				}
			}
			return path;
		}
	}

	@Override
	public void onUpgradeInfo(UpgradeInfo result) {
		// The field is assigned before the null check, so a null result replaces earlier info.
		versionInfo = result;
		if (versionInfo != null) {
			// Info is saved before the need check, so it is stored even when no upgrade follows.
			updateChecker.save(result);

			// When the installed version is current, control passes to the gray upgrade manager
			// instead.
			if (!isUpdateNeeded()) {
				BaseFragmentActivity activity = activityRef.get();
				GrayUpgradeManager.getInstance().checkUpgrade(activity);
				return;
			}
			boolean showUpgrade = VelneliaApplication.getInstance().getCloudConfig().getUpgradeConfig().show;//是否升级
			// Continues only if the upgrade is forced or the cloud config allows showing it.
			if (!versionInfo.forceUpgrade && !showUpgrade) {
				LogUtils.logWarn("SilenceUIBridge", "不升级了哦这可是Google啊 ... " + "showUpgrade: " + showUpgrade + ", force: " + versionInfo.forceUpgrade);
				return;
			}

			// showUpgradeDialog saves the version name it prompted for, so each version name
			// starts at most one verification after it has been shown.
			if (AutoDownloadSettings.getSavedVersion().equals(versionInfo.versionName)) {
				// 如果已经提示过这个版本的更新, 不需开启一个新的下载任务
				return;
			}

			// No download happens here; the file at the path is only checked against fileMd5, and
			// the outcome arrives in onResult.
			downloader = new Md5Verifier(versionInfo.fileMd5);
            downloader.setListener(this);
			// With force false, the directory is not created and no fallback name is used.
			apkPath = getApkPath(versionInfo, false);
			downloader.verify(apkPath);
		}
	}

    @Override
	public boolean isUpdateNeeded() {
		BaseFragmentActivity activity = activityRef.get();
		if (activity == null) {
			return false;
		}
		PackageManager pm = activity.getPackageManager();
		if (pm == null) {
			return false;
		}
		try {
			PackageInfo info = PackageCompat.getPackageInfo(pm, activity.getPackageName(), 0);
			// Installed 120 against offered 120 gives false; offered 121 gives true. A
			// NameNotFoundException falls through to true, while any other runtime error returns
			// false.
			if (info != null && info.versionCode >= versionInfo.versionCode) {
				return false;
			}
		} catch (PackageManager.NameNotFoundException e) {
			LogUtils.logWarnThrowable("SilenceUIBridge", e.getMessage(), e);
		} catch (RuntimeException e) {
			LogUtils.logWarnThrowable("SilenceUIBridge", e.getMessage(), e);
			return false;
		}
		return true;
	}

	@Override
	public void onResult(boolean success) {
		if (success) {
			// The posted runnable re-reads the activity and skips the dialog if it is gone or
			// finishing.
			ThreadUtil2.post(new Runnable() {

				@Override
				public void run() {
					BaseFragmentActivity activity = activityRef.get();
					if (activity != null && !activity.isFinishing()) {
						showUpgradeDialog();
					}
				}
			});
		} else {
			LogUtils.logVerbose("SilenceUIBridge", "apk error");
		}
	}

	@Override
	public void destroy() {

	}

	public void onPause() {
	}

	public void showUpgradeDialog() {
		LogUtils.logVerbose("SilenceUIBridge", "showNewVersionAlert");
		BaseFragmentActivity activity = activityRef.get();
		if (activity == null) return;

		boolean showUpgrade = VelneliaApplication.getInstance().getCloudConfig().getUpgradeConfig().show;//是否升级
		// Repeats the config and need checks from onUpgradeInfo before anything is shown.
		if (!versionInfo.forceUpgrade && !showUpgrade) {
			LogUtils.logWarn("SilenceUIBridge", "不升级了哦这可是Google啊 ... "+"showUpgrade: " + showUpgrade + ", force: " + versionInfo.forceUpgrade);
			return;
		}

		if (!isUpdateNeeded()) {
			return;
		}

		// Saving before showing makes later onUpgradeInfo calls skip this version.
		AutoDownloadSettings.saveVersion(versionInfo.versionName); // 已提示的版本
		// The forced dialog cannot be cancelled and has only button 20; the optional one has 21
		// for later and 22 for now. onDialogClick matches these ids.
		if (versionInfo.forceUpgrade) {// 强制升级
			new AlertDialogFragment.Builder().setTitle2(activity.getString(R.string.upgrade_dialog_title)).setTitleGravity(Gravity.LEFT).setMessage(versionInfo.whatsNew)
					.setPositiveId(20).setPositiveButton(activity.getString(R.string.force_upgrade_ok), 20).setCancelable(false).build()
					.show(activity.getSupportFragmentManager(), "dialog_force_upgrade");
		} else {
			new AlertDialogFragment.Builder().setTitleGravity(Gravity.LEFT).setMessage(activity.getString(R.string.silence_upgrade_content))
					.setNegativeId(21).setNegativeButton(activity.getString(R.string.not_upgrade_now), 21).setPositiveId(22)
					.setPositiveButton(activity.getString(R.string.upgrade_now), 22).setCancelable(true).build()
					.show(activity.getSupportFragmentManager(), "dialog_upgrade");
		}
		// Reported once a dialog of either kind has been shown.
		ReportDispatcher.reportById(81001);
	}

	public final void startInstall() {
		//开始安装
        BaseFragmentActivity activity = activityRef.get();
        if (activity == null) return;
		LogUtils.logDebug("SilenceUIBridge", "Upgrade:enter IntallStep");
		installer = new InstallerImp(activity);
		// Installs from apkPath as set in onUpgradeInfo with force false.
		installer.install(apkPath);
	}

	@Override
	public void onDialogClick(int which, Bundle data) {
		// Button 21 only dismisses the dialogs; install runs before the activity check, and
		// startInstall does its own check.
		if (which == 20 || which == 22) {
			ReportDispatcher.reportById(81002);
			startInstall();
		}
		BaseFragmentActivity activity = activityRef.get();
		if (activity == null) return;

		// Both tags are looked up because either dialog may be showing.
		BaseDialogFragment delDialog = (AlertDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog_force_upgrade");
		if (delDialog != null) {
			delDialog.dismiss();
		}
		delDialog = (AlertDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog_upgrade");
		if (delDialog != null) {
			delDialog.dismiss();
		}
	}

}
