/*
 * Connects the app to the TBS (QbSdk) reader SDK. initTbsSdk configures it with device info,
 * listeners and a log redirector before initialising X5. buildTbsMenuJson describes a two-item
 * custom menu, with ids 0 for more and 1 for edit, and attaches the item as thirdCtx.
 * handleTbsMenuClick handles the reader's menu-click intent. It acts on the static
 * pendingCloudItem, not on the item decoded from the intent, so that field must be set before the
 * reader can send a click.
 */
package com.qq.qcloud.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.activity.detail.DocumentOperateDialog;
import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.report.ReportDispatcher;
import com.qq.qcloud.utils.CommonItemJson;
import com.qq.qcloud.utils.LogUtils;
import com.qq.qcloud.utils.NetworkUtils2;
import com.qq.qcloud.utils.ToastUtils;
import com.qq.qcloud.widget.TopToast;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.TbsListener;
import com.tencent.smtt.utils.TbsLogClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.settings.AppConfig;
import app.provider.DeviceInfo;
import app.thirdparty.OfficeFileOpener;
import params.IntentParams;

public class TbsHelper {

    /**
     * 在构建tbs分享菜单时提供json 格式的参数
     */
    public static String buildTbsMenuJson(ListItems.CommonItem item) {
        // If a JSONException occurs, the partly filled object is still serialized and returned.
        // The menu ids 0 and 1 are the values that isMoreMenuClick and isEditMenuClick test for.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("pkgName", "com.qq.qcloud");
            jsonObject.put("className", "com.qq.qcloud.activity.detail.TbsPreviewActivity");
            final JSONArray menuItems = new JSONArray();
            JSONObject moreOperate = new JSONObject();
            moreOperate.put("id", 0);
            moreOperate.put("iconResId", R.drawable.navbar_ic_black_more);
            moreOperate.put("text", VelneliaApplication.getInstance().getString(R.string.more_operate));
            menuItems.put(moreOperate);
            JSONObject edit = new JSONObject();
            edit.put("id", 1);
            edit.put("iconResId", R.drawable.ico_edit_file_common_n);
            edit.put("text", VelneliaApplication.getInstance().getString(R.string.edit_doc));
            menuItems.put(edit);
            jsonObject.put("menuItems", menuItems);
            jsonObject.put("thirdCtx", CommonItemJson.commonItemToJson(item));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject.toString();
    }

    /**
     * A static field read by handleTbsMenuClick. Nothing in this class assigns it.
     */
    public static ListItems.CommonItem pendingCloudItem;

    /**
     * 如果是"更多"按钮点击，需弹出选择框供用户选择具体操作<br/>
     * 如果是"编辑"按钮点击，直接进入编辑环节<br/>
     *
     * @param activity
     * @param intent data from reader for tbs menu click
     */
    public static void handleTbsMenuClick(Activity activity, Intent intent) {
        if (intent == null) {
            return;
        }
        IntentParams intentParams = new IntentParams(intent);//拿到TBS传过来的数据
        // Only intents whose action is "ReaderSdkMenuClicked" are handled. Others are only logged.
        if (isTbsMenuIntent(intent)) {
            String tbsMenuJson = intentParams.getString("thirdCtx");
            // The parsed key is used only in log messages. A parse failure leaves it as the empty
            // string.
            String cloudkey = "";
            try {
                JSONObject jsonObject = new JSONObject(tbsMenuJson);
                cloudkey = CommonItemJson.cloudKeyFromJson(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The branch depends only on pendingCloudItem being non-null. The key decoded from the
            // intent is not compared against it.
            if (pendingCloudItem != null) {
                LogUtils.logDebug("TbsHelper", "is tbs menu click event, and find cloudkey：" + cloudkey);


                // menuId 0 opens the operations dialog for the pending item. menuId 1 goes to
                // edit. Any other value does nothing.
                if (isMoreMenuClick(intent)) {
                    DocumentOperateDialog.launch(activity, pendingCloudItem);    //点击弹出对话框
                } else if (isEditMenuClick(intent)) { //编辑功能
                    ReportDispatcher.reportById(35011);
                    // The report has already been sent when this check fails. Without a network,
                    // the method shows an error toast and returns before opening the editor.
                    if (!NetworkUtils2.isNetworkAvailable(VelneliaApplication.getInstance())) {    //没网提示
                        ToastUtils.showTextToastTypeOnly(activity, activity.getString(R.string.tips_network_unavailable), TopToast.Type.ERROR);
                        return;
                    }
                    OfficeFileOpener.openForEdit(activity, VelneliaApplication.getInstance().getUin(), pendingCloudItem.getName(), pendingCloudItem.getFileId(), pendingCloudItem.getParentKey());
                }
            } else {
                LogUtils.logDebug("TbsHelper", "is tbs menu click event, but cann't find cloudkey: " + cloudkey);
            }
        } else {
            LogUtils.logDebug("TbsHelper", "is not tbs menu click event");
        }
    }

    /**
     * 初始化腾讯浏览服务TBS
     *
     * @param context
     */
    public static void initTbsSdk(Context context) {
        // 在调用TBS初始化、创建WebView之前进行如下配置
        String dentifier = String.valueOf(Math.random() * 100);
        // The serial is the string form of a random double, for example 0.4217 × 100 gives
        // "42.17". A new value is generated on each init.
        Bundle appInfo = new Bundle();
        appInfo.putString("model", DeviceInfo.getModel());
        appInfo.putString("serial", dentifier);
        QbSdk.setUserID(context, appInfo);
        // The SDK callbacks only log, and they log at error level regardless of the outcome.
        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {

            @Override
            public void onViewInitFinished(boolean x5Loaded) {
                LogUtils.logError("TbsHelper", " onViewInitFinished is " + x5Loaded);
            }

            @Override
            public void onCoreInitFinished() {
                LogUtils.logError("TbsHelper", " onCoreInitFinished");
            }
        };
        QbSdk.setTbsListener(new TbsListener() {
            @Override
            public void onInstallFinish(int code) {
                LogUtils.logError("TbsHelper", "tbs-onInstallFinish");
            }

            @Override
            public void onDownloadProgress(int progress) {
                LogUtils.logError("TbsHelper", "tbs-onDownloadProgress:" + progress);
            }

            @Override
            public void onDownloadFinish(int code) {
                LogUtils.logError("TbsHelper", "tbs-onDownloadFinish  result = " + code);
            }
        });
        // Calling forceSysWebView before initX5Environment makes the SDK use the system WebView
        // when the config disables X5.
        if (AppConfig.isX5Disabled()) {
            QbSdk.forceSysWebView();
        }
        //X5内核初始化接口
        QbSdk.initX5Environment(context, cb);

        //TBS日志重定向到自己的日志系统中
        QbSdk.setTbsLogClient(new TbsLogRedirector(context));
    }

    /**
     * Passes each SDK log level to the matching LogUtils method, keeping the SDK's own tag.
     */
    public static class TbsLogRedirector extends TbsLogClient {
        public TbsLogRedirector(Context context) {
            super(context);
        }

        @Override
        public void v(String tag, String msg) {
            LogUtils.logVerbose(tag, msg);
        }

        @Override
        public void d(String tag, String msg) {
            LogUtils.logDebug(tag, msg);
        }

        @Override
        public void i(String tag, String msg) {
            LogUtils.logInfo(tag, msg);
        }

        @Override
        public void w(String tag, String msg) {
            LogUtils.logWarn(tag, msg);
        }

        @Override
        public void e(String tag, String msg) {
            LogUtils.logError(tag, msg);
        }
    }

    public static boolean isMoreMenuClick(Intent intent) {
        if (intent == null) {
            return false;
        }
        IntentParams intentParams = new IntentParams(intent);
        // A missing menuId defaults to -1, which matches neither the more check nor the edit
        // check.
        return (intentParams.getInt("menuId", -1) == 0);
    }

    public static boolean isEditMenuClick(Intent intent) {
        if (intent == null) {
            return false;
        }
        IntentParams intentParams = new IntentParams(intent);
        return (intentParams.getInt("menuId", -1) == 1);
    }

    public static boolean isTbsMenuIntent(Intent intent) {
        if (intent == null) {
            return false;
        }
        // A null action compares unequal, so the result is false.
        return TextUtils.equals(intent.getAction(), "ReaderSdkMenuClicked");
    }
}
