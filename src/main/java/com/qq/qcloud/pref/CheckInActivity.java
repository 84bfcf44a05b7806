/*
 * Runs the daily sign-in screen. Sign-in state lives in the "qqdisk.pref.main" preferences under
 * keys prefixed with the user's uin: checkin_last_time, checkin_last_space and
 * checkin_last_prompt. updateCheckInView shows either the sign-in panel with an ad picture or the
 * success view built from those values. On resume, if the stored time is not today, it either
 * enables the button at once when offline or asks the server with CHECK_DAILY_SIGN_IN. The sign-in
 * button sends DO_DAILY_SIGN_IN and the share button posts through BlogSender. UI changes run
 * through handler messages 1000 to 1005 in onMessageReceived.
 */
package com.qq.qcloud.pref;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.cache.disc.impl.TotalSizeLimitedDiscCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.qq.qcloud.AppContext;
import com.qq.qcloud.BaseActivity;
import com.qq.qcloud.R;
import com.qq.qcloud.blog.BlogSender;
import com.qq.qcloud.platform.CloudRequestSender;
import com.qq.qcloud.proto.QQDiskJsonProto$BaseReqMessage;
import com.qq.qcloud.proto.QQDiskJsonProto$CheckDailySignInReqMessage;
import com.qq.qcloud.proto.QQDiskJsonProto$DailySignInReqMessage;
import com.qq.qcloud.proto.QQDiskJsonProto$DailySignInReqMessage$DailySignInReqBody;
import com.qq.qcloud.proto.QQDiskJsonProto$MessageReqHeader;
import com.qq.qcloud.proto.QQDiskJsonProtoParser;
import com.qq.qcloud.proto.QQDiskJsonProtoParser.CMD;
import com.qq.qcloud.statistics.StatisticsReportHelper;
import com.qq.qcloud.util.DeviceUtils;
import com.qq.qcloud.util.NetworkUtil;
import com.qq.qcloud.widget.AlertDialogBuilder;
import com.qq.qcloud.widget.LoadingDialogBuilder;
import com.qq.qcloud.widget.ToastBuilder;

import java.io.File;

import org.slf4j.LoggerFactory;

public class CheckInActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Logger name used by the image-loading error paths.
     */
    static final String logTag = CheckInActivity.class.getSimpleName();

    /**
     * Message codes handled by onMessageReceived. Within this class only 1000 (from onResume) and
     * 1004 (from onClick) are sent; the rest arrive from elsewhere.
     */
    static final int MSG_ENSURE_CHECK_IN_BTN_ON = 1000;
    static final int MSG_UPDATE_CHECKIN_VIEW = 1001;
    static final int MSG_SHOW_SHARE_FAIL_ERROR = 1002;
    static final int MSG_SHOW_SHARE_TOAST = 1003;
    static final int MSG_SHOW_LOADING_DIALOG = 1004;
    static final int MSG_DISMISS_LOADING_DIALOG = 1005;
    
    Handler handler = getHandler();
    private ImageView adPicture;
    private Button checkInButton;
    private TextView successMsg;
    private View successView;
    private ToastBuilder toaster;
    AppContext account;
    SharedPreferences prefs;
    private TextView descText;
    private Button shareButton;
    /**
     * Created lazily on the first MSG_SHOW_LOADING_DIALOG and reused for later sign-in and share
     * requests.
     */
    private Dialog loadingDialog;

    private CloudRequestSender cloudRequestSender;
    private View checkInPanel;
    private ImageView successImage;
    private View progressView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.check_in);
        account = AppContext.getInstance();
        // IncreaseSpaceActivity reads the same file and the same uin-prefixed key, so a sign-in
        // recorded here also shows there.
        prefs = getSharedPreferences("qqdisk.pref.main", Context.MODE_PRIVATE);
        cloudRequestSender = account.getCloudRequestSender();
        toaster = new ToastBuilder(this);
        checkInPanel = findViewById(R.id.check_in_panel);
        adPicture = (ImageView) findViewById(R.id.check_in_ad_picture);
        checkInButton = (Button) findViewById(R.id.check_in_button);
        progressView = findViewById(R.id.status_check_progress);
        checkInButton.setOnClickListener(this);
        successView = findViewById(R.id.check_in_success);
        successMsg = (TextView) findViewById(R.id.check_in_success_msg);
        descText = (TextView) findViewById(R.id.check_in_desc2);
        successImage = (ImageView) findViewById(R.id.check_in_success_image);
        shareButton = (Button) findViewById(R.id.check_in_share_button);
        shareButton.setOnClickListener(this);

        Context context = getApplicationContext();
        // ImageLoader is a process-wide singleton, so the guard keeps the first configuration on
        // later visits instead of re-initialising it.
        if (ImageLoader.getInstance().isInited() == false) {
            int memoryCacheSize;
            // Before Eclair the cache is a fixed 2 MB. Otherwise it is memoryClass/16 MB with
            // integer division first: 64 gives 4 MB, 24 gives 1 MB, and below 16 gives 0.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ECLAIR) {
                memoryCacheSize = 2 * 1024 * 1024;
            } else {
                ActivityManager am = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
                int memoryClass = am.getMemoryClass();
                memoryCacheSize = memoryClass / 16 * 1024 * 1024;
            }

            // The disc cache lives in the app's own cache directory and is capped at 10 MB in
            // total.
            File cacheDir = StorageUtils.getOwnCacheDirectory(context, "Tencent/velnelia/.cache/.img");
            int cacheSize = 10 * 1024 * 1024;
            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                    .threadPriority(3)
                    .discCache(new TotalSizeLimitedDiscCache(cacheDir, cacheSize))
                    .memoryCacheSize(memoryCacheSize)
                    .writeDebugLogs()
                    .build();
            ImageLoader.getInstance().init(config);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateCheckInView();

        // A missing timestamp defaults to 0, which is never today, so a user with nothing stored
        // counts as not signed in. If today is already recorded, no request is made.
        if (!DateUtils.isToday(prefs.getLong(account.getUin() + "checkin_last_time", 0))) {
            if (!NetworkUtil.isNetworkAvailable(account.getContext())) {
                // Offline, the status check is skipped and the button is simply enabled; clicking
                // it then shows the offline toast.
                handler.sendEmptyMessage(MSG_ENSURE_CHECK_IN_BTN_ON);
            } else {
                QQDiskJsonProtoParser.CMD cmd = QQDiskJsonProtoParser.CMD.CHECK_DAILY_SIGN_IN;
                QQDiskJsonProtoParser parser = new QQDiskJsonProtoParser();
                parser.setCmd(cmd);
                // The header carries the session key; SignInCallback receives this activity so it
                // can post back to the UI.
                QQDiskJsonProto$MessageReqHeader header = parser.getCloudMessageReqHeader(account.getSessionKey());
                QQDiskJsonProto$BaseReqMessage message = new QQDiskJsonProto$CheckDailySignInReqMessage();
                message.setReq_header(header);
                SignInCallback serviceCallback = new SignInCallback(this); 
                message.setServiceCallback(serviceCallback);
                cloudRequestSender.send(cmd, message);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the memory cache of the shared loader is cleared; the disc cache stays for the next
        // visit.
        ImageLoader.getInstance().clearMemoryCache();
    }

    private void updateCheckInView() {
        boolean isChecked = DateUtils.isToday(prefs.getLong(account.getUin() + "checkin_last_time", 0));
        // Images are cached both in memory and on disc, and stretched to fill the target view
        // exactly.
        DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisc()
                .resetViewBeforeLoading(false).imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();

        if (isChecked) {
            checkInPanel.setVisibility(View.GONE);
            successView.setVisibility(View.VISIBLE);
            checkInButton.setText(R.string.check_in_status_checked2);
            
            // A failure loading the bundled image is logged and swallowed so the space and prompt
            // text below are still filled in.
            try {
                ImageLoader.getInstance().displayImage("assets://img/signed_img_16m.png", successImage, displayImageOptions);
            } catch (Throwable e) {
                LoggerFactory.getLogger(logTag).error(e.getMessage());
                LoggerFactory.getLogger(logTag).error(Log.getStackTraceString(e));
            }

            // Falls back to 8 when no space value is stored, shown as "8M"; the share text uses
            // the same default.
            int space = prefs.getInt(account.getUin() + "checkin_last_space", 8);
            descText.setText(space + "M");
            String msg = prefs.getString(account.getUin() + "checkin_last_prompt", "");
            successMsg.setText(msg);
        } else {
            checkInPanel.setVisibility(View.VISIBLE);
            successView.setVisibility(View.GONE);
            checkInButton.setText(R.string.check_in_title);
            
            // The current URL is loaded after the bundled asset into the same view. The last URL
            // and the options are handed to AdDisplayListener.
            String currentAdPictureUrl = prefs.getString("checkin_ad_picture", "");
            String lastAdPictureUrl = prefs.getString("checkin_last_ad_picture", "");
            
            try {
                ImageLoader.getInstance().displayImage("assets://img/signed_img_ad.png", adPicture, displayImageOptions);
            } catch (Throwable e) {
                LoggerFactory.getLogger(logTag).error(e.getMessage());
                LoggerFactory.getLogger(logTag).error(Log.getStackTraceString(e));
            }

            ImageLoader.getInstance().displayImage(currentAdPictureUrl, adPicture, displayImageOptions,
                    new AdDisplayListener(this, lastAdPictureUrl, displayImageOptions));
        }
    }

    @Override
    public void onClick(View v) {
        // The network check guards both buttons; offline, only a toast is shown and nothing is
        // sent.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            toaster.setText(R.string.offline_net_invalid).show(Toast.LENGTH_SHORT);
        } else {
            switch (v.getId()) {
            case R.id.check_in_button:
                // Records a statistic, then shows the loading dialog through the handler.
                // Dismissal happens only when MSG_DISMISS_LOADING_DIALOG arrives.
                StatisticsReportHelper.getInstance(this).insertStatistics(511, 1, 0, 1);
                handler.sendEmptyMessage(MSG_SHOW_LOADING_DIALOG);
                QQDiskJsonProtoParser.CMD cmd = QQDiskJsonProtoParser.CMD.DO_DAILY_SIGN_IN;
                QQDiskJsonProtoParser parser = new QQDiskJsonProtoParser();
                parser.setCmd(cmd);
                QQDiskJsonProto$MessageReqHeader header = parser.getCloudMessageReqHeader(account.getSessionKey());
                QQDiskJsonProto$DailySignInReqMessage message = new QQDiskJsonProto$DailySignInReqMessage();
                message.setReq_header(header);
                QQDiskJsonProto$DailySignInReqMessage$DailySignInReqBody body = new QQDiskJsonProto$DailySignInReqMessage$DailySignInReqBody();
                // The request body carries the device MAC from DeviceUtils.
                body.dev_mac = DeviceUtils.getDeviceMac(CheckInActivity.this);
                message.setReq_body(body);
                SignInResultCallback serviceCallback = new SignInResultCallback(this); 
                message.setServiceCallback(serviceCallback);
                cloudRequestSender.send(cmd, message);
                break;
            case R.id.check_in_share_button:
                StatisticsReportHelper.getInstance(this).insertStatistics(511, 2, 0, 1);
                handler.sendEmptyMessage(MSG_SHOW_LOADING_DIALOG);
                // Builds the share text from the stored space gained, for example 8 gives the
                // template filled with 8.
                int spaceGet = prefs.getInt(account.getUin() + "checkin_last_space", 8);
                String content = getString(R.string.check_in_share_to_weibo_content, spaceGet);
                BlogSender.share(account, content, new ShareCallback(this));
                break;
            }
        }
    }

    @Override
    protected final void onMessageReceived(Message msg) {
        switch (msg.what) {
        case MSG_ENSURE_CHECK_IN_BTN_ON:
            // Hides the status spinner and lets the user press sign-in.
            progressView.setVisibility(View.GONE);
            checkInButton.setEnabled(true);
            break;
        case MSG_UPDATE_CHECKIN_VIEW:
            updateCheckInView();
            break;
        case MSG_SHOW_SHARE_FAIL_ERROR:
            // For this code msg.obj must be a String, and for MSG_SHOW_SHARE_TOAST an Integer; any
            // other type throws ClassCastException at the cast.
            String msgText = (String) msg.obj;
            new AlertDialogBuilder(this).setTitle(R.string.alert_dialog_title)
                    .setMessage(msgText).setPositiveButton(getResources().getString(R.string.ok), new OkClickListener(this))
                    .create().show();
            break;
        case MSG_SHOW_SHARE_TOAST:
            int resultCode = (Integer) msg.obj;
            // Each result code picks a toast string. For example, 100036 shows the exceed-limit
            // text, and an unlisted code falls to the default failure text.
            switch (resultCode) {
            case 100038:
            case 100039:
                toaster.setText(getString(R.string.send2blog_succ)).show(Toast.LENGTH_SHORT); // 分享成功
                break;
            case 100036:
                toaster.setText(getString(R.string.send2blog_err_exceed_limit)).show(Toast.LENGTH_SHORT); // 超过上限
                break;
            case 100031:
                toaster.setText(getString(R.string.send2blog_err_no_account)).show(Toast.LENGTH_SHORT); // 未绑定微博帐号
                break;
            case 100035:
            case 100037:
            case 100040:
                toaster.setText(getString(R.string.send2blog_err_exception_account)).show(Toast.LENGTH_SHORT); // 账号异常
                break;
            case 100033:
                toaster.setText(getString(R.string.send2blog_err_share_fail)).show(Toast.LENGTH_SHORT); // 分享失败
                break;
            case 100034:
                toaster.setText(getString(R.string.send2blog_err_sensitive_words)).show(Toast.LENGTH_SHORT); // 敏感字
                break;
            default:
                toaster.setText(getString(R.string.send2blog_err_default)).show(Toast.LENGTH_SHORT); // 分享失败
                break;
            }
            break;
        case MSG_SHOW_LOADING_DIALOG:
            // Built once and reused, so repeated requests show the same dialog.
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialogBuilder(this)
                        .setMessage(getString(R.string.check_in_loading))
                        .create();
            }
            loadingDialog.show();
            break;
        case MSG_DISMISS_LOADING_DIALOG:
            // Does nothing if the dialog was never created or is already hidden.
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            break;
        default:
            break;
        }
    }
}
