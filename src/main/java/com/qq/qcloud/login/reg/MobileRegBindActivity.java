/*
 * Shows a phone number that is already bound to an account and lets the user either start a new
 * registration or go to login with that number. onCreate reads ret, type, country and phone from
 * the launching intent, or from saved state when the intent has no extras. It also points the
 * application's shared RegManager at regCallback so registration replies reach this screen. For
 * status 0 the callback submits the mobile number; a ret 0 download-message reply or status 2
 * opens MobileRegVerifyActivity with the same type, country and phone.
 */
package com.qq.qcloud.login.reg;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.activity.BaseFragmentActivity;
import com.qq.qcloud.activity.VelneliaRootActivity;
import com.qq.qcloud.helper.DensityUtil;
import com.qq.qcloud.utils.AppLog;
import com.qq.qcloud.utils.ToastUtil;
import com.qq.qcloud.widget.TopToast;

public class MobileRegBindActivity extends BaseFragmentActivity implements View.OnClickListener {
	private VelneliaApplication app;
	private int regType = 1;
	private int regStatus;
	private String countryName;
	private String countryCode;
	private String phone;

	/**
	 * Taken from the application object in onCreate, where its callback is set to regCallback, so
	 * replies to requests on it are handled below.
	 */
	private RegManager regManager= null;
	private int dpMargin;
	private int ret = 0;

	private TextView bindUinText;
	private TextView unbindText;
	private TextView loginButton;

	private final String appName = "velnelia";
	private final String appVersion = "1.1";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActivityWithoutLock();
		setContentView(R.layout.reg_mobile_bind);
		initTitle();

		app = VelneliaApplication.getInstance();
		regManager = app.getRegManager();
		regManager.setCallback(regCallback);
		dpMargin = DensityUtil.dip2px(this, 50.0F);
		bindUinText = (TextView) findViewById(R.id.bind_uin);
		unbindText = (TextView) findViewById(R.id.reg_unbind);
		loginButton = (TextView) findViewById(R.id.login_button);

		Bundle b = getIntent().getExtras();
		if (b != null) {
			ret = b.getInt("ret");
			regType = b.getInt("type");
			countryName = b.getString("country_name");
			countryCode = b.getString("country_code");
			phone = b.getString("phone");
		} else if (savedInstanceState != null) {
			ret = savedInstanceState.getInt("ret");
			regType = savedInstanceState.getInt("type");
			countryName = savedInstanceState.getString("country_name");
			countryCode = savedInstanceState.getString("country_code");
			phone = savedInstanceState.getString("phone");
		}

		// The fields are shown as read, so a missing country code or phone appears as the text
		// "null" in the label.
		bindUinText.setText("+" + countryCode + " " + phone);
		unbindText.setOnClickListener(this);
		loginButton.setOnClickListener(this);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// Saves the same five keys that onCreate reads, copied from the intent extras rather than
		// from the fields, and only when the intent carried extras.
		Bundle b = getIntent().getExtras();
		if (b != null) {
			outState.putInt("ret", b.getInt("ret"));
			outState.putInt("type",
					b.getInt("type"));
			outState.putString("country_name",
					b.getString("country_name"));
			outState.putString("country_code",
					b.getString("country_code"));
			outState.putString("phone",
					b.getString("phone"));
		}

	}

	private void initTitle() {
		setTitleText(R.string.mobile_reg_bind_title);
	}

	@Override
	public boolean onBackBtnClick() {
		finish();
		return true;
	}

	@Override
	public void onClick(View v) {
		// Only the unbind text and the login button register this listener; clicks with any other
		// id do nothing.
		switch(v.getId()) {
		case R.id.reg_unbind:
			goToRegister();
			break;
		case R.id.login_button:
			goToLogin();
			break;
		}
	}

	private void goToRegister() {
		Intent intent = new Intent(this, MobileRegActivity.class);
		startActivity(intent);
		// Finishing here means that going back from the registration screen does not return to
		// this one.
		finish();
	}

	private void goToLogin() {
		// Every tracked activity except this one is finished first; FLAG_ACTIVITY_CLEAR_TOP and
		// the finish below then leave the root activity on top.
		VelneliaApplication.getInstance().getActivityStack().finishAllExcept(this);
		Intent intent = new Intent(this, VelneliaRootActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		if (!TextUtils.isEmpty(phone)) {
			String account = phone;
			// Foreign numbers log in as country code + number, zero-padded to 13 digits
			if (!"86".equals(countryCode)) {
				// For example, countryCode "852" and phone "12345678" give "85212345678", which is
				// parsed as a long and formatted as "0085212345678"; with code "86" the bare phone
				// is kept.
				account = String.valueOf(countryCode + phone);
				account = String.format("%013d", Long.parseLong(account));
			}
			intent.putExtra("LOGIN_ACCOUT", account);
		}
		// These extras differ from MobileRegResultActivity, which sends AUTO_LOGIN true and
		// neither LOGIN_ACCOUT nor LOGIN_FROM_REG.
		intent.putExtra("AUTO_LOGIN", false);
		intent.putExtra("skip_splash", true);
		intent.putExtra("internal_jump", true);
		intent.putExtra("LOGIN_FROM_REG", true);
		startActivity(intent);
		finish();
	}

	private void showSecurityError() {
		ToastUtil.show(this, R.string.mobile_reg_security_rtn,
				TopToast.Type.ERROR);
	}

	RegManager.RegCallback regCallback = new RegManager.RegCallback() {

		@Override
		public void onRegCheckUploadMsg(String mobile, String msg) {
			// The upload-message and valid-URL replies both end with the same security error toast
			// and close the loading dialog.
			AppLog.d("MobileRegBindActivity", "onRegCheckUploadMsg: mobile="
					+ mobile + " msg=" + msg);
			ToastUtil.show(MobileRegBindActivity.this, R.string.mobile_reg_security_rtn,
					TopToast.Type.ERROR);
			dismissLoadingDialog();
		}

		@Override
		public void onRegCheckValidUrl(String url) {
			AppLog.d("MobileRegBindActivity", "onRegCheckValidUrl:" + url);
			dismissLoadingDialog();
			ToastUtil.show(MobileRegBindActivity.this, R.string.mobile_reg_security_rtn,
					TopToast.Type.ERROR);
		}

		@Override
		public void onRegCheckDownloadMsg(int ret, String msg) {
			AppLog.d("MobileRegBindActivity", "onRegCheckDownloadMsg:" + ret);
			dismissLoadingDialog();
			// Only ret 0 moves on, passing the type, country and phone this screen received; any
			// other ret shows the reply's msg as an error toast and keeps this screen open.
			if (ret == 0) {
				Intent intent = new Intent();
				intent.setClass(MobileRegBindActivity.this,
						MobileRegVerifyActivity.class);
				intent.putExtra("type", regType);
				intent.putExtra("country_name", countryName);
				intent.putExtra("country_code", countryCode);
				intent.putExtra("phone", phone);
				startActivity(intent);
				finish();
			} else {
				ToastUtil.show(MobileRegBindActivity.this, msg, TopToast.Type.ERROR);
			}
		}

		@Override
		public void onRegError(int ret) {
			AppLog.d("MobileRegBindActivity", "onRegError:" + ret);
			// Errors only close the loading dialog; no message is shown.
			dismissLoadingDialog();
		}

		@Override
		public void onRegGetAccount(int ret, long uin) {
			AppLog.d("MobileRegBindActivity", "onRegGetAccount ret=" + ret);
		}

		@Override
		public void onRegSubmitCheckMsg(int ret) {
			AppLog.d("MobileRegBindActivity", "onRegSubmitCheckMsg ret="
					+ ret);
		}

		@Override
		public void onRegQueryAccount(int btn) {
			AppLog.d("MobileRegBindActivity", "onRegQueryAccount:" + btn);
			// Statuses 1 and 3 are rejected before the switch
			if (btn != 1 && btn != 3) {
				regStatus = btn;
				switch (regStatus) {
				case 0:
				case 1: {
					// Outside country code 86 the number is sent as code, hyphen and number, e.g.
					// "852-12345678", unlike the unhyphenated account built in goToLogin.
					String phone = MobileRegBindActivity.this.phone;
					if (!"86".equals(countryCode)) {
						phone = countryCode + "-" + MobileRegBindActivity.this.phone;
					}
					AppLog.d("MobileRegBindActivity", "RegSubmitMobile phone=" + phone);
					regManager.submitMobile(phone,
							appName, appVersion, 0,
							2,
							0);
				}
					break;
				case 2:
				case 3:
					dismissLoadingDialog();
					// Status 2 skips the mobile submission and opens the verify screen directly,
					// with the same extras as onRegCheckDownloadMsg.
					Intent intent = new Intent();
					intent.setClass(MobileRegBindActivity.this,
							MobileRegVerifyActivity.class);
					intent.putExtra("type", regType);
					intent.putExtra("country_name", countryName);
					intent.putExtra("country_code", countryCode);
					intent.putExtra("phone", phone);
					startActivity(intent);
					finish();
					break;
				default:
					// Any status other than 0 and 2 reaching the switch ends in the security error
					// toast.
					showSecurityError();
				}
			} else {
				showSecurityError();
			}
		}
	};
}
