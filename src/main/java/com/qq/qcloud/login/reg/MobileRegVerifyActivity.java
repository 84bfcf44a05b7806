/*
 * Shows the phone number being registered, takes the SMS verification code and submits it through
 * the application's RegManager, whose callbacks then drive this screen. When the check returns 0,
 * the code and the registration details go to MobileRegInputPswdActivity and this screen closes. A
 * ResendCountDownTimer keeps the resend button disabled until it runs out. Pressing resend cancels
 * the timer, sets resendPending and asks RegManager to resend. The send-status callback restarts
 * the timer with the wait it reports, while error and security callbacks re-enable the button only
 * if a resend is pending.
 */
package com.qq.qcloud.login.reg;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.activity.BaseFragmentActivity;
import com.qq.qcloud.helper.DensityUtil;
import com.qq.qcloud.helper.InputMethodUtil;
import com.qq.qcloud.utils.AppLog;
import com.qq.qcloud.utils.ToastUtil;
import com.qq.qcloud.widget.TopToast;

public class MobileRegVerifyActivity extends BaseFragmentActivity implements View.OnClickListener{

	private final String tag = "MobileRegisterVerifyActivity";
	private EditText verifyCodeEdit;
	private TextView phoneText;
	private String verifyCode;
	private Button reverifyButton;
	/**
	 * Replaced on every send-status callback; the resend button stays disabled until the current
	 * timer reaches onFinish.
	 */
	private ResendCountDownTimer countDownTimer;
	/**
	 * Counts resend requests for this activity instance; once it reaches 30, a press only shows
	 * the frequency-limit toast.
	 */
	private int resendCount = 0;
	/**
	 * True from a resend request until its outcome arrives; restoreResendButton acts only while it
	 * is set, so errors from a code submission leave a running countdown alone.
	 */
	private boolean resendPending = false;
	private VelneliaApplication app;
	private RegManager regManager = null;
	private int thresholdPx;
	private int userType;
	private String countryName;
	private String countryCode;
	private String phoneNumber;
	/**
	 * Length of the first wait before resending is offered: 30 * 1000 = 30000 ms.
	 */
	private int totalTimeMillis = 30 *1000;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActivityWithoutLock();
        setContentView(R.layout.reg_mobile_verify);
        initTitleBar();
        
        app = VelneliaApplication.getInstance();
		regManager = app.getRegManager();
		// Must be registered before any submit or resend, because every result of those requests
		// arrives only through this callback.
		regManager.setRegCallback(regCallback);
		thresholdPx = DensityUtil.dipToPx(this, 50f);
		
		phoneText = (TextView)findViewById(R.id.reg_phone_num);
		verifyCodeEdit = (EditText)findViewById(R.id.reg_verify);
		verifyCodeEdit.addTextChangedListener(verifyTextWatcher);
		
		reverifyButton = (Button)findViewById(R.id.reg_reverify);
		reverifyButton.setOnClickListener(this);
		// Stays disabled until the first countdown's onFinish enables it.
		reverifyButton.setEnabled(false);
		
		Bundle bundle = getIntent().getExtras();
		// Intent extras take priority; the saved state is read only when the intent carries no
		// extras at all.
		if(bundle != null){
			userType = bundle.getInt("type");
			countryName = bundle.getString("country_name");
			countryCode = bundle.getString("country_code");
			phoneNumber = bundle.getString("phone");
		}else {
			if(savedInstanceState !=null){
				userType = savedInstanceState.getInt("type");
				countryName = savedInstanceState.getString("country_name");
				countryCode = savedInstanceState.getString("country_code");
				phoneNumber = savedInstanceState.getString("phone");
			}
		}
		phoneText.setText("+"+countryCode+" "+phoneNumber);  
		// Ticks once a second to update the button label; the button is enabled in onFinish.
		countDownTimer = new ResendCountDownTimer(totalTimeMillis, 1000);
		countDownTimer.start();
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Copies the values from the intent extras, not from the fields, so nothing is saved when
		// the activity was started without extras.
		Bundle bundle = getIntent().getExtras();
		if(bundle !=null){
			outState.putInt("type", bundle.getInt("type"));
			outState.putString("country_name", bundle.getString("country_name"));
			outState.putString("country_code", bundle.getString("country_code"));
			outState.putString("phone", bundle.getString("phone"));
		}
	}
	
	private void initTitleBar() {
		setTitleText(R.string.velnelia_mobile_reg_verify_text) ;
        // The right title button uses the same onClick; its id is not reg_reverify, so it falls to
        // the default branch and submits the code.
        setRightTextBtn(R.string.next_step, this);
	}
	
	private void submitVerifyCode() {
		// Trimmed, so whitespace-only input counts as empty. It is kept in a field so the success
		// callback forwards exactly the code that was checked.
		verifyCode = verifyCodeEdit.getText().toString().trim();
		if(TextUtils.isEmpty(verifyCode)){
			ToastUtil.show(this, R.string.mobile_reg_verify_empty, TopToast.Type.ERROR);
		}else {
			// Not cancelable, so the dialog stays until one of the RegManager callbacks dismisses
			// it.
			showLoadingTip(R.string.tip_reg_verify_sending, false);
			
			regManager.submitCheckMsg(verifyCode);
		}
	}
	
	RegManager.RegCallback regCallback = new RegManager.RegCallback() {
		@Override
		public void onRegError(int step) {
			AppLog.log(tag, "onRegError:"+step);
			dismissLoadingDialog();
			restoreResendButton();
		}
		@Override
		public void onRegSubmitCheckMsg(int ret) {
			AppLog.log(tag, "onRegSubmitCheckMsg:"+ret);
			dismissLoadingDialog();
			// Only 0 moves on; any other value keeps the user on this screen with a failure toast.
			if(ret == 0){
				Intent intent = new Intent();
				intent.setClass(MobileRegVerifyActivity.this, MobileRegInputPswdActivity.class);
				intent.putExtra("code", verifyCode);
				intent.putExtra("type", userType);
				intent.putExtra("country_Name", countryName);
				intent.putExtra("country_code", countryCode);
				intent.putExtra("phone", phoneNumber);
				startActivity(intent);
				// Finishing removes this screen from the back stack once the code has been
				// accepted.
				finish();
			}
			else
			{
				AppLog.log(tag, "OnRegSubmitMsgChk error:"+ret);
				ToastUtil.show(MobileRegVerifyActivity.this, R.string.login_verify_failed_toast, TopToast.Type.ERROR);
			}
		}
		@Override
		public void onRegQueryClientSendedMsgStatus(int ret, int next_chk_time, int total_time_over) {
			AppLog.log(tag, "onRegQueryClientSendedMsgStatus:"+ret+" next_chk_time="+next_chk_time+" total_time_over="+total_time_over);
			dismissLoadingDialog();
			// resendPending is cleared before the new timer starts, so a later error cannot
			// re-enable the button during this countdown. next_chk_time is treated as seconds: 60
			// gives a 60000 ms countdown. total_time_over is only logged.
			resendPending = false;
			countDownTimer = new ResendCountDownTimer(next_chk_time*1000, 1000);
			countDownTimer.start();
		}
		@Override
		public void onRegCheckValidUrl(String valid_url) {
			AppLog.log(tag, "onRegCheckValidUrl:"+valid_url);
			dismissLoadingDialog();
			// valid_url is only logged; the user sees a security toast, and a pending resend gets
			// its button back.
			restoreResendButton();
			ToastUtil.show(MobileRegVerifyActivity.this, R.string.mobile_reg_security_rtn, TopToast.Type.ERROR);
		}
	};
	
	/**
	 * Re-enables the resend button when a resend request ended without a send status.
	 */
	private void restoreResendButton() {
		if(resendPending){
			resendPending = false;
			reverifyButton.setText(R.string.reg_reverify_get);
			reverifyButton.setEnabled(true);
		}
	}
	
	private void resendVerifyCode() {
		
		// Disabled before the limit check, so after 30 resends the button also stays disabled once
		// the toast is shown.
		reverifyButton.setEnabled(false);
		if(resendCount<30){
			resendCount++;
			// Cancels the running timer so its onFinish cannot re-enable the button while the
			// resend request is in flight.
			countDownTimer.cancel();
			resendPending = true;
			showLoadingTip(R.string.tip_login_loading, false);
			
			regManager.resendCheckMsg();
		}
		else
		{
			ToastUtil.show(this, R.string.mobile_reg_verify_refresh_frequency_limit, TopToast.Type.ERROR);
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.reg_reverify: 
				resendVerifyCode();
				break; 
			default:
				submitVerifyCode();
				break;
		}		
	}
	
	public void onBlankClick(View v) {
		hideKeyboard();
	}
	
	/**
	 * Inner class, so it writes directly to the activity's reverifyButton on each tick and at the
	 * end.
	 */
	class ResendCountDownTimer  extends CountDownTimer{
		
		public ResendCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}
		@Override
		public void onFinish() {
			reverifyButton.setText(R.string.reg_reverify_get);
			reverifyButton.setEnabled(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Whole seconds left, rounded down: 15400 ms remaining shows the label followed by
			// "(15)".
			reverifyButton.setText(getString(R.string.reg_reverify_text)+"("+millisUntilFinished / 1000 + ")");
		}
	}
	
	private TextWatcher verifyTextWatcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
		
		@Override
		public void afterTextChanged(Editable s) {
			String verifyStr  = verifyCodeEdit.getText().toString();
			if(!TextUtils.isEmpty(verifyStr)) {}
		}
	};
	
	private void showLoadingTip(int id, boolean cancelable){
		// Closes the soft keyboard before the loading dialog appears.
		hideKeyboard();
		showLoadingDialog(true, getString(id), cancelable,-1,0, null);
	}
	
	private void hideKeyboard() {
		// getCurrentFocus() returns null when no view has focus; the guard skips hiding in that
		// case.
		if(getCurrentFocus()!=null)
		InputMethodUtil.hideSoftInput(getCurrentFocus().getWindowToken(), 2);
	}

}
