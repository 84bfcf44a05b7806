/*
 * Offers two ways to gain space: a daily sign-in entry that opens CheckInActivity, and an event
 * entry backed by ActiveManager2. On resume it refreshes the event text when the info is valid and
 * unexpired. It shows the sign-in status from the preferences shared with CheckInActivity, or asks
 * the server with CHECK_DAILY_SIGN_IN when the user is not signed in today and the device is
 * online. MSG_UPDATE_CHECKIN_STATUS marks the status as signed in. The event entry runs an
 * ActiveTask, and openActiveUrl fills the event URL and opens it in a browser.
 */
package com.qq.qcloud.pref;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.qq.qcloud.AppContext;
import com.qq.qcloud.BaseActivity;
import com.qq.qcloud.R;
import com.qq.qcloud.active.ActiveInfo;
import com.qq.qcloud.active.ActiveManager2;
import com.qq.qcloud.platform.CloudRequestSender;
import com.qq.qcloud.proto.QQDiskJsonProto$BaseReqMessage;
import com.qq.qcloud.proto.QQDiskJsonProto$CheckDailySignInReqMessage;
import com.qq.qcloud.proto.QQDiskJsonProto$MessageReqHeader;
import com.qq.qcloud.proto.QQDiskJsonProtoParser;
import com.qq.qcloud.proto.QQDiskJsonProtoParser.CMD;
import com.qq.qcloud.statistics.StatisticsReportHelper;
import com.qq.qcloud.util.ByteUtils;
import com.qq.qcloud.util.NetworkUtil;
import com.qq.qcloud.widget.ToastBuilder;

import org.slf4j.LoggerFactory;

public class IncreaseSpaceActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The only message code handled in onMessageReceived.
     */
    static final int MSG_UPDATE_CHECKIN_STATUS = 1000;

    /**
     * At most one task runs at a time: a new click cancels the previous task, and finishing the
     * activity cancels it too.
     */
    private ActiveTask activeTask;
    Handler handler = getHandler();
    private View activeEntry;
    private TextView activeInfo;
    private View checkInEntry;
    private TextView checkInStatus;
    private CloudRequestSender cloudRequestSender;
    AppContext account;

    // fills the uin and client key into the activity url and opens it in a browser
    static void openActiveUrl(IncreaseSpaceActivity activity, byte[] clientKeyBytes) {
        // The statistic is recorded on every call, even when no URL is opened.
        StatisticsReportHelper.getInstance(activity.getApplicationContext()).insertStatistics(34008, 0, 1);
        ActiveInfo ai = ActiveManager2.getInstance().getActiveInfo();
        // Proceeds only if the info is valid, expireTime (wall-clock milliseconds) has not passed,
        // and the URL is non-empty; otherwise the call does nothing.
        if (ai.isValid && System.currentTimeMillis() <= ai.expireTime && !TextUtils.isEmpty(ai.url)) {
            LoggerFactory.getLogger("IncreaseSpaceActivity").info("GetActiveUrl:" + ai.url);
            long uin = activity.account.getUin();
            String clientKey = null;
            // Null bytes leave clientKey null, which becomes an empty substitution below.
            if (clientKeyBytes != null) {
                clientKey = ByteUtils.encode(clientKeyBytes, clientKeyBytes.length);
            }
            LoggerFactory.getLogger("IncreaseSpaceActivity").debug("clientUin:" + uin);
            // Only a mask is logged, never the key itself.
            LoggerFactory.getLogger("IncreaseSpaceActivity").debug("clientKey:" + (clientKey == null ? null : "***"));
            // Every occurrence is replaced. For example, "...?u=${clientuin}&k=${clientkey}" with
            // uin 12345 and a null key becomes "...?u=12345&k=".
            String url = ai.url.replace("${clientuin}", "" + uin).replace("${clientkey}", clientKey == null ? "" : clientKey);
            // Logs the unfilled template, so the substituted key never reaches the log.
            LoggerFactory.getLogger("IncreaseSpaceActivity").debug("openActiveUrl:" + ai.url);
            try {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                activity.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                LoggerFactory.getLogger("IncreaseSpaceActivity").warn(Log.getStackTraceString(e));
                new ToastBuilder(activity).setText(activity.getString(R.string.open_url_not_support)).show(Toast.LENGTH_SHORT);
            } catch (Exception e) {
                LoggerFactory.getLogger("IncreaseSpaceActivity").warn(Log.getStackTraceString(e));
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.increase_space);
        account = AppContext.getInstance();
        cloudRequestSender = account.getCloudRequestSender();
        checkInEntry = findViewById(R.id.check_in_entry);
        checkInEntry.setOnClickListener(this);
        checkInStatus = (TextView) findViewById(R.id.check_in_status);
        activeEntry = findViewById(R.id.active_entry);
        activeEntry.setOnClickListener(this);
        activeInfo = (TextView) findViewById(R.id.active_info);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ActiveManager2 am = ActiveManager2.getInstance();
        // Refreshes the event info only while the manager reports running or pending.
        if (am.isRunning() || am.isPending()) {
            am.refresh();
        }
        ActiveInfo ai = ActiveManager2.getInstance().getActiveInfo();
        // An invalid or expired event shows the placeholder string instead.
        if (ai.isValid && System.currentTimeMillis() <= ai.expireTime) {
            activeInfo.setText(ai.text);
        } else {
            activeInfo.setText(R.string.active_info_empty);
        }
        SharedPreferences prefs = getSharedPreferences("qqdisk.pref.main", Context.MODE_PRIVATE);
        // A missing timestamp defaults to 0, which is never today.
        boolean isChecked = DateUtils.isToday(prefs.getLong(account.getUin() + "checkin_last_time", 0));
        if (isChecked) {
            checkInStatus.setText(R.string.check_in_status_checked1);
        } else {
            // Offline, the status text is left as it is and no request is sent.
            if (!NetworkUtil.isNetworkAvailable(account.getContext())) {
                return;
            }
            // check if checked in
            QQDiskJsonProtoParser.CMD cmd = QQDiskJsonProtoParser.CMD.CHECK_DAILY_SIGN_IN;
            QQDiskJsonProtoParser parser = new QQDiskJsonProtoParser();
            parser.setCmd(cmd);
            QQDiskJsonProto$MessageReqHeader header = parser.getCloudMessageReqHeader(account.getSessionKey());
            QQDiskJsonProto$BaseReqMessage message = new QQDiskJsonProto$CheckDailySignInReqMessage();
            message.setReq_header(header);
            // SignInStatusCallback receives this activity so it can report back.
            SignInStatusCallback recver = new SignInStatusCallback(this);
            message.setServiceCallback(recver);
            cloudRequestSender.send(cmd, message);
        }
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        // Cancels only when the activity is finishing, not on an ordinary pause such as opening
        // CheckInActivity.
        if (isFinishing()) {
            if (activeTask != null) {
                activeTask.cancel(true);
                activeTask = null;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.check_in_entry:
            Intent intent = new Intent(this, CheckInActivity.class);
            startActivity(intent);
            break;
        case R.id.active_entry:
            // Cancels any task still running from an earlier click before starting a new one.
            if (activeTask != null) {
                activeTask.cancel(true);
                activeTask = null;
            }
            activeTask = new ActiveTask(this);
            activeTask.execute();
            break;
        }
    }

    @Override
    public final void onMessageReceived(Message msg) {
        switch (msg.what) {
        case MSG_UPDATE_CHECKIN_STATUS:
            checkInStatus.setText(R.string.check_in_status_checked1);
            break;
        default:
            break;
        }        
    }
}
