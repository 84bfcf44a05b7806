/*
 * Provides a base for the app's lock-aware screens. It listens for network changes while the
 * screen is in the foreground, asks the server for its timestamp, themes a list and shows short
 * tips. A single static tip dialog is shared by all subclass instances. The ownsLoadingDialog flag
 * ensures that only the instance that created the dialog drops it on destroy.
 * requestServerTimestamp sends its request through a new StateHelper and always posts a delayed
 * message to timeoutHandler, so that handler runs even if no reply arrives.
 */
package com.qq.qcloud;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.qq.qcloud.helper.ConnectivityMonitor;
import com.qq.qcloud.helper.StateHelper;
import com.qq.qcloud.lock.LockBaseActivity;
import com.qq.qcloud.pref.ThemeConfig;
import com.qq.qcloud.proto.QQDiskJsonProto$GetTimestampReqMessage;
import com.qq.qcloud.proto.QQDiskJsonProto$GetTimestampReqMessage$GetDiskTimestampReqBody;
import com.qq.qcloud.proto.QQDiskJsonProtoParser;
import com.qq.qcloud.proto.QQDiskJsonProtoParser.CMD;
import com.qq.qcloud.util.NetworkUtil;

public abstract class ModelActivity extends LockBaseActivity {
    /**
     * Registered with ConnectivityMonitor in onResume and unregistered in onPause, so it gets
     * network changes only while the screen is in the foreground.
     */
    private Handler netStateHandler = new NetStateHandler(this);
    /**
     * Static, so one tip dialog is shared by every subclass instance and stays bound to the
     * activity that created it until that activity is destroyed.
     */
    private static com.qq.qcloud.widget.TipDialog loadingDialog = null;
    /**
     * True only in the instance that created the shared dialog. If A creates it and B reuses it,
     * destroying B keeps it, and destroying A clears it.
     */
    private boolean ownsLoadingDialog = false;
    Handler timeoutHandler = new TimestampTimeoutHandler(this);

    /**
     * Created in onCreate; applyListTheme reads it, so it must run after onCreate.
     */
    private ThemeConfig skinPrefs;
    /** The app's sign-in, which the screens ask whether the user must sign in first. */
    protected final com.qq.qcloud.login.LoginManager loginManager = VelneliaApplication.getInstance().getLoginManager();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        skinPrefs = new ThemeConfig(this);
    }

    @Override
    protected void onResume() {
        ConnectivityMonitor.getInstance(app).register(this.netStateHandler);
        super.onResume();
    }

    @Override
    protected void onPause() {
        ConnectivityMonitor.getInstance(app).unregister(this.netStateHandler);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (ownsLoadingDialog) {
            loadingDialog = null;
            ownsLoadingDialog = false;
        }
        super.onDestroy();
    }

    protected final String getNetStateText(int netType) {
        String rtn = getString(R.string.net_state_offline);
        // Type 0 maps to offline and types 1 to 3 map to linking. Any other value, such as 5,
        // keeps the offline default.
        switch (netType) {
            case 0:
                rtn = getString(R.string.net_state_offline);
                break;
            case 1:
            case 2:
            case 3:
                rtn = getString(R.string.net_state_linking);
                break;
        }
        return rtn;
    }

    protected void onErrorMessage(String msg) {
    }

    /** The older screens draw their own title bar: the window shows none. */
    protected final void initWindowStyle() {
        requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
    }

    protected final void showToast(int resId) {
        android.widget.Toast.makeText(this, resId, android.widget.Toast.LENGTH_SHORT).show();
    }

    /** Hears the name of the signed-in account, as it is to be shown. */
    protected void onAccountNameChanged(String accountName) {
    }

    /** The account name as the screens show it: "" for none. */
    protected String onAccountNameChangedValue(String accountName) {
        return accountName == null ? "" : accountName;
    }

    /** Tells the screen the signed-in account's name as it stands now. */
    protected void updateAccountState() {
        onAccountNameChanged(onAccountNameChangedValue(app.getCurrentAccount()));
    }

    protected final void requestServerTimestamp() {
        // Network type 0 means no request is sent and no timeout message is posted.
        if (NetworkUtil.getNetworkType(app.getContext()) == 0)
            return;
        QQDiskJsonProto$GetTimestampReqMessage msg = new QQDiskJsonProto$GetTimestampReqMessage();
        msg.setServiceCallback(new TimestampCallback(this));
        QQDiskJsonProtoParser parser = new QQDiskJsonProtoParser();
        parser.setCmd(CMD.GET_TIMESTAMP);
        msg.setReq_header(parser.getCloudMessageReqHeader(this.app.getSessionKey()));
        QQDiskJsonProto$GetTimestampReqMessage$GetDiskTimestampReqBody body = new QQDiskJsonProto$GetTimestampReqMessage$GetDiskTimestampReqBody();
        // The local timestamp is sent as a decimal string, taken from the timestamp helper when it
        // exists and from the device clock otherwise.
        if (app.getTimestampHelper() != null)
            body.setLocal_timestamp("" + app.getTimestampHelper().getTimestamp());
        else
            body.setLocal_timestamp("" + System.currentTimeMillis());
        body.setDev_type(1);
        msg.setReq_body(body);
        StateHelper stateHelper = new StateHelper();
        stateHelper.sendRequest(CMD.GET_TIMESTAMP, msg);
        // 時間同步必須超時返回
        timeoutHandler.sendEmptyMessageDelayed(0, 6000);
    }

    protected void applyListTheme(ListView lv) {
        // Needs a RelativeLayout with id main_layout in the content view. Without a skin
        // background, the layout falls back to white.
        RelativeLayout mainLayout = (RelativeLayout) findViewById(R.id.main_layout);
        Drawable bgDrawable = skinPrefs.getBackgroundDrawable();
        if (bgDrawable != null) {
            mainLayout.setBackgroundDrawable(bgDrawable);
        } else {
            mainLayout.setBackgroundResource(android.R.color.white);
        }

        Drawable listCacheHintDrawable = skinPrefs.getDividerDrawable();
        // A skin divider gets height 2 only under theme 4; the fallback colour divider always gets
        // height 2.
        if (listCacheHintDrawable != null) {
            lv.setDivider(listCacheHintDrawable);
            if (skinPrefs.getThemeId() == 4) {
                lv.setDividerHeight(2);
            }
        } else {
            lv.setDivider(new ColorDrawable(getResources().getColor(R.color.list_divider_color)));
            lv.setDividerHeight(2);
        }
    }

    public final void showTip(String text) {
        // The first call creates the shared dialog on this activity; later calls from any instance
        // reuse it until its owner is destroyed.
        if (loadingDialog == null) {
            loadingDialog = new com.qq.qcloud.widget.TipDialog(this);
            ownsLoadingDialog = true;
        }
        loadingDialog.setText(text).show();
    }

    public final void showTip(int resId) {
        if (loadingDialog == null) {
            loadingDialog = new com.qq.qcloud.widget.TipDialog(this);
            ownsLoadingDialog = true;
        }
        loadingDialog.setText(resId).show();
    }
}
