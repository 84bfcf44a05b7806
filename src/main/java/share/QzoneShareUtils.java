/*
 * Checks whether the share target packages are installed and reports share results to a
 * ShareContractHelper. The check methods throw one of two shared ShareException instances. The
 * tryCheck methods and isQqInstalled turn those throws into booleans, and the tryCheck methods
 * also report the error to an optional callback. QzoneUiListener receives IUiListener cancel,
 * complete and error events and maps them onto the callback by share type, opening
 * ShareToQzoneActivity as a fallback for one error code. canShareToQzone decides availability from
 * team mode, two AppConfig flags and the file list.
 */
package share;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import app.settings.AppConfig;
import app.share5.ShareContractHelper;
import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.helper.ActivityHelper;
import com.qq.qcloud.share.ShareException;
import com.qq.qcloud.share.ui.ShareToQzoneActivity;
import com.qq.qcloud.utils.ListItemUtils;
import com.qq.qcloud.utils.LogUtils;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import jaldara.JaldaRaHelper;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 分享到QQ的外部工具类
 */
public class QzoneShareUtils {
    /**
     * 分享到QQ或QQ空间的结果监听器，结果回调给 ShareContractHelper
     */
    public static class QzoneUiListener implements IUiListener {
        /**
         * Share type chosen by the caller; onComplete and onError branch on the values 2 and 3.
         */
        private int shareType;
        /**
         * Held weakly so that a pending share result does not keep the activity reachable; it is
         * checked through ActivityHelper before use.
         */
        private WeakReference<Activity> activityRef;
        /**
         * May be null, in which case cancel, complete and error events are ignored.
         */
        private ShareContractHelper callback;

        public QzoneUiListener(int shareType, WeakReference<Activity> activityRef, ShareContractHelper callback) {
            this.shareType = shareType;
            this.activityRef = activityRef;
            this.callback = callback;
        }

        /**
         * QQ分享失败下的备选逻辑
         */
        private void startShareFallback(int errorCode) {
            if (!ActivityHelper.isActivityAlive(activityRef)) {
                return;
            }
            Activity activity = activityRef.get();

            // Only error code -6 leads to a fallback; any other code starts nothing.
            if (errorCode == -6) {
                Intent intent = new Intent(activity, ShareToQzoneActivity.class);
                activity.startActivity(intent);
            }
        }

        @Override
        public void onWarning(int warning) {
            // Warnings are only logged and never reach the callback.
            LogUtils.logWarn(TAG, "QZShareListener: warning=" + warning);
        }

        @Override
        public void onCancel() {
            if (callback == null) {
                return;
            }
            // Cancellation is reported as error code -10 with the cancel message.
            callback.showErrorRes(null, -10, R.string.share_cancel, true);
        }

        @Override
        public void onComplete(Object response) {
            if (callback == null) {
                return;
            }
            // Only share type 3 shows a success message, but every share type reaches finishShare.
            if (shareType == 3) {
                callback.showSuccessRes(R.string.share2qzone_succ_text);
            }

            callback.finishShare();
        }

        @Override
        public void onError(UiError uiError) {
            if (callback == null) {
                return;
            }
            // Runs after the null-callback check, so with no callback the pending reward is not
            // cleared.
            if (shareType == 3 || shareType == 2) {
                JaldaRaHelper.clearRewardPending();
            }

            // Type 3 reports the error message from UiError and may open the fallback screen.
            // Other types split error code -6, reported with the not-installed error and its code
            // -14, from all other codes, reported with the error message from UiError.
            if (shareType == 3) {
                callback.showError(null, -10,
                        ShareEntryUtils.formatString(R.string.share_to_qzone_result_fail, uiError.errorMessage), true);
                startShareFallback(uiError.errorCode);
            } else {
                if (uiError.errorCode == -6) {
                    callback.showErrorRes(qqNotInstalledError, qqNotInstalledError.getErrCode(), R.string.share_to_qq_fail_not_install_for_pic, true);
                } else {
                    callback.showError(null, -10,
                            ShareEntryUtils.formatString(R.string.share_to_qq_result_fail, uiError.errorMessage), true);
                }
            }
        }
    }

    /**
     * QQ未安装的错误描述
     */
    private static final ShareException qqNotInstalledError = new ShareException("qq application is not installed",
            -14, R.string.share_to_qq_fail_not_install_for_pic);

    /**
     * Qzone未安装的错误描述
     */
    private static final ShareException qzoneNotAvailableError = new ShareException("qzone is not available",
            -15, 0);

    private static final String TAG = "ga.c";

    /**
     * 判断QQ的安装情况
     */
    public static void checkQqInstalled() throws ShareException {
        try {
            OtherShareUtils.checkPackageInstalled(ShareEntryUtils.getContext(), "com.tencent.mobileqq");
        } catch (PackageManager.NameNotFoundException e) {
            // Rethrows the shared instance with code -14, so the details of the caught exception
            // are dropped.
            throw qqNotInstalledError;
        }
    }

    public static boolean tryCheckQq(ShareContractHelper callback) {
        try {
            checkQqInstalled();
            return true;
        } catch (ShareException e) {
            if (callback != null) {
                // Unlike tryCheckQqMail, this reports the exception's message text rather than a
                // string resource id.
                callback.showError(e, e.getErrCode(), e.getMessage(), false);
            }
            return false;
        }
    }

    /**
     * 判断Qzone的安装情况，只要QQ或者Qzone安装了，都可以跳起分享
     */
    public static void checkQzoneInstalled() throws ShareException {
        try {
            // Either package passes the check: if the first is absent, checkQqInstalled is tried,
            // and only its failure makes this method throw.
            OtherShareUtils.checkPackageInstalled(ShareEntryUtils.getContext(), "com.qzone");
        } catch (PackageManager.NameNotFoundException e) {
            try {
                checkQqInstalled();
            } catch (ShareException ee) {
                // This error carries code -15 and resource id 0, so callers rely on its message
                // text, as tryCheckQzone does.
                throw qzoneNotAvailableError;
            }
        }
    }

    public static boolean tryCheckQzone(ShareContractHelper callback) {
        try {
            checkQzoneInstalled();
            return true;
        } catch (ShareException e) {
            if (callback != null) {
                callback.showError(e, e.getErrCode(), e.getMessage(), false);
            }
            return false;
        }
    }

    /**
     * 根据配置开关和当前文件列表判断是否可以分享
     * @param list 当前文件列表
     */
    public static boolean canShareToQzone(List<ListItems.CommonItem> list) {
        // Team mode disables sharing regardless of the flags or the list.
        if (VelneliaApplication.getInstance().isTeamMode()) {
            return false;
        } else if (AppConfig.isShareWithNoteToWxAppletEnabled() && AppConfig.isShareWithoutNoteToWxAppletEnabled()) {
            return true;
        } else if (AppConfig.isShareWithoutNoteToWxAppletEnabled() && !ListItemUtils.containsKind6(list)) {
            return true;
        } else if (AppConfig.isShareWithNoteToWxAppletEnabled() && ListItemUtils.allKind6(list)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 判断QQ是否已安装
     */
    public static boolean isQqInstalled() {
        try {
            checkQqInstalled();
            return true;
        } catch (ShareException e) {
            // Swallows the exception, so callers get only the boolean and nothing is reported.
            return false;
        }
    }

    /**
     * 打开分享到QQ空间的界面
     */
    public static void openQzoneShare(WeakReference<Activity> activityRef, String password) {
        if (!ActivityHelper.isActivityAlive(activityRef)) {
            return;
        }

        final Activity activity = activityRef.get();
        Intent intent = new Intent(activity, ShareToQzoneActivity.class);
        // Passes the password under the intent_password extra, whereas the error fallback in
        // QzoneUiListener starts the same screen without it.
        intent.putExtra("intent_password", password);
        activity.startActivity(intent);
    }
}
