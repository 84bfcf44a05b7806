/*
 * Decides whether a link clicked inside an ad web view may leave the app, and then opens it, asks
 * the user first, or blocks it. interceptJump is the main entry point. It first checks the link
 * against the quick-app prefix list, then screens the scheme with SchemeJumpChecker, the one-shot
 * interceptFirstJump flag and interceptSchema's white-list or black-list mode, and ends in either
 * interceptSchemaByDialog or launchThirdPartySchema. judgeAndInterceptFirstJump applies a separate
 * launchMode read from the click provider's dynamic info. The two intercept dialogs share the
 * static dialogShowing flag so a second one is dropped while the first is up, and each step
 * reports stat events keyed by the cgi's cl, traceid and posId.
 */
package com.qq.e.comm.plugin;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;

import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.managers.setting.GlobalSetting;
import com.qq.e.comm.pi.TgWebDownloader;
import com.qq.e.comm.plugin.base.ad.clickcomponent.tracker.ClickEventTracker;
import com.qq.e.comm.plugin.base.ad.clickcomponent.dialog.GeneralDialog;
import com.qq.e.comm.plugin.base.ad.clickcomponent.dialog.QuickAppPopupHelper;
import com.qq.e.comm.plugin.base.ad.jump.check.SchemeJumpChecker;
import com.qq.e.comm.plugin.device.JsonUtil;
import app.thread.ThreadUtil2;
import com.qq.e.comm.plugin.device.StubFeatures;
import com.qq.e.comm.plugin.device.ToastUtil;
import com.qq.e.comm.plugin.device.SchemeUtil;
import com.qq.e.comm.plugin.config.ConfigManager2;
import com.qq.e.comm.plugin.config.RemoteConfig;
import com.qq.e.comm.plugin.click.ClickChecker;
import com.qq.e.comm.plugin.click.ClickInfoProvider;
import com.qq.e.comm.plugin.stat.StatTracer;
import com.qq.e.comm.plugin.stat.TraceEventBuilder;
import com.qq.e.comm.util.GDTLogger;
import com.qq.e.comm.util.StringUtil;

import java.lang.reflect.Method;

import app.provider.ReflectInvoker;

import org.json.JSONException;
import org.json.JSONObject;

public class WebviewUtil {

    /**
     * Read and written by interceptSchemaByDialog, showDialogForInterceptFirst and their button
     * handlers. It is true from the moment one of those dialogs is shown until a button or cancel
     * handler clears it. Volatile so a value written on one thread is seen by the main-thread
     * runnables that test it.
     */
    private static volatile boolean dialogShowing = false;

    /**
     * Delegates to reportLinkForH5Direct, so every event sent this way carries the
     * deeplink_type/deeplink_scene ext. Nothing is sent when cgi fails JsonUtil.isNotEmpty.
     */
    public static void reportEvent(int eventId, JSONObject cgi) {
        reportLinkForH5Direct(eventId, cgi);
    }

    /**
     * Fires the click tracker, then starts an ACTION_VIEW intent from the application context.
     * FLAG_ACTIVITY_NEW_TASK is needed because that context is not an Activity. Reports 4002011
     * once startActivity returns and 4002012 if anything throws, for example when no installed app
     * handles the scheme. An empty url returns without reporting anything.
     */
    private static void launchThirdPartySchema(final String url, final JSONObject cgi) {
        if (StringUtil.isEmpty(url)) {
            return;
        }
        try {
            ClickEventTracker.getInstance().trackEvent(cgi, 2, null);
            GDTLogger.d("WebviewUtil:  launchThirdPartySchema: " + url);
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            GDTADManager.getInstance().getAppContext().startActivity(intent);
            reportLinkForH5Direct(4002011, cgi);
        } catch (Exception e) {
            reportLinkForH5Direct(4002012, cgi);
            GDTLogger.e("WebviewUtil:  launchThirdPartySchema.", e);
        }
    }

    private static boolean matchQuickAppSchema(String url) {
        if (TextUtils.isEmpty(url)) {
            GDTLogger.i("matchQuickSchema params invalid");
            return false;
        }

        GDTLogger.i("matchQuickSchema url = " + url);

        try {
            String whiteListConfig = ConfigManager2.getString(null, "webviewInterceptQuickAppSchemaWhiteList",
                    "http://hapjs.org/app/;https://hapjs.org/app/;hap://app/");
            GDTLogger.d("matchQuickSchema config white list = " + whiteListConfig);
            if (!StringUtil.isEmpty(whiteListConfig)) {
                String[] whiteList = whiteListConfig.split(";");
                for (String eachWhite : whiteList) {
                    if (url.startsWith(eachWhite)) {
                        GDTLogger.i("matchQuickSchema match white list");
                        return true;
                    }
                }
            }
        } catch (Throwable e) {
            GDTLogger.e(e.getMessage());
        }

        GDTLogger.i("matchQuickSchema unmatched white list");
        return false;
    }

    /**
     * Public entry that the dialog confirm handlers use once the user has agreed to leave.
     */
    public static void launchSchema(final String url, final JSONObject cgi) {
        launchThirdPartySchema(url, cgi);
    }

    /**
     * Returns its argument so the call can be used inline.
     */
    public static boolean setDialogShowing(boolean is) {
        dialogShowing = is;
        return is;
    }

    /**
     * Posts the toast to the main thread because toasts must be shown there. An empty message is
     * skipped, and a throw from ToastUtil is logged rather than left to escape the main-thread
     * runnable.
     */
    public static void showToast(final String message) {
        if (StringUtil.isEmpty(message)) {
            return;
        }
        ThreadUtil2.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    ToastUtil.show(message);
                } catch (Throwable e) {
                    GDTLogger.e("WebviewUtil:  toastS", e);
                }
            }
        });
    }

    public static boolean isDialogShowing() {
        return dialogShowing;
    }

    /**
     * Returns (intercept, tip). Interception defaults to true and is turned off only when
     * ext.sdk_data is a JSON string with allow_external_download set to true. Example:
     * {"ext":{"sdk_data":"{\"allow_external_download\":true}"}} gives (false, tip). If sdk_data is
     * not valid JSON, the parse throws before any report is made and the method returns (true,
     * "").
     */
    public static Pair<Boolean, String> interceptWebviewDownload(JSONObject cgi) {
        try {
            boolean interceptLogicSwitch = true;
            if (JsonUtil.isNotEmpty(cgi)) {
                JSONObject adItem = cgi.optJSONObject("ext");
                if (JsonUtil.isNotEmpty(adItem)) {
                    String sdk_data = adItem.optString("sdk_data");
                    if (!TextUtils.isEmpty(sdk_data)) {
                        JSONObject sdkData = new JSONObject(sdk_data);
                        if (JsonUtil.isNotEmpty(sdkData)) {
                            boolean allowDownload = sdkData.optBoolean("allow_external_download",
                                    false);
                            interceptLogicSwitch = !allowDownload;
                        }
                    }
                }
            }

            // 1700003 is reported only for downloads that are being blocked.
            if (interceptLogicSwitch) {
                reportJumpEvent(1700003, cgi);
            }

            // The remote config text wins; the built-in string is used only when the config is
            // empty.
            String interceptTips = RemoteConfig.getInstance().getString(null, "webviewInterceptDownloadToastText");
            if (StringUtil.isEmpty(interceptTips)) {
                interceptTips = "\u4e0b\u8f7d\u5185\u5bb9\u672a\u7ecf\u5ba1\u6838\uff0c\u8bf7\u901a\u8fc7\u5176\u4ed6\u9014\u5f84\u4e0b\u8f7d";
            }
            return new Pair<>(interceptLogicSwitch, interceptTips);

        } catch (Exception e) {
            GDTLogger.e("WebviewUtil:  interceptWebviewDownload", e);
        }
        return new Pair<>(true, "");
    }

    /**
     * Builds a system AlertDialog whose message and button texts come from remote config, each
     * with a built-in fallback. Confirm clears the flag, reports 4002009 and launches the link.
     * The cancel button reports 4002017 then 4002012 and clears the flag. The builder is assembled
     * on the caller's thread and shown only on the main thread.
     */
    private static void interceptSchemaByDialog(Context context, final String url, final JSONObject cgi) {
        if (context == null || StringUtil.isEmpty(url)) {
            GDTLogger.e("WebviewUtil:  interceptSchemaByDialog invalid context or url");
            return;
        }
        try {
            String dialogContent = RemoteConfig.getInstance().getString(null, "webviewInterceptSchemaDialogText");
            if (StringUtil.isEmpty(dialogContent)) {
                dialogContent = "\u5373\u5c06\u79bb\u5f00\u5f53\u524d\u5e94\u7528\u524d\u5f80\u7b2c\u4e09\u65b9\u5e94\u7528\u6216\u9875\u9762";
            }
            String submitContent = RemoteConfig.getInstance().getString(null, "webviewInterceptSchemaSubmit");
            if (StringUtil.isEmpty(submitContent)) {
                submitContent = "\u5141\u8bb8\u6253\u5f00";
            }
            String cancelContent = RemoteConfig.getInstance().getString(null, "webviewInterceptSchemaCancel");
            if (StringUtil.isEmpty(cancelContent)) {
                cancelContent = "\u53d6\u6d88";
            }

            final AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle("\u6e29\u99a8\u63d0\u793a")
                    .setMessage(dialogContent)
                    .setPositiveButton(submitContent, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            GDTLogger.d("WebviewUtil:  interceptSchemaByDialog submit click");
                            setDialogShowing(false);
                            reportEvent(4002009, cgi);
                            launchSchema(url, cgi);
                        }
                    }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            GDTLogger.d("WebviewUtil:  interceptSchemaByDialog onCancel");
                            reportEvent(4002017, cgi);
                            reportEvent(4002012, cgi);
                            setDialogShowing(false);
                        }
                    })
                    .setNegativeButton(cancelContent, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            GDTLogger.d("WebviewUtil:  interceptSchemaByDialog cancel click");
                            reportEvent(4002017, cgi);
                            reportEvent(4002012, cgi);
                            setDialogShowing(false);
                        }
                    });
            // Showing is posted to the main thread because a dialog cannot be shown from another
            // thread.
            ThreadUtil2.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        GDTLogger.d("WebviewUtil:  interceptSchemaByDialog show");
                        // The test and the set run inside one main-thread runnable, so two queued
                        // requests cannot both pass. If show throws, the flag is left false.
                        if (!WebviewUtil.isDialogShowing()) {
                            builder.show();
                            setDialogShowing(true);
                        }
                    } catch (Exception e) {
                        GDTLogger.e("WebviewUtil:  interceptSchemaByDialog show", e);
                    }
                }
            });
        } catch (Exception e) {
            GDTLogger.e("WebviewUtil:  interceptSchemaByDialog exception." , e);
        }
    }

    /**
     * Attaches the ext {"deeplink_type":1,"deeplink_scene":2}. If building it fails, the event is
     * still sent with whatever data was set. Missing cgi keys become "" through optString.
     */
    private static void reportLinkForH5Direct(int eventId, JSONObject cgi) {
        if (JsonUtil.isNotEmpty(cgi)) {
            JSONObject data = new JSONObject();
            try {
                data.putOpt("deeplink_type", 1)
                        .putOpt("deeplink_scene", 2);
            } catch (JSONException e) {
                GDTLogger.e("WebviewUtil: linkReportForH5Direct error", e);
            }
            StatTracer.trackEvent(eventId, 0, new TraceEventBuilder().setExt(data).setCl(cgi.optString("cl"))
                    .setTraceId(cgi.optString("traceid")).setPosId(cgi.optString("posId")), null);
        }
    }

    private static boolean matchSchemeWhiteList(String url, String[] whiteList) {
        if (TextUtils.isEmpty(url) || whiteList == null) {
            return false;
        }
        String currentSchema = Uri.parse(url).getScheme();
        for (String whiteSchema : whiteList) {
            GDTLogger.d("WebviewUtil:  shouldInterceptSchema schema: " + currentSchema
                    + " whiteSchema: " + whiteSchema);
            if (whiteSchema.equals(currentSchema)) return true;
        }
        return false;
    }

    /**
     * Gates judgeAndInterceptFirstJump as a whole; when it is off, that method returns
     * (false,false) at once.
     */
    private static boolean isLaunchModeSwitchOn() {
        return ConfigManager2.isSwitchOn("dynamicRewardSupportLaunchMode",
                1, 1);
    }

    /**
     * Returns true when the link must go through the confirmation dialog. The mode comes from
     * webviewInterceptLogicSwitch, which defaults to 0 (black-list mode). In white-list mode,
     * 4002007 is reported first; a listed scheme passes with 4002008 and any other is intercepted
     * with 1700001. Example: list "weixin;alipays" with url "tel:123" finds no match, so the
     * result is true.
     */
    private static boolean interceptSchema(Context context, final String url, final JSONObject cgi) {
        if (StringUtil.isEmpty(url) || context == null) {
            return false;
        }

        // switch on: white list mode, otherwise black list mode
        boolean interceptSwitch = RemoteConfig.getInstance().getInt(null,
                "webviewInterceptLogicSwitch", 0) == 1;

        boolean result;
        if (interceptSwitch) {
            String assignBlackSchema = RemoteConfig.getInstance().getString(null,
                    "webviewInterceptSchemaWhiteList");
            reportEvent(4002007, cgi);
            if (!StringUtil.isEmpty(assignBlackSchema)) {
                String[] blackList = assignBlackSchema.split(";");
                boolean ishited = matchSchemeWhiteList(url, blackList);
                result = !ishited;
                if (!ishited) {
                    reportJumpEvent(1700001, cgi);
                } else {
                    reportLinkForH5Direct(4002008, cgi);
                }
                return result;
            }
            // empty white list intercepts every scheme
            return true;
        } else {
            // In black-list mode a listed scheme is intercepted with 1700002 and any other passes
            // with 4002008. 4002007 is reported only when the list is non-empty. An empty black
            // list lets everything through with no report.
            String assignBlackSchema = RemoteConfig.getInstance().getString(null,
                    "webviewInterceptSchemaBlackList");
            if (!StringUtil.isEmpty(assignBlackSchema)) {
                String[] blackList = assignBlackSchema.split(";");
                result = matchSchemeWhiteList(url, blackList);
                reportEvent(4002007, cgi);
                if (result) {
                    reportJumpEvent(1700002, cgi);
                } else {
                    reportLinkForH5Direct(4002008, cgi);
                }
                return result;
            }
        }
        return false;
    }

    /**
     * Same identifiers as reportLinkForH5Direct but with no deeplink ext attached.
     */
    private static void reportJumpEvent(int eventID, JSONObject cgi) {
        if (JsonUtil.isNotEmpty(cgi)) {
            StatTracer.trackEvent(eventID, 0, new TraceEventBuilder()
                    .setCl(cgi.optString("cl"))
                    .setTraceId(cgi.optString("traceid"))
                    .setPosId(cgi.optString("posId")), null);
        }
    }

    /**
     * Defaults to 1, so control interception is on unless remote config sets another value.
     */
    private static boolean isControlInterceptSwitchOn() {
        int interceptState = RemoteConfig.getInstance().getInt(null,
                "webviewControlInterceptLogicSwitch", 1);
        return interceptState == 1;
    }

    /**
     * Returns (handled, intercepted). All arguments must be present and the dynamic info must
     * contain needInterceptOnFirstJump set to true; otherwise the result is (false,false).
     * launchMode defaults to 1: mode 1 shows the GeneralDialog and returns (true,true), mode 2
     * opens the link directly and returns (true,false), and any other value blocks with nothing
     * opened, (true,true). Example: {"needInterceptOnFirstJump":true,"launchMode":2} launches the
     * link and gives (true,false).
     */
    public static Pair<Boolean, Boolean> judgeAndInterceptFirstJump(View clickView, String link,
                                                                    JSONObject cgi, ClickInfoProvider clickInfoProvider) {
        if (!isLaunchModeSwitchOn()) {
            GDTLogger.i("[judgeAndInterceptFirstJump] isLaunchModeSwitch is off");
            return Pair.create(false, false);
        }

        if (clickView == null || TextUtils.isEmpty(link)
                || JsonUtil.isEmpty(cgi) || clickInfoProvider == null) {
            GDTLogger.i("[judgeAndInterceptFirstJump] params invalid");
            return Pair.create(false, false);
        }

        JSONObject dynamicInfo = clickInfoProvider.getDynamicInfo();
        if (JsonUtil.isEmpty(dynamicInfo)) {
            GDTLogger.i("[judgeAndInterceptFirstJump] dynamicInfo is null");
            return Pair.create(false, false);
        }

        try {
            boolean needInterceptFirstJump = JsonUtil.hasKey(dynamicInfo,
                    "needInterceptOnFirstJump");
            if (!needInterceptFirstJump) {
                GDTLogger.i("[judgeAndInterceptFirstJump] not set needInterceptOnFirstJump");
                return Pair.create(false, false);
            }

            // Reached only when the key exists; its boolean value then decides, defaulting to
            // false.
            needInterceptFirstJump = JsonUtil.getBoolean(dynamicInfo, "needInterceptOnFirstJump", false);
            if (needInterceptFirstJump) {
                int launchMode = dynamicInfo.optInt("launchMode", 1);
                GDTLogger.i("[judgeAndInterceptFirstJump] launchMode = " + launchMode);
                if (1 == launchMode) {
                    showDialogForInterceptFirst(clickView, clickView.getContext(), link, cgi);
                    GDTLogger.i("[judgeAndInterceptFirstJump] show dialog and intercept, url = " + link);
                    return Pair.create(true, true);
                } else if (2 == launchMode) {
                    launchThirdPartySchema(link, cgi);
                    GDTLogger.i("[judgeAndInterceptFirstJump] allow to jump, url = " + link);
                    return Pair.create(true, false);
                } else {
                    GDTLogger.i("[judgeAndInterceptFirstJump] intercept only, url = " + link);
                    return Pair.create(true, true);
                }
            } else {
                GDTLogger.i("[judgeAndInterceptFirstJump] don't intercept");
                return Pair.create(false, false);
            }
        } catch (Exception e) {
            GDTLogger.e("[judgeAndInterceptFirstJump] error", e);
        }

        return Pair.create(false, false);
    }

    /**
     * Decides whether a quick-app link is blocked. It is allowed when
     * jump_control.landingpage_auto_jump_quick_app is true (event 4008015) or when a recorded
     * click has not expired (4008018). It is blocked when there was no click (4008016) or the
     * click has expired (4008017). Missing arguments or no ClickChecker mean no blocking.
     */
    private static boolean shouldInterceptQuickApp(String schema, JSONObject cgi,
                                                   ClickInfoProvider clickInfoProvider) {
        if (TextUtils.isEmpty(schema) || JsonUtil.isEmpty(cgi) || clickInfoProvider == null) {
            GDTLogger.i("shouldInterceptQuickApp params invalid");
            return false;
        }

        ClickChecker clickChecker = clickInfoProvider.getClickChecker();
        if (clickChecker == null) {
            GDTLogger.i("shouldInterceptQuickApp clickChecker not set");
            return false;
        }

        JSONObject controlCgi = JsonUtil.getJSONObject(cgi, "jump_control");
        boolean allowQuickApp = JsonUtil.getBoolean(controlCgi, "landingpage_auto_jump_quick_app", false);
        if (allowQuickApp) {
            GDTLogger.i("shouldInterceptQuickApp allow jump");
            reportJumpEvent(4008015, cgi);
            return false;
        }

        if (!clickChecker.isClicked()) {
            GDTLogger.i("shouldInterceptQuickApp user not click, intercept!");
            reportJumpEvent(4008016, cgi);
            return true;
        }

        if (clickChecker.isClickExpired()) {
            GDTLogger.i("shouldInterceptQuickApp click expired!");
            reportJumpEvent(4008017, cgi);
            return true;
        }

        reportJumpEvent(4008018, cgi);
        return false;
    }

    /**
     * Returns true when this class has taken over the link (opened it, queued a dialog, or
     * swallowed it), so the web view should not load it; false lets the web view proceed. The
     * quick-app branch runs before the null checks; this is possible because matchQuickAppSchema
     * handles an empty link itself.
     */
    public static boolean interceptJump(final View clickView, final String link, final JSONObject cgi,
                                        ClickInfoProvider clickInfoProvider) {
        if (matchQuickAppSchema(link)) {
            if (shouldInterceptQuickApp(link, cgi, clickInfoProvider)) {
                GDTLogger.d("intercept quick app : " + link);
                return true;
            }

            // Reached only for an allowed quick-app link. If the popup switch is off, control
            // falls through to the generic scheme checks below.
            reportJumpEvent(4008019, cgi);

            if (ConfigManager2.isSwitchOn("quickAppPageInterceptDialog", 0, 1)) {
                GDTLogger.i("WebviewUtil: popupDialog switch open");
                QuickAppPopupHelper.showDialog(clickView, link, cgi);
                return true;
            }
        }

        // From here on, returning false hands the link back to the web view unchanged.
        if (clickView == null || TextUtils.isEmpty(link)) return false;

        if (SchemeUtil.isInternalScheme(link)) {
            return false;
        }

        if (!isControlInterceptSwitchOn()) return false;

        final Context context = clickView.getContext();
        // 4002001 marks the start of the external-jump flow for every link that reaches this
        // point.
        reportEvent(4002001, cgi);
        // When SchemeJumpChecker says the link cannot be opened, 4002012 is reported and the
        // method still returns true, so the link is dropped rather than loaded.
        if (SchemeJumpChecker.canOpen(context, null, null, link)) {
            try {
                // The one-shot flag is cleared on the caller's own cgi object, so the first jump
                // for that cgi is swallowed silently and the next one goes through the normal
                // checks.
                boolean interceptFirstJump = JsonUtil.isTrue(cgi, "interceptFirstJump");
                if (interceptFirstJump) {
                    JsonUtil.put(cgi, "interceptFirstJump", false);
                    return true;
                }

                if (interceptSchema(context, link, cgi)) {
                    interceptSchemaByDialog(context, link, cgi);
                } else {
                    launchThirdPartySchema(link, cgi);
                }
            } catch (Exception e) {
                GDTLogger.e("Open third party scheme exception: " + e.getMessage());
                reportLinkForH5Direct(4002012, cgi);
            }
        } else {
            reportLinkForH5Direct(4002012, cgi);
        }
        return true;
    }


    /**
     * Hands the download to StubFeatures' custom downloader. On success the callback finishes the
     * hosting Activity, but only if the view's context is an Activity. A null view returns before
     * any download starts.
     */
    public static void startCustomWebDownload(final View view, String url, String name, String md5, String fileName, long expectFileSize){

        if(view == null){
            GDTLogger.e("startCustomWebDownload view is null ");
            return;
        }

        StubFeatures.getInstance().
                downloadWithCustomDownloader(url,name,fileName,md5,expectFileSize,new TgWebDownloader.Callback() {
                    @Override
                    public void onSuccess() {
                        // Throwable is caught so that a failure while finishing the Activity
                        // cannot escape the downloader's callback.
                        try {
                            GDTLogger.d("WebviewUtil: TgWebDownloader.Callback.onSuccess");
                            if (view.getContext() instanceof Activity) {
                                ((Activity) view.getContext()).finish();
                            }
                        }catch (Throwable e){
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Appends a space and the globally set custom UA to the original. Example: "Mozilla/5.0" with
     * custom UA "MyApp/2" gives "Mozilla/5.0 MyApp/2". The original is returned unchanged when the
     * switch is off, the custom UA is empty, or anything throws.
     */
    public static String appendCustomUa(String oriUa){
        try {
            if (!ConfigManager2.isSwitchOn("enableAppendCustomUa", 1, 1)) {
                GDTLogger.i("disable append custom ua!");
                return oriUa;
            }

            String customUa = GlobalSetting.getCustomUa();
            if (TextUtils.isEmpty(customUa)) {
                return oriUa;
            }

            String finalUa = oriUa + " " + customUa;

            GDTLogger.i("final ua is " + finalUa);
            return finalUa;
        } catch (Throwable e) {
            GDTLogger.e("WebviewUtil: ", e);
            return oriUa;
        }

    }

    /**
     * Variant of the intercept dialog built on GeneralDialog. It is neither cancelable nor closed
     * by an outside touch, so only its two buttons close it, and both clear dialogShowing. The
     * message comes from config with a built-in fallback; the title and button texts are fixed.
     */
    private static void showDialogForInterceptFirst(View clickView, Context context,
                                                    final String url, final JSONObject cgi) {
        if (clickView == null || context == null || StringUtil.isEmpty(url)) {
            GDTLogger.e("WebviewUtil:  showDialogForInterceptFirst invalid context or url");
            return;
        }

        try {
            final GeneralDialog dialog = new GeneralDialog();
            String contentText = ConfigManager2.getString(null, "firstJumpInterceptDialogMessage",
                    "\u5373\u5c06\u79bb\u5f00\u5f53\u524d\u5e94\u7528\u524d\u5f80\u7b2c\u4e09\u65b9\u5e94\u7528\u6216\u9875\u9762");
            dialog.setTitle("\u6e29\u99a8\u63d0\u793a")
                    .setContent(contentText)
                    .setConfirmText("\u786e\u5b9a")
                    .setConfirmListener(new GeneralDialog.ButtonListener() {
                        @Override
                        public void onClick(GeneralDialog dialog, View clickView) {
                            GDTLogger.d("WebviewUtil:  showDialogForInterceptFirst submit click");
                            // The dialog is closed before the flag is cleared and before events
                            // are reported or the link is launched.
                            dialog.cancel();
                            setDialogShowing(false);
                            reportEvent(4002009, cgi);
                            launchSchema(url, cgi);
                        }
                    }).setCancelText("\u53d6\u6d88")
                    .setCancelListener(new GeneralDialog.ButtonListener() {
                        @Override
                        public void onClick(GeneralDialog dialog, View clickView) {
                            GDTLogger.d("WebviewUtil:  showDialogForInterceptFirst cancel click");
                            dialog.cancel();
                            setDialogShowing(false);
                            reportEvent(4002017, cgi);
                            reportEvent(4002012, cgi);
                        }
                    }).setCancelable(false)
                    .setCanceledOnTouchOutside(false);

            // Same main-thread check-then-show pattern as interceptSchemaByDialog, sharing the
            // same flag so the two dialogs never stack.
            ThreadUtil2.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        GDTLogger.d("WebviewUtil:  showDialogForInterceptFirst show");
                        if (!WebviewUtil.isDialogShowing()) {
                            dialog.show(context, clickView);
                            setDialogShowing(true);
                        }
                    } catch (Throwable e) {
                        GDTLogger.e("WebviewUtil:  showDialogForInterceptFirst show", e);
                    }
                }
            });
        } catch (Throwable e) {
            GDTLogger.e("WebviewUtil:  showDialogForInterceptFirst exception." , e);
        }
    }

    /**
     * Uses reflection so it works for any settings object whose class exposes a public
     * setAllowFileAccessFromFileURLs(boolean). The value passed in comes from the
     * allowFileAccessFromFileURLs config switch. A missing method or a failed invoke is logged and
     * swallowed, and a null argument just logs.
     */
    public static void setAllowFileAccessFromFileURLs(Object webSetting){
        try {
            if (webSetting != null) {
                GDTLogger.i("WebviewUtil: setAllowFileAccessFromFileURLs, start");
                Method setAllowFileAccessFromFileURLs = webSetting.getClass().getMethod(
                        "setAllowFileAccessFromFileURLs", new Class[]{boolean.class});
                setAllowFileAccessFromFileURLs.setAccessible(true);
                boolean enable = ConfigManager2.isSwitchOn("allowFileAccessFromFileURLs", 1, 1);
                ReflectInvoker.invoke(setAllowFileAccessFromFileURLs, webSetting, enable);
                GDTLogger.i("webSetting invoke setAllowFileAccessFromFileURLs success");
            } else {
                GDTLogger.i("WebviewUtil: setAllowFileAccessFromFileURLs, webSettingObj is null");
            }
        } catch (Throwable e) {
            GDTLogger.e("WebviewUtil: " + e.getMessage(), e);
            e.printStackTrace();
        }
    }

    /**
     * Returns true as soon as the dialog is queued, before the user answers. It returns false when
     * the view is null or webviewDownloadDialogSwitch is off, so the caller can take another path.
     * Confirm starts the custom download; cancel only logs. This dialog does not consult
     * dialogShowing, so it can appear alongside an intercept dialog.
     */
    public static boolean popupWebViewDownloadDialog(final View view, final String name, final String appId,
                                  final String md5, final String url, final long expectFileSize){

        if(view == null){
            GDTLogger.e("popupWebViewDownloadDialog view is null ");
            return false;
        }

        boolean popupDialogSwitch = ConfigManager2.isSwitchOn("webviewDownloadDialogSwitch", 1, 1);

        if(!popupDialogSwitch){
            return false;
        }

       final AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());

        builder.setTitle("\u6e29\u99a8\u63d0\u793a")
                .setMessage("是否开始下载？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        GDTLogger.d("WebviewUtil:  allow web custom download submit click");
                        startCustomWebDownload(view,url,appId,md5,name,expectFileSize);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        GDTLogger.d("WebviewUtil:  not allow web custom download submit click");
                    }
                });

        // Posted to the main thread like the other dialogs. A show failure is only logged, and the
        // method has already committed to returning true.
        ThreadUtil2.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    GDTLogger.d("WebviewUtil:   web custom download Dialog show");
                    builder.show();
                } catch (Exception e) {
                    GDTLogger.e("WebviewUtil:   web custom download Dialog exp", e);
                }
            }
        });

        return true;

    }

}
