/*
 * Collects a feedback text and a contact string and submits them, optionally after uploading logs.
 * Pressing send (onClick) checks the network and a non-empty contact. It then either calls
 * sendFeedback directly or, with the log switch on, runs ReportLogTask, which issues a "ReportLog"
 * request and on success forwards the same text to sendFeedback. Both paths attach a DeviceInfo
 * string and end in a message with what 0 (success dialog) or 1 (failure bubble), and handleMsg
 * consumes it after dismissing the loading dialog. Dialog buttons come back to onDialogClick by
 * request codes 0 to 4, and the async callbacks hold the activity only weakly.
 */
package com.qq.qcloud.activity.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.activity.BaseFragmentActivity;
import com.qq.qcloud.helper.SoftKeyboardStateListener;
import com.qq.qcloud.proto.VelneliaClient;
import com.qq.qcloud.proto.helper.QQDiskReqArg;
import com.qq.qcloud.utils.AsyncJob;
import com.qq.qcloud.utils.LogUtils;
import com.qq.qcloud.utils.NetworkUtils2;
import com.qq.qcloud.utils.SizeFormatter;
import com.qq.qcloud.widget.SettingItem;
import com.tencent.wns.ipc.RemoteData;

import app.channel.CmdChannel;
import cmd.CmdContext;
import cmd.ProtoCallback;
import app.provider.UserActivityTracker;
import device.info.BuildInfo;
import ui.dialog.AlertDialogFragment;
import ui.dialog.BaseDialogFragment;
import app.collect.CursorUtils;
import app.collect.NetworkChecker;
import task.TaskRunner;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;

public class FeedbackActivity extends BaseFragmentActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Its switchButton decides in onClick whether logs are uploaded before the feedback. It starts
     * unchecked in initViews, and its window token is what hideKeyboard uses.
     */
    public SettingItem sendLogSwitch;
    private static final String TAG = "FeedbackActivity";
    private static final String DIALOG_DIALOG_TAG_SEND = "dlg_send_tag";
    private static final String DIALOG_DIALOG_TAG_NO_WORDS_CONFIRM = "dlg_no_words_confirm_tag";
    private static final String DIALOG_DIALOG_TAG_SEND_SUC = "dlg_send_suc_tag";
    /**
     * Used in onClick only to reach the application context for the network check.
     */
    public Context context = this;
    public EditText feedbackEdit = null;
    public EditText contactEdit = null;
    /**
     * Holds the latest log upload task so that dialog request code 3 can cancel it; it stays null
     * until sendLog runs.
     */
    public ReportLogTask reportTask;

    /**
     * Opens the screen from any activity with no extras.
     */
    public static void start(Activity act) {
        act.startActivity(new Intent(act, FeedbackActivity.class));
    }

    /**
     * Turns the feedback command result into what codes 0 and 1 for the activity. The weak
     * reference keeps a pending request from holding a closed screen in memory, and a result for a
     * collected or finishing activity is dropped.
     */
    public static class FeedbackCallback implements ProtoCallback<VelneliaClient.VelneliaActFeedBackRsp> {
        public WeakReference<FeedbackActivity> activityRef;

        public FeedbackCallback(FeedbackActivity act) {
            this.activityRef = new WeakReference<FeedbackActivity>(act);
        }

        @Override
        public void onError(int err_code, String msg, VelneliaClient.VelneliaActFeedBackRsp rsp) {
            LogUtils.logWarn(TAG, "feedback failed. error=" + err_code);
            final WeakReference<FeedbackActivity> act = this.activityRef;
            FeedbackActivity target = act.get();
            if (target != null && !target.isFinishing()) {
                // The server message goes out as the payload so handleMsg can show it in the
                // failure bubble; err_code is only logged.
                target.sendMessage(1, msg);
            }
        }

        @Override
        public void onSuccess(VelneliaClient.VelneliaActFeedBackRsp rsp, CmdContext.CallbackInfo info) {
            LogUtils.logInfo(TAG, "feedback succeed.");
            final WeakReference<FeedbackActivity> act = this.activityRef;
            FeedbackActivity target = act.get();
            if (target != null && !target.isFinishing()) {
                target.sendMessage(0, null);
            }
        }
    }

    /**
     * Takes a snapshot of device facts at construction. toString renders them as one flat
     * JSON-style object, which both sending paths attach as extra info.
     */
    public static class DeviceInfo {
    	
    	public String osVersion = "";
    	public String manufacturer = "";
    	public String model = "";
    	public String velneliaVersion = "";
    	public String network = "";
    	public String storageFreeSize = "";
    	
    	public DeviceInfo() {
    		VelneliaApplication app = VelneliaApplication.getInstance();
    		osVersion = Build.VERSION.RELEASE;
    		manufacturer = BuildInfo.getManufacturer();
    		model = Build.MODEL;
    		// Filled from the application's device identity, whatever the field name suggests.
    		velneliaVersion = app.getDeviceIdentity();
    		// Maps the network type code to a label: 1 is 2G, 2 is 3G, 3 is Wifi, 4 is PCNet and
    		// 20 is 5G. Every other value becomes "None", whatever its position among the cases.
    		switch (NetworkUtils2.getNetworkType(app)) {
			case 20:
				network = "5G";
				break;
    		default:
    			network = "None";
    			break;
    		case 1:
    			network = "2G";
    			break;
    		case 2:
    			network = "3G";
    			break;
    		case 3:
    			network = "Wifi";
    			break;
    		case 4:
    			network = "PCNet";
    			break;
    		}
    		// Free storage is sent as a formatted size string rather than a byte count.
    		storageFreeSize = SizeFormatter.formatBytes(CursorUtils.getStorageFreeSize());
    	}
    	
		@Override
		public String toString() {
			// Keys come out in a fixed order and every value is quoted, e.g.
			// {"os_version":"13",...,"network":"Wifi","storage_freesize":"..."}. Only the last
			// pair has no trailing comma.
			StringBuffer sb = new StringBuffer();
			sb.append("{");
			sb.append("\"").append("os_version").append("\"").append(":").append("\"").append(osVersion).append("\"").append(",");
			sb.append("\"").append("manufacturer").append("\"").append(":").append("\"").append(manufacturer).append("\"").append(",");
			sb.append("\"").append("model").append("\"").append(":").append("\"").append(model).append("\"").append(",");
			sb.append("\"").append("velnelia_version").append("\"").append(":").append("\"").append(velneliaVersion).append("\"").append(",");
			sb.append("\"").append("network").append("\"").append(":").append("\"").append(network).append("\"").append(",");
			sb.append("\"").append("storage_freesize").append("\"").append(":").append("\"").append(storageFreeSize).append("\"");
			sb.append("}");
			return sb.toString();
		}
    }
    
    /**
     * Uploads logs through the client proxy in the background, then either reports success or
     * chains into sendFeedback. The outcome comes through the request callback, not through the
     * Boolean that doInBackground returns.
     */
    public static class ReportLogTask extends AsyncJob<Boolean> {
        public final String feedback;
        /**
         * Matches case 0 in handleMsg, the success dialog; failureWhat matches case 1, the failure
         * bubble.
         */
        public final int successWhat = 0;
        public final int failureWhat = 1;
        /**
         * Set by cancelTask and checked in handleResult, so a response that arrives after
         * cancellation is ignored.
         */
        public final AtomicBoolean canceled;
        public WeakReference<FeedbackActivity> activityRef;
        public WeakReference<Handler> handlerRef;

        /**
         * The handler goes both to AsyncJob through super and into a weak reference here;
         * handleResult posts only through the weak copy.
         */
        public ReportLogTask(String feedback, FeedbackActivity feedbackActivity, Handler handler) {
            super(handler);
            this.feedback = feedback;
            activityRef = new WeakReference<FeedbackActivity>(feedbackActivity);
            handlerRef = new WeakReference<Handler>(handler);
            canceled = new AtomicBoolean(false);
        }

        @Override
        public Boolean doInBackground(TaskRunner.TaskContext context) {
            VelneliaApplication app = VelneliaApplication.getInstance();
            DeviceInfo info = new DeviceInfo();
            app.getWnsClientProxy().sendRequestWithDayExpiry(app.getUin(), "ReportLog", feedback, System.currentTimeMillis(),
            		info.toString(), new com.tencent.wns.ipc.e_2() {
                @Override
                public void c(RemoteData.RemoteLongCallData subscribeData, RemoteData.TransferResult response) {
                    handleResult(response);
                }
            });
            return true;
        }

        /**
         * Drops the result if the task was cancelled or if the handler or activity has been
         * collected. On success with empty feedback it posts successWhat directly. Otherwise
         * success chains into sendFeedback, so the final message comes from FeedbackCallback, and
         * a failure posts failureWhat with the business message.
         */
        public final void handleResult(RemoteData.TransferResult resp) {
            int wnsCode = resp.getWnsCode();
            int bizCode = resp.getBizCode();
            String msg = resp.getBizMsg();
            LogUtils.logInfo(TAG, "wns code:" + wnsCode + ", bizCode:" + bizCode + ",bizMsg:" + msg);
            final Handler handler = handlerRef.get();
            FeedbackActivity activity = activityRef.get();
            if (canceled.get() || handler == null || activity == null) {
                LogUtils.logInfo(TAG, "is canceled!");
                return;
            }
            // Success needs both a zero wnsCode and a zero bizCode; either being non-zero is a failure.
            if (wnsCode == 0 && bizCode == 0) {
            	// When sendLog builds the text it is contact + "\n" + feedback, so it is never
            	// empty and success always goes on to sendFeedback.
            	if (TextUtils.isEmpty(feedback)) {
            		handler.sendEmptyMessage(successWhat);
            	} else {
            		activity.sendFeedback(feedback);
            	}
            } else {
            	Message.obtain(handler, failureWhat, msg).sendToTarget();
            }

        }

        public void cancelTask() {
            // The flag is set before the job is cancelled, so a callback arriving meanwhile
            // already sees it.
            canceled.set(true);
            super.cancel(true);
        }


        @Override
        public void onCancelled() {
            super.onCancelled();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dismissLoadingDialog();
        setContentView(R.layout.activity_feedback);
        setTitleText(R.string.feedback_title);
        // The right title button is the send action, and its clicks land in this class's onClick.
        setRightTextBtn(R.string.feedback_send, this);
        initViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the loading dialog so one shown for a pending send does not outlive the screen.
        dismissLoadingDialog();
    }

    @Override
    public boolean onDialogClick(int reqCode, Bundle extras) {
        // Request codes: 0 is the log confirm's continue (upload now) and 1 its negative button
        // (back to typing). 2 is the success dialog's confirm (clears the text), 3 cancels the
        // running log task, and 4 is the no-contact prompt's confirm. Only codes 0 to 3 return
        // true.
        switch (reqCode) {
            case 0:
                sendLog();
                dismissDialogByTag(DIALOG_DIALOG_TAG_SEND);
                return true;
            case 1:
                showInputMethod();
                dismissDialogByTag(DIALOG_DIALOG_TAG_SEND);
                return true;
            case 2:
                feedbackEdit.setText("");
                showInputMethod();
                dismissDialogByTag(DIALOG_DIALOG_TAG_SEND_SUC);
                return true;
            case 3:
                // Relies on sendLog having already created reportTask.
                reportTask.cancelTask();
                return true;
            case 4:
            	showInputMethod();
                dismissDialogByTag(DIALOG_DIALOG_TAG_NO_WORDS_CONFIRM);
            	break;
        }
        return false;
    }


    @Override
    public void onUserInteraction() {
        // Records the interaction before the default handling runs.
        UserActivityTracker.recordActivity();
        super.onUserInteraction();
    }

    // 提示用户没有输入联系方式
    public final void showNoContactDialog() {
        // Request code 4 routes the confirm click back to onDialogClick, which reopens the
        // keyboard.
        final AlertDialogFragment dialog = new AlertDialogFragment.Builder()
                .setMessage(getString(R.string.input_contactway_please))
                .setPositiveButton(getString(R.string.feedback_confirm), 4)
                .build();
        dialog.show(getSupportFragmentManager(), DIALOG_DIALOG_TAG_NO_WORDS_CONFIRM);
    }

    // 发送成功对话框
    public final void showSendSuccessDialog() {
        // Request code 2 routes the confirm click to onDialogClick, which clears the feedback text
        // for a new entry.
        final AlertDialogFragment dialog = new AlertDialogFragment.Builder()
                .setMessage(getString(R.string.feedback_send_succ))
                .setPositiveButton(getString(R.string.feedback_confirm), 2)
                .build();
        dialog.show(getSupportFragmentManager(), DIALOG_DIALOG_TAG_SEND_SUC);
    }

    @Override
    public void handleMsg(Message msg) {
        // Any result closes the loading dialog first. what 0 shows the success dialog, and what 1
        // shows a failure bubble with the message string from obj.
        dismissLoadingDialog();
        switch (msg.what) {
            case 0:
                showSendSuccessDialog();
                break;
            case 1:
                showBubbleFail((String)msg.obj);
                break;
        }
    }

    public final void initViews() {
        sendLogSwitch = (SettingItem) findViewById(R.id.item_send_log_switch);
        // The switch starts off on every launch, so log upload is chosen per submission.
        sendLogSwitch.switchButton.setChecked(false);
        sendLogSwitch.switchButton.setOnCheckedChangeListener(this);
        feedbackEdit = (EditText) findViewById(R.id.pref_user_feedback_text_id);
        contactEdit = (EditText) findViewById(R.id.pref_user_feedback_contactway_id);
        // When isWxLogin is false, the contact is prefilled with "QQ:" plus the uin and focus goes
        // to the feedback text. Otherwise the contact field takes focus so the user fills it in.
        if(!VelneliaApplication.getInstance().isWxLogin())
        {
        	contactEdit.setText("QQ:" + VelneliaApplication.getInstance().getUin());	
        	feedbackEdit.requestFocus();
        	feedbackEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					// On any focus change, gained or lost, the window is told to keep the keyboard
					// shown and resize the layout around it.
					getWindow().setSoftInputMode(
							WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE |
							WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
				}
			});
        }
        else
        {
        	contactEdit.requestFocus();
        	contactEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					getWindow().setSoftInputMode(
							WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE |
							WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
				}
			});
        }
	}

    @Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		
	}

    /**
     * SHOW_FORCED keeps the keyboard up for the feedback field until it is explicitly hidden.
     */
    public final void showInputMethod(){
    	((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).showSoftInput(feedbackEdit, InputMethodManager.SHOW_FORCED);
    }
    
	@Override
	public void onClick(View v) {
		// Network status is checked first and the contact second, so an empty contact is only
		// reported when sending is possible.
		if(!checkAndShowNetworkStatus()) return;
		// 未填写联系方式提示
		String contactEditStr = contactEdit.getText().toString().trim();
		if(TextUtils.isEmpty(contactEditStr))
		{
			showNoContactDialog();
			return;
		}
		// 发送日志
		if(sendLogSwitch.switchButton.isChecked())
		{
			// With logs requested and a network available, the upload starts at once. Otherwise
			// showSendLogDialog asks first, and its continue button (code 0) still ends in
			// sendLog.
			if (NetworkChecker.isNetworkAvailable(context.getApplicationContext())) {
				sendLog();
			}else {
				showSendLogDialog();
			}
		}
		else
		{
			// Both parts are trimmed and joined with the contact first, e.g. contact "QQ:123" and
			// text "crash" give "QQ:123\ncrash".
			String feedbacktext = contactEdit.getText().toString().trim() + "\n" + feedbackEdit.getText().toString().trim();
			LogUtils.logInfo(TAG,"feedbacktext==>" + feedbacktext);
			showLoadingDialog(getString(R.string.feedback_sendding));
			sendFeedback(feedbacktext);
		}
	}
	
	/**
	 * Sends the text with a fresh DeviceInfo string through CmdChannel. The result arrives in
	 * FeedbackCallback, which also serves the log path after a successful upload.
	 */
	public final void sendFeedback(final String feedback) {
		QQDiskReqArg.VelneliaActFeedBackReq_Arg arg = new QQDiskReqArg.VelneliaActFeedBackReq_Arg();
		arg.setFeedback(feedback);
		arg.setInfo((new DeviceInfo()).toString());
		CmdChannel.getInstance().sendArgAsync(arg, new FeedbackCallback(this));
	}

	public final void showSendLogDialog() {
		// Hides the keyboard before the confirm dialog appears. Continue is request code 0 and the
		// negative button is code 1, both handled in onDialogClick.
		hideKeyboard();
		final AlertDialogFragment dialog = new AlertDialogFragment.Builder()
		.setTitle2(getString(R.string.feedback_send_log_title))
		.setMessage(getString(R.string.feedback_send_log_confirm))
		.setNegativeId(1)
		.setPositiveButton(getString(R.string.feedback_send_log_continue), 0).build();
		dialog.show(getSupportFragmentManager(), DIALOG_DIALOG_TAG_SEND);
	}
	
	/**
	 * Builds the same contact-newline-feedback text as the direct path and hands it to a new
	 * ReportLogTask bound to this activity's handler. The loading dialog stays until handleMsg
	 * runs.
	 */
	public final void sendLog() {
		showLoadingDialog(getString(R.string.feedback_sendding));
		String errmsg = contactEdit.getText().toString().trim() + "\n" + feedbackEdit.getText().toString().trim();
		LogUtils.logInfo(TAG,"errmsg==>" + errmsg);
		reportTask = new ReportLogTask(errmsg, this, getHandler());
		reportTask.execute();
	}

	public final void dismissDialogByTag(final String tag){
		// findFragmentByTag returns null when no fragment with that tag is present, and then
		// nothing is dismissed.
		BaseDialogFragment dialog = (AlertDialogFragment) getSupportFragmentManager().findFragmentByTag(tag);
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	public final void hideKeyboard() {
		// Any view attached to the window supplies a usable token; the null check covers calls
		// made before initViews.
		if (sendLogSwitch != null) {
			SoftKeyboardStateListener.hideSoftKeyboard(sendLogSwitch.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
}
