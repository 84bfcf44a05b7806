/*
 * Lets the user submit feedback text to the cloud service, with an option to send logs. onCreate
 * wires the input box, submit button and log checkbox to listener objects. The static helpers take
 * the activity as a parameter so those listener classes can reach its fields. sendFeedback builds
 * a USER_FEEDBACK request carrying the text, the local IP and a client info string, then hands it
 * to the app's request sender together with a callback. onMessageReceived treats message code 0 as
 * success and 1 as failure.
 */
package com.qq.qcloud.pref;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.qq.qcloud.AppContext;
import com.qq.qcloud.BaseActivity;
import com.qq.qcloud.R;
import com.qq.qcloud.helper.ClientInfoHelper;
import com.qq.qcloud.proto.QQDiskJsonProto$MessageReqHeader;
import com.qq.qcloud.proto.QQDiskJsonProto$UserFeedbackReqMessage;
import com.qq.qcloud.proto.QQDiskJsonProto$UserFeedbackReqMessage$UserFeedbackReqBody;
import com.qq.qcloud.proto.QQDiskJsonProtoParser;
import com.qq.qcloud.util.NetworkUtil;
import com.qq.qcloud.widget.AlertDialogBuilder;
import com.qq.qcloud.widget.LoadingDialog;
import com.qq.qcloud.widget.ToastBuilder;

public class QQDiskFeedbackActivity extends BaseActivity {

    /**
     * 反馈成功的标志.
     */
    private final int resultSuccess = 0;

    /**
     * 反馈失败的标志.
     */
    private final int resultFailure = 1;

    /**
     * 获取客户端信息的类.
     */
    ClientInfoHelper clientInfoHelper = null;

    /**
     * 应用上下文.
     */
    AppContext appContext2 = null;

    /**
     * Assigned when the object is constructed and points at the activity itself; the toasts in
     * onMessageReceived use it as their context.
     */
    Context context = this;

    /**
     * 反馈输入框.
     */
    EditText feedbackInput = null;

    /**
     * 提交按钮.
     */
    private Button submitButton = null;

    /**
     * 发送日志按钮.
     */
    CheckBox sendLogCheckBox = null;

    /**
     * LoadingDialog.
     */
    LoadingDialog progressDialog = null;

    /**
     * Handler.
     */
    Handler handler = getHandler();

    /**
     * Runs the work on a fresh background thread so it stays off the UI thread; each call starts a
     * new thread.
     */
    static void startSendThread(final QQDiskFeedbackActivity activity, final String content) {
        new Thread(new FeedbackSendRunnable(activity, content)).start();
    }

    static void sendFeedback(final QQDiskFeedbackActivity activity, final String content) {
        // The string takes the form "package_info::<package>;device_info::<device>".
        // clientInfoHelper must already be set by onCreate or this dereference fails.
        String clientInfo = "package_info::" + ClientInfoHelper.getPackageInfo() + ";device_info::"
                + activity.clientInfoHelper.getDeviceInfo();
        String clientIp = NetworkUtil.getLocalIp();
        FeedbackCallback callback = new FeedbackCallback(activity);
        QQDiskJsonProtoParser parser = new QQDiskJsonProtoParser();
        QQDiskJsonProtoParser.CMD cmd = QQDiskJsonProtoParser.CMD.USER_FEEDBACK;
        parser.setCmd(cmd);
        // The header's sequence number comes from the shared app context, so each request draws
        // from the same counter as the app's other requests.
        QQDiskJsonProto$MessageReqHeader reqHeader = parser.getMessageReqHeader(activity.appContext2.getSeq());
        QQDiskJsonProto$UserFeedbackReqMessage message = new QQDiskJsonProto$UserFeedbackReqMessage();
        message.setReq_header(reqHeader);
        message.setServiceCallback(callback);
        message.setReq_body(
                new QQDiskJsonProto$UserFeedbackReqMessage$UserFeedbackReqBody(content, clientIp, clientInfo));
        // The command passed here is the same value set on the parser above. The callback attached
        // to the message is how the reply is reported back.
        activity.appContext2.getCloudRequestSender().send(cmd, message);
    }

    static void startSendLogTask(final QQDiskFeedbackActivity activity) {
        // Trimming means input made only of spaces reaches SendLogTask as an empty string. The
        // task also gets the activity's handler.
        String content = activity.feedbackInput.getText().toString().trim();
        new SendLogTask(activity, activity.handler).execute(new String[] { content });
    }

    /**
     * The soft keyboard is hidden before the dialog appears. The dialog cannot be dismissed by
     * back or an outside tap; its only exits are the "continue" button and the cancel listener.
     */
    static void showSendLogDialog(final QQDiskFeedbackActivity activity) {
        ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
        AlertDialogBuilder builder = new AlertDialogBuilder(activity);
        builder.setMessage(activity.getString(R.string.pref_send_log_tip), 17).setTitle(R.string.perf_send_log)
                .setCancelable(false).setPositiveButton(R.string.continue_str, new SendLogConfirmListener(activity))
                .setCancelListener(new SendLogCancelListener(activity));
        builder.create().show();
    }

    /**
     * SHOW_FORCED keeps the keyboard open until it is explicitly hidden.
     */
    static void showKeyboard(final QQDiskFeedbackActivity activity) {
        ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
                .showSoftInput(activity.feedbackInput, InputMethodManager.SHOW_FORCED);
    }

    @Override
    protected final void onMessageReceived(final Message msg) {
        // The loading dialog is closed for every message code, including codes that are neither
        // success nor failure.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        switch (msg.what) {
            case resultSuccess:
                new ToastBuilder(context).setText(R.string.feedback_suc).show(0);
                // On success the text box is cleared and the log checkbox is unchecked, so the
                // next submission starts from an empty form.
                feedbackInput.setText("");
                sendLogCheckBox.setChecked(false);
                break;
            case resultFailure:
                new ToastBuilder(context).setText(R.string.feedback_fail).show(0);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature has to be requested before setContentView adds content, which is why
        // this step comes first.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_feedback);
        // appContext2 and clientInfoHelper are set here; sendFeedback reads both, so no sending
        // may happen before onCreate.
        appContext2 = AppContext.getInstance();
        clientInfoHelper = ClientInfoHelper.getInstance(appContext2);

        this.feedbackInput = (EditText) findViewById(R.id.pref_user_feedback_text_id);
        this.feedbackInput.setOnFocusChangeListener(new FeedbackFocusListener(this));

        // 输入框默认获取焦点
        feedbackInput.requestFocus();

        this.submitButton = (Button) findViewById(R.id.pref_user_feedback_button_id);
        this.submitButton.setOnClickListener(new FeedbackClickListener(this));

        this.sendLogCheckBox = (CheckBox) findViewById(R.id.pref_send_log_box);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
