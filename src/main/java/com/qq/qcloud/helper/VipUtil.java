/*
 * Static helpers around VIP features. Cloud-config readers split pipe-separated strings and fall
 * back to built-in defaults. Clean-status checks read UserInfo and open a clean-period tips
 * activity, a frozen-account web dialog or a reset-account dialog. Space-shortage error codes are
 * mapped to messages. A retention dialog shows a persuade ad; showVipPersuadeDialog builds it, and
 * onAdDialogClick routes its three clickable views to an AdDialogListener and the ad and report
 * services.
 */
package com.qq.qcloud.helper;

import AlreTra.AdItem;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.activity.WebViewActivity;
import com.qq.qcloud.activity.tips.VelneliaClearPeriodTipsActivity;
import com.qq.qcloud.ad.AdPos;
import com.qq.qcloud.ad.AdService;
import com.qq.qcloud.ad.RewardAdHelper;
import com.qq.qcloud.dialog.web.WebDialog;
import com.qq.qcloud.meta.config.UserConfig;
import com.qq.qcloud.report.ReportDispatcher;
import com.qq.qcloud.utils.AppUtils;
import com.qq.qcloud.utils.LogUtils;
import com.qq.qcloud.utils.ToastUtils;
import com.qq.qcloud.utils.X5WebView;
import app.settings.AppConfig;
import app.space.SpaceLackDialogs;
import adv.AdvRequestFactory;
import ui.dialog.AccountDialogs;
import ui.dialog.AlertDialogFragment;
import ui.dialog.BaseDialogFragment;
import ui.dialog.CustomDialogFragment;
import ui.dialog.OnDialogClickListener;

public class VipUtil {


    public static void openVipWebPage(Activity context) {
        // The URL comes from SpaceLackDialogs' buy link and is opened unchanged in
        // WebViewActivity.
        String url = SpaceLackDialogs.getBuyLink();
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    public static boolean checkThirdPartyPayInstalled(Context context, String consumeString) {
        //qq
        if (consumeString.startsWith("mqqapi://") && !AppUtils.isMobileQQSupported(context)) {
            ToastUtils.showResToastContext(context, R.string.pay_qq_noinstalled);
            return true;
        }

        //微信
        if (consumeString.startsWith("weixin://") && !AppUtils.isWeChatInstalled(context)) {
            ToastUtils.showResToastContext(context, R.string.pay_wx_noinstalled);
            return true;
        }

        return false;
    }

    public static boolean showClearPeriodTips(Activity activity, int showFrom, int requestCode) {
        UserConfig.UserInfo userInfo = VelneliaApplication.getInstance().getUserInfo();
        if (activity != null && userInfo != null) {
            //状态0代表正常用户，1代表清理中。
            if (userInfo.getUserCleanInfoStatus() != 0 && !VelneliaApplication.getInstance().isTeamMode()) {
                VelneliaClearPeriodTipsActivity.launchForResult(activity, showFrom, userInfo.getUserLeftCleaningDays() < 60,
                                                              requestCode);
                return true;
            }
        }
        return false;
    }

    public static boolean checkUserCleanStatus(Context context) {
        return checkUserCleanStatusAndShow(context, 0);
    }

    /**
     * Team mode, a null context or missing user info all return false before the status is read.
     * Statuses other than 1 and 2 also return false.
     */
    public static boolean checkUserCleanStatusAndShow(Context context, int type) {
        if (VelneliaApplication.getInstance().isTeamMode()) {
            return false;
        }
        if (context == null) {
            return false;
        }
        UserConfig.UserInfo userInfo = VelneliaApplication.getInstance().getUserInfo();
        if (userInfo == null) {
            return false;
        }

        int status = userInfo.getUserCleanInfoStatus();
        if (status == 2) {
            // 冻结
            String url = "https://h5.cloudapp.example/vip_frozen";
            // The dialog is built with a 3dp value converted to pixels for this context.
            WebDialog
                .create(context, url, false, false, UIHelper2.dpToPx(context, 3.0F))
                .show();
            return true;
        }

        //0代表正常空间，1代表清理空间，2代表冻结空间
        if (status == 1) {
            //清理空间
            VelneliaClearPeriodTipsActivity.launch(context, type, userInfo.getUserLeftCleaningDays() < 60);
            return true;
        }
        return false;
    }

    public static boolean showExpiredDialog(Context context) {
        // Once the service-terms reset has been acknowledged, the reset dialog is never shown
        // again.
        if (AppConfig.isServiceTermsKnowReset()) {
            return false;
        }
        UserConfig.UserInfo userInfo = VelneliaApplication.getInstance().getUserInfo();
        if (userInfo == null) {
            return false;
        }
        int status = userInfo.getUserCleanInfoStatus();

        // 0 正常 1 清理 2 已冻结 3 已重置
        if (status != 3) {
            return false;
        }

        // 显示已重置对话框
        AccountDialogs.createResetAccountDialog(context).show();
        return true;
    }

    /**
     * 获取特权功能入口的配置
     *
     * @return 以竖线分割的三个字段：标志|入口名称|跳转地址
     */
    public static String getVipGiftConfig() {
        VelneliaApplication app = VelneliaApplication.getInstance();
        // The default enables the entry (flag 1) with the gift string resource as its name.
        return app.getCloudConfig().getConfigString("Me_vip_center", "1|" + app.getString(R.string.vip_open_gift) +
            "|https://mobile.social.example/l?g=3165");
    }

    /**
     * 续费和开通dialog的广告
     */
    public static AdItem getVipPayPersuadeAd() {
        final AdService service = AdService.getInstance();
        if (!service.isInitialized()) {
            return null;
        }
        return service.getAd(AdPos.VIP_PAY_PERSUADE);
    }

    public static String getShareMaxValidText() {
        VelneliaApplication app = VelneliaApplication.getInstance();
        // Returns the second field, or an empty string when the config has no pipe.
        String configStr = VelneliaApplication.getInstance().getCloudConfig().getConfigString("Share_max_valid", "45|" + app.getString(R.string.share_valid_4_lv2_vip));
        return configStr.split("\\|").length < 2 ? "" : configStr.split("\\|")[1];
    }

    public static String getShareValidDays() {
        VelneliaApplication app = VelneliaApplication.getInstance();
        String configStr = app.getCloudConfig().getConfigString("Share_valid", "15|" + app.getString(R.string.share_valid_title) + ":" +
            app.getString(R.string.share_valid_wording3, "15"));
        // Returns the first field. With the built-in default this is "15".
        return configStr.split("\\|").length < 1 ? "7" : configStr.split("\\|")[0];
    }

    public static String getShareValidText() {
        VelneliaApplication app = VelneliaApplication.getInstance();
        String configStr = app.getCloudConfig().getConfigString("Share_valid", "15|" + app.getString(R.string.share_valid_title) + ":" +
            app.getString(R.string.share_valid_wording3, "15"));
        // Returns the text after the first pipe. With the default it is the title and the wording
        // built with 15 days, joined by a colon.
        return configStr.split("\\|").length < 2 ? "" : configStr.split("\\|")[1];
    }

    public static String getOdCountPerDay() {
        VelneliaApplication app = VelneliaApplication.getInstance();
        // No splitting here: the whole config value, or the string resource by default, is
        // returned as-is.
        return app.getCloudConfig().getConfigString("Od_count_per_day", app.getString(R.string.url_btdownload_vip_wording_default));
    }

    public static String getVipGiftUrl() {
        String text = getVipGiftConfig();
        if (TextUtils.isEmpty(text)) {
            return "";
        }

        try {
            String[] texts = text.split("\\|");
            // Needs all three fields. Because trailing empty fields are dropped by split,
            // "1|name|" gives an empty URL too.
            if (texts.length > 2) {
                return texts[2];
            }
        } catch (Exception e) {
            LogUtils.logErrorThrowable("VipUtil", "vip util ", e);
        }

        return "";
    }

    /**
     * 根据错误码返回对应的空间不足提示文案
     * <p>
     * 包含的错误码：
     * <ul>
     *     <li>1053 空间不足</li>
     *     <li>22081 vip 空间不足</li>
     *     <li>22121 svip 空间不足</li>
     * </ul>
     */
    public static String getSpaceNotEnoughMessage(int ret, Context context) {
        // 空间不足
        if (ret == 1053) {
            // Any code outside the three listed returns null, so callers must handle a missing
            // message.
            return context.getString(R.string.normal_space_not_enough);
        } else if (ret == 22081) {
            return context.getString(R.string.vip_space_not_enough);
        } else if (ret == 22121) {
            return context.getString(R.string.super_vip_space_not_enough);
        } else {
            return null;
        }
    }

    /**
     * 根据错误码判断是否为空间不足
     * <p>
     * 包含错误码：
     * <ul>
     *     <li>1053 空间不足</li>
     *     <li>22081 vip空间不足</li>
     *     <li>22121 svip 空间不足</li>
     * </ul>
     */
    public static boolean isSpaceNotEnoughCode(int ret) {
        return ret == 1053
            || ret == 22081
            || ret == 22121;
    }

    /**
     * 是否为svip空间不足
     */
    public static boolean isSuperVipSpaceNotEnough(int ret) {
        return ret == 22121;
    }

    public static void onAdDialogClick(AdItem ad, Activity context, AdDialogListener dialogListener, AlertDialog dialog,
                                       int type /* 0 默认，1 解压 */, View v) {
        // Dispatches by view id, so one listener serves the image and both buttons. On the image,
        // the ad is reported and its URL, if any, opens in a web view. The listener's onImageClick
        // runs even when there is no ad.
        switch (v.getId()) {
            case R.id.image:
                if (null != ad) {
                    AdService.getInstance().reportShow(ad);
                    String url = AdPos.VIP_PAY_PERSUADE.getUrlField().invoke(ad);
                    if (!TextUtils.isEmpty(url)) {
                        WebViewActivity.openUrlWithTitle(context, context.getString(R.string.setting_name_engineer), url);
                    }
                }
                dialogListener.onImageClick(dialog);
                break;
            case R.id.positive:
                ReportDispatcher.reportById(49002);
                if (ad != null) {
                    AdService.getInstance().reportClose(ad);
                }
                dialogListener.onPositiveClick(dialog);
                // The positive button passes false and the negative button true, each with the
                // popup type chosen when the dialog was built.
                RewardAdHelper.reportRetentionChoice(type, false);
                break;
            case R.id.negative:
                ReportDispatcher.reportById(49001);
                if (ad != null) {
                    AdService.getInstance().reportClose(ad);
                }
                dialogListener.onNegativeClick(dialog);
                RewardAdHelper.reportRetentionChoice(type, true);
                break;
            default:
                break;
        }
    }

    public static void showVipPersuadeThenFinish(Activity activity, X5WebView webView) {
        // The aid query parameter of the web view's current URL selects the popup type. The
        // negative button dismisses and finishes with RESULT_OK. The positive button and the image
        // only dismiss, leaving the page open.
        boolean show = showVipPersuadeDialog(activity, new AdDialogListener() {
            @Override
            public void onNegativeClick(AlertDialog dialog) {
                if (dialog == null || !dialog.isShowing()) {
                    return;
                }
                dialog.dismiss();
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
            }

            @Override
            public void onImageClick(AlertDialog dialog) {
                if (dialog == null || !dialog.isShowing()) {
                    return;
                }
                dialog.dismiss();
            }

            @Override
            public void onPositiveClick(AlertDialog dialog) {
                if (dialog == null || !dialog.isShowing()) {
                    return;
                }
                dialog.dismiss();

            }
        }, Uri.parse(webView.getUrl()).getQueryParameter("aid"));

        if (show) {
            (new AdvRequestFactory()).requestFeedback(2766);
        } else {
            // When no dialog was shown, for example for VIP or SVIP users, the activity finishes
            // at once with RESULT_OK.
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        }
    }

    /**
     * 展示SVIP视频策略的对话框
     */
    public static void showSvipVideoPolicyDialog(FragmentActivity activity,
                                                 String title,
                                                 String message,
                                                 String btnPositive,
                                                 int iconPositive,
                                                 String btnNegative,
                                                 int iconNegative,
                                                 OnDialogClickListener l) {
        // A null activity shows nothing. The listener is attached only when given.
        if (activity == null) {
            return;
        }
        AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder();
        builder.setMessage(message)
            .setTitle2(title)
            .setMessageGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL)
            .setPositiveButton(btnPositive, iconPositive)
            .setNegativeButton(btnNegative, iconNegative)
            .setCancelable(true);

        BaseDialogFragment dialogFragment = CustomDialogFragment.newInstance(builder);
        if (l != null) {
            dialogFragment.setDialogClickListener(l);
        }
        dialogFragment.show(activity.getSupportFragmentManager(), "TAG_SVIP_VIDEO_POLICY_DIALOG");
    }

    /**
     * 云配置中超级会员功能是否开启
     */
    public static boolean isSuperVipEnabled() {
        // The default "0" keeps the feature off. texts[0] always exists because split returns at
        // least one element, so only a first field of exactly "1" enables it.
        String config = VelneliaApplication.getInstance().getCloudConfig().getConfigString("SuperVip_enable", "0");
        String[] texts = config.split("\\|");
        String value = texts[0];
        return value.equals("1");
    }

    public interface AdDialogListener {
        void onNegativeClick(AlertDialog dialog);

        void onImageClick(AlertDialog dialog);

        void onPositiveClick(AlertDialog dialog);
    }

    /**
     * Returns false without showing anything when context or listener is null, or the user is VIP
     * or SVIP. Otherwise it always shows the dialog and returns true, with or without an ad.
     */
    public static boolean showVipPersuadeDialog(Activity context, AdDialogListener dialogListener,
                                                String aid) {
        if (null == context || null == dialogListener) {
            return false;
        }
        if (VelneliaApplication.getInstance().isVip() || VelneliaApplication.getInstance().isSvip()) {
            return false;
        }
        View v = View.inflate(context, R.layout.dialog_alert_image, null);
        v.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                                     ViewGroup.LayoutParams.WRAP_CONTENT));
        ImageView imageView = v.findViewById(R.id.image);
        View positive = v.findViewById(R.id.positive);
        View negative = v.findViewById(R.id.negative);

        AdItem ad = getVipPayPersuadeAd();

        // The ad image is filled only when the ad is already downloaded. The image view is still
        // clickable when it stays empty.
        if ((ad != null) && AdService.getInstance().isDownloaded(ad, AdPos.VIP_PAY_PERSUADE)) {
            AdService.getInstance().showImage(imageView, 0, ad, AdPos.VIP_PAY_PERSUADE, 0, null);
        }
        // The dialog cannot be cancelled, so it closes only through the listener's dismiss calls.
        AlertDialog dialog = new AlertDialog.Builder(context).setCancelable(false).create();
        dialog.show();
        // The custom view is set after show() because AlertDialog installs its own layout when
        // first shown, which would replace a view set earlier.
        dialog.setContentView(v);
        dialog.findViewById(R.id.positive);
        // Type 1 is used only for aid "an_wyvip_unzippay", and null or any other aid gives 0. The
        // same value goes to the retention report here and on every click.
        final int popupType = (aid != null && aid.equals("an_wyvip_unzippay"))/*解压*/ ? 1 : 0;/*不是解压的都是默认*/
        RewardAdHelper.showRetentionPopup(popupType);
        View.OnClickListener onClickListener = v1 -> onAdDialogClick(ad, context, dialogListener, dialog, popupType, v1);
        positive.setOnClickListener(onClickListener);
        negative.setOnClickListener(onClickListener);
        imageView.setOnClickListener(onClickListener);
        // Exposure is reported whenever an ad was returned, even if its image was not downloaded
        // and so not shown.
        if (null != ad) {
            AdService.getInstance().reportExpose(ad);
        }
        return true;
    }
}
