/*
 * Drives an update check that the user starts from an about-style screen. checkUpdate checks
 * connectivity, shows a loading dialog and starts the base class's network check. Both checker
 * callbacks wait 700 ms on the shared handler before they dismiss that dialog and report a result.
 * If no newer version is needed, the code falls back to the gray upgrade manager and shows a
 * "latest version" bubble only when that path fails. Otherwise it hands the info to the base
 * class, which shows the upgrade dialog.
 */
package app.upgrade.ui;

import android.os.Bundle;

import app.feature.GrayUpgradeManager;
import app.prefs.RedPointSettingStore;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.activity.BaseFragmentActivity;
import com.qq.qcloud.utils.LogUtils;

import upgrade.UpgradeInfo;

public class AboutUpgradeBridge extends BaseUpgradeBridge {
    public AboutUpgradeBridge(BaseFragmentActivity activity) {
        super(activity);
    }

    @Override
    public void checkUpdate() {
        BaseFragmentActivity activity = activityRef.get();
        if (activity == null) {
            return;
        }

        // When the activity reports no network, this returns before any loading dialog is shown,
        // so there is no dialog left to dismiss.
        if (!activity.checkAndShowNetworkStatus(true)) {
            return;
        }
        activity.showLoadingDialog(activity.getString(R.string.checking_new_version));
        // 检查自更新
        super.checkUpdate();
    }

    @Override
    public void onCheckFailed() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                BaseFragmentActivity activity = activityRef.get();
                if (activity == null) {
                    return;
                }

                if (activity.isFinishing()) {
                    return;
                }
                // The failure bubble is shown before the loading dialog is dismissed, and only
                // after that does the base class's empty onCheckFailed run.
                activity.showBubble(R.string.check_new_version_fail);
                activity.dismissLoadingDialog();

                AboutUpgradeBridge.super.onCheckFailed();
            }
        }, 700L);
    }

    @Override
    public void onUpgradeInfo(final UpgradeInfo info) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                BaseFragmentActivity activity = activityRef.get();
                if (activity == null) {
                    return;
                }

                if (activity.isFinishing()) {
                    return;
                }
                activity.dismissLoadingDialog();
                // isUpdateNeeded reads the info cached in UpgradeInfoStore, and the base
                // onUpgradeInfo called below is where this info gets saved.
                if (!isUpdateNeeded()) {
                    GrayUpgradeManager.getInstance().checkUpgrade(activity, true, new GrayUpgradeManager.UpgradeCallback() {
                        @Override
                        public void onSuccess() {
                            LogUtils.logInfo("AboutUIBridge", "checkGrayUpgrade show dialog success");
                        }
                        @Override
                        public void onFailure() {
                            // The "latest version" bubble appears only in this failure callback; a
                            // successful gray check just logs here.
                            activity.showBubble(R.string.version_is_latest);
                        }
                    });
                    return;
                }

                AboutUpgradeBridge.super.onUpgradeInfo(info);
            }
        }, 700L);
    }

    @Override
    public void onDialogClick(int id, Bundle args) {
        super.onDialogClick(id, args);

        // This runs after super.onDialogClick, which saves true for id 21 (the "not upgrade now"
        // button), so on this screen the stored red point setting ends as false.
        switch (id) {
            case 21:
                RedPointSettingStore settings = new RedPointSettingStore(
                        VelneliaApplication.getInstance().getApplicationContext());
                settings.save(false);
                break;
        }
    }

}
