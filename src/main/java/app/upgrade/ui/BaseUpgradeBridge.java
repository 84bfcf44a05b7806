/*
 * Connects the upgrade checker and the APK downloader to a fragment activity. A NetworkChecker
 * reports UpgradeInfo, which is cached in UpgradeInfoStore. If that version is newer than the
 * installed one and the upgrade is either forced or allowed by the cloud upgrade config, the code
 * shows a forced or an optional upgrade dialog. Button clicks come in through onDialogClick, which
 * starts, pauses or declines the AutoDownloadSettings download, and the download callbacks drive a
 * progress dialog tagged "dialog_download". The activity is held weakly, and each UI runnable
 * returns early once it is gone or finishing.
 */
package app.upgrade.ui;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;

import app.feature.GrayUpgradeManager;
import app.prefs.RedPointSettingStore;
import app.prefs.UpgradeInfoStore;
import app.provider.PackageCompat;
import app.thread.ThreadUtil2;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.activity.BaseFragmentActivity;
import com.qq.qcloud.activity.VelneliaRootActivity;
import com.qq.qcloud.report.ReportDispatcher;
import com.qq.qcloud.utils.LogUtils;

import ui.dialog.AlertDialogFragment;
import ui.dialog.DownloadDialog;

import upgrade.AutoDownloadSettings;
import upgrade.DownloadListener2;
import upgrade.NetworkChecker;
import upgrade.UpgradeChecker;
import upgrade.UpgradeInfo;
import upgrade.UpgradeListener;

import java.lang.ref.WeakReference;

public class BaseUpgradeBridge implements UpgradeController, UpgradeListener, DownloadListener2 {

    /**
     * Holds the current download. It is created on the first accept click and cleared to null on
     * cancel or error, and showUpgradeDialog does nothing while it is set.
     */
    public AutoDownloadSettings downloader;
    /**
     * The reference is weak, so callbacks that arrive after the activity is gone do not keep it
     * alive; each use reads it again and stops on null.
     */
    public WeakReference<BaseFragmentActivity> activityRef;
    public Handler handler;
    /**
     * Stores the most recent UpgradeInfo; isUpdateNeeded, isForceUpgrade and showUpgradeDialog all
     * read it from here rather than from callback arguments.
     */
    public UpgradeInfoStore infoCache;

    public BaseUpgradeBridge(BaseFragmentActivity activity) {
        activityRef = new WeakReference<>(activity);
        // Subclasses post their delayed UI updates to this handler taken from the activity.
        handler = activity.getHandler();
        infoCache = new UpgradeInfoStore(activity.getApplicationContext());
    }

    @Override
    public void checkUpdate() {
        // A new checker is made on each call with this bridge as its listener, so each check
        // reports back through onUpgradeInfo or onCheckFailed.
        UpgradeChecker checker = new NetworkChecker(VelneliaApplication.getInstance().getApplicationContext());
        checker.setListener(this);
        checker.check();
    }

    @Override
    public void onDownloadStart(final String url, final long current, final long total) {
        ThreadUtil2.runOnMain(new Runnable() {
            @Override
            public void run() {
                BaseFragmentActivity activity = activityRef.get();
                if (activity == null) {
                    return;
                }
                if (activity.isFinishing()) {
                    return;
                }

                DownloadDialog.Builder builder = new DownloadDialog.Builder();
                // Id 23 is the cancel button; a click on it reaches onDialogClick, which pauses
                // the download rather than cancelling it.
                builder.setNegaBtnId(23).setNegaBtn(
                        activity.getString(R.string.cancel_download),
                        23);
                DownloadDialog.Builder titledBuilder = builder.setTitle(activity.getString(R.string.download_title))
                        .setTitleGravity(3);
                // The top-left text is the last path segment of the URL: "a/b/app.apk" gives
                // "app.apk", and a string with no "/" is used whole because lastIndexOf returns
                // -1.
                DownloadDialog dialog = titledBuilder.setTopLeftText(url.substring(url.lastIndexOf("/") + 1))
                        .setTopRightText(activity.getString(R.string.download_title)).create();

                // Because the dialog is not cancelable, it closes only through its button or
                // through the finish, cancel and error callbacks.
                dialog.setCancelable(false);
                dialog.show(activity.getSupportFragmentManager(), "dialog_download");
                // Shows the starting current and total values right away instead of waiting for
                // the first progress callback.
                dialog.updateProgress(current, total);
            }
        });
    }

    @Override
    public void onDownloadProgress(final long current, final long total) {
        ThreadUtil2.runOnMain(new Runnable() {
            @Override
            public void run() {
                BaseFragmentActivity activity = activityRef.get();
                if (activity == null) {
                    return;
                }
                if (activity.isFinishing()) {
                    return;
                }
                // The dialog is looked up by the tag used in onDownloadStart; progress that
                // arrives before it is shown or after it is dismissed is dropped.
                DownloadDialog dialog = (DownloadDialog) activity.getSupportFragmentManager().findFragmentByTag
                        ("dialog_download");
                if (dialog != null) {
                    dialog.updateProgress(current, total);
                }
            }
        });
    }

    @Override
    public void onDownloadFinish() {
        ThreadUtil2.runOnMain(new Runnable() {
            @Override
            public void run() {
                BaseFragmentActivity activity = activityRef.get();
                if (activity == null) {
                    return;
                }
                if (activity.isFinishing()) {
                    return;
                }

                DownloadDialog dialog = (DownloadDialog) activity.getSupportFragmentManager().findFragmentByTag
                        ("dialog_download");
                if (dialog != null) {
                    // dismissAllowingStateLoss lets the dismissal go through even if the activity
                    // has already saved its instance state.
                    dialog.dismissAllowingStateLoss();
                }
            }
        });
    }

    @Override
    public void onDownloadCancel() {
        // The downloader is cancelled and cleared on the calling thread before the UI work is
        // posted, so a later accept click can create a fresh one.
        if (downloader != null) {
            downloader.cancel();
            downloader = null;
        }
        ThreadUtil2.runOnMain(new Runnable() {
            @Override
            public void run() {
                BaseFragmentActivity activity = activityRef.get();
                if (activity == null) {
                    return;
                }
                if (activity.isFinishing()) {
                    return;
                }

                DownloadDialog dialog = (DownloadDialog) activity.getSupportFragmentManager().findFragmentByTag
                        ("dialog_download");
                if (dialog != null) {
                    dialog.dismissAllowingStateLoss();
                }
            }
        });
    }

    @Override
    public void onDownloadError(final int errno) {
        ThreadUtil2.runOnMain(new Runnable() {
            @Override
            public void run() {
                BaseFragmentActivity activity = activityRef.get();
                if (activity == null) {
                    return;
                }
                if (activity.isFinishing()) {
                    return;
                }

                // Each listed error code maps to its own bubble; for example, errno 101 shows
                // upgrade_low_storage, and any code not listed falls through to upgrade_fail.
                if (errno == 100) {
                    activity.showBubble(R.string.upgrade_media_unavailable);
                } else if (errno == 101) {
                    activity.showBubble(R.string.upgrade_low_storage);
                } else if (errno == 102) {
                    activity.showBubble(R.string.upgrade_no_network);
                } else if (errno == 6) {
                    activity.showBubble(R.string.get_newapp_canceled);
                } else {
                    activity.showBubble(R.string.upgrade_fail);
                }

                // 强制更新, 下载失败, 退出程序
                if (infoCache.load().forceUpgrade) {
                    // The task is first cleared back to the root activity. The process kill then
                    // runs on a separate thread after 1000 ms, so this main-thread runnable does
                    // not block.
                    VelneliaRootActivity.startClearStack(activity);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            LogUtils.logInfo("BaseUIBridge", "kill process");
                            try {
                                Thread.sleep(1000);
                                android.os.Process.killProcess(android.os.Process.myPid());
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                }

                DownloadDialog dialog = (DownloadDialog) activity.getSupportFragmentManager().findFragmentByTag
                        ("dialog_download");
                if (dialog != null) {
                    dialog.dismissAllowingStateLoss();
                }

            }
        });
        // As in onDownloadCancel, the downloader is dropped right away on the callback thread,
        // while the posted UI runnable runs later.
        if (downloader != null) {
            downloader.cancel();
            downloader = null;
        }
    }

    @Override
    public void destroy() {
        if (downloader != null) {
            // Only detaches this bridge as listener; the downloader is neither cancelled nor set
            // to null.
            downloader.setListener(null);
        }
    }

    @Override
    public void onUpgradeInfo(final UpgradeInfo info) {
        ThreadUtil2.runOnMain(new Runnable() {
            @Override
            public void run() {
                BaseFragmentActivity activity = activityRef.get();
                if (activity == null) {
                    return;
                }
                if (activity.isFinishing()) {
                    return;
                }

                // A null info is ignored: nothing is cached and no dialog is shown.
                if (info != null) {
                    infoCache.save(info);
                    // Compares the info that was just saved against the installed version code.
                    if (isUpdateNeeded()) {

                        boolean showUpgrade = VelneliaApplication.getInstance().getCloudConfig().getUpgradeConfig().show;

                        // 如果是强制更新，一定要升级
                        // 如果不是强制更新，则由后台决定是否弹出提示。
                        if (info.forceUpgrade || showUpgrade) {
                            // showUpgradeDialog reads the cache again and repeats the force/show
                            // test before it builds a dialog.
                            showUpgradeDialog();
                        } else {
                            LogUtils.logWarn("BaseUIBridge", "不升级了哦这可是Google啊 ... " +
                                    "showUpgrade: " + showUpgrade + ", force: " + info.forceUpgrade);
                        }
                    } else {
                        // When no newer version is found, the gray upgrade manager runs its own
                        // check for this activity.
                        GrayUpgradeManager.getInstance().checkUpgrade(activity);
                    }
                }
            }
        });
    }

    @Override
    public boolean isUpdateNeeded() {
        UpgradeInfo info = infoCache.load();
        // A missing cache entry or a versionCode of 0 counts as no upgrade.
        if (info == null || info.versionCode == 0) {
            return false;
        }

        BaseFragmentActivity activity = activityRef.get();
        if (activity == null) {
            return false;
        }

        PackageManager manager = activity.getPackageManager();
        if (manager == null) {
            return false;
        }

        try {
            PackageInfo pkgInfo = PackageCompat.getPackageInfo(manager, activity.getPackageName(), 0);
            // An update is needed only if the installed code is lower. For example, installed 120
            // against offered 121 falls through to true, while installed 121 returns false.
            if (pkgInfo != null && pkgInfo.versionCode >= info.versionCode) {
                return false;
            }
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.logWarnThrowable("BaseUIBridge", e.getMessage(), e);
        } catch (RuntimeException e) {
            LogUtils.logWarnThrowable("BaseUIBridge", e.getMessage(), e);
            return false;
        }
        return true;
    }

    public boolean isForceUpgrade() {
        return infoCache.load().forceUpgrade;
    }

    public void showUpgradeDialog() {
        UpgradeInfo info = infoCache.load();

        boolean showUpgrade = VelneliaApplication.getInstance().getCloudConfig().getUpgradeConfig().show;

        // 如果是强制更新，一定要升级
        // 如果不是强制更新，则由后台决定是否弹出提示。
        if (info.forceUpgrade || showUpgrade) {
        } else {
            // This point is reached only when the upgrade is neither forced nor enabled by the
            // cloud config; the empty branch above lets both of those cases continue.
            LogUtils.logWarn("BaseUIBridge", "不升级了哦这可是Google啊 ... " +
                    "showUpgrade: " + showUpgrade + ", force: " + info.forceUpgrade);
            return;
        }

        // A set downloader means a download was already started from an earlier dialog, so no
        // second dialog is shown.
        if (downloader != null) {
            return;
        }
        if (!isUpdateNeeded()) {
            return;
        }
        BaseFragmentActivity activity = activityRef.get();
        if (activity == null) {
            return;
        }
        // A forced upgrade gets a non-cancelable dialog with only a positive button (id 20). An
        // optional one gets a cancelable dialog with "not upgrade now" (21) and "upgrade now"
        // (22).
        if (info.forceUpgrade) {
            AlertDialogFragment dialog = new AlertDialogFragment.Builder().setTitle2(activity.getString(
                    R.string.upgrade_dialog_title))
                    .setTitleGravity(3)
                    .setMessage(info.whatsNew)
                    .setPositiveId(20)
                    .setPositiveButton(activity.getString(R.string.force_upgrade_ok), 20)
                    .setCancelable(false)
                    .build();

            dialog.show(activity.getSupportFragmentManager(), "dialog_force_upgrade");
        } else {
            AlertDialogFragment dialog = new AlertDialogFragment.Builder().setTitle2(activity.getString(
                    R.string.upgrade_dialog_title))
                    .setTitleGravity(3)
                    .setMessage(info.whatsNew)
                    .setNegativeId(21)
                    .setNegativeButton(activity.getString(R.string.not_upgrade_now), 21)
                    .setPositiveId(22)
                    .setPositiveButton(activity.getString(R.string.upgrade_now), 22)
                    .setCancelable(true)
                    .build();

            dialog.show(activity.getSupportFragmentManager(), "dialog_upgrade");
        }
        // Report 81001 is sent after either dialog is shown; 81002 is sent in onDialogClick for
        // ids 20 and 22.
        ReportDispatcher.reportById(81001);
    }

    @Override
    public void onCheckFailed() {

    }

    @Override
    public void onDialogClick(int id, Bundle args) {
        // Ids 20 and 22 start the download, 23 pauses it, and 21 stores true in the red point
        // setting.
        switch (id) {
            case 22:
            case 20:
                ReportDispatcher.reportById(81002);

                // Only one download runs at a time: a repeated accept click while downloader is
                // set does nothing beyond sending the report.
                if (downloader == null) {
                    downloader = new AutoDownloadSettings(VelneliaApplication.getInstance()
                            .getApplicationContext());
                    downloader.setListener(this);
                    downloader.start();
                }
                break;
            case 23:
                if (downloader != null) {
                    // Pausing leaves downloader set, so neither showUpgradeDialog nor a later
                    // accept click starts another download.
                    downloader.pause();
                }
                break;
            case 21:
                RedPointSettingStore settings = new RedPointSettingStore(
                        VelneliaApplication.getInstance().getApplicationContext());
                settings.save(true);
                break;
        }

        // Whatever the id, both upgrade dialogs are dismissed by tag if they are present.
        BaseFragmentActivity activity = activityRef.get();
        if (activity == null) {
            return;
        }
        AlertDialogFragment dialog = (AlertDialogFragment) activity.getSupportFragmentManager().findFragmentByTag
                ("dialog_force_upgrade");
        if (dialog != null) {
            dialog.dismiss();
        }

        dialog = (AlertDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog_upgrade");
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
