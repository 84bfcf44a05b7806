/*
 * Collects a phone number and calling code for registration and hands them to the RegManager,
 * whose callback picks the next screen. The title bar's next button is toggled through message 1
 * in handleMsg: arg1 1 enables it and 0 disables it. The checkbox listener and text watcher send
 * that message so the button is enabled only with a non-empty number and the agreement checked.
 * Submitting checks network, agreement and a trimmed number, then queries the account;
 * onRegQueryAccount opens the bind or verify screen, submits the number, or shows an error.
 */
package com.qq.qcloud.login.reg;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.activity.BaseFragmentActivity;
import com.qq.qcloud.helper.DensityUtil;
import com.qq.qcloud.helper.InputMethodUtil;
import com.qq.qcloud.utils.AppLog;
import com.qq.qcloud.utils.NetworkUtils;
import com.qq.qcloud.utils.ToastUtil;
import com.qq.qcloud.widget.TopToast;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public class MobileRegActivity extends BaseFragmentActivity implements
		View.OnClickListener, View.OnFocusChangeListener {

	private VelneliaApplication app;
	private TextView areaText;
	private View areaSelectView;
	private EditText phoneInput;
	private View phoneClearView;
	private CheckBox agreeCheckBox;
	private TextView agreementLink;
	private boolean hasPhoneInput;
	private int clearMarginPx;

	private final String appId = "velnelia";
	private final String appVersion = "1.1";

	private RegManager regManager = null;
	private String countryCode, phone, countryName;
	/**
	 * Read from the intent extra "type" and defaulting to 1; only type 1 makes checkAndSubmit
	 * query the account.
	 */
	private int regType;
	private int accountStatus;
	/**
	 * Set to the query result minus one, only for results 1 and 3, so it is 0 or 2; goToBind
	 * passes it on as "ret".
	 */
	private int bindRet = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActivityWithoutLock();
		setContentView(R.layout.reg_mobile_input);
		app = VelneliaApplication.getInstance();
		regManager = app.getRegManager();
		// Query and submit results from the manager come back to regCallback once it is registered
		// here.
		regManager.setRegCallback(regCallback);
		clearMarginPx = DensityUtil.dipToPx(this, 50.0F);
		countryName = getString(R.string.mobile_reg_default_country);
		countryCode = "86";
		areaText = (TextView) findViewById(R.id.reg_area);
		areaText.setText(countryName + " +" + countryCode);
		areaSelectView = findViewById(R.id.reg_area_select);
		areaSelectView.setOnClickListener(this);
		phoneInput = (EditText) findViewById(R.id.reg_phone);
		phoneClearView = findViewById(R.id.reg_phone_clear);
		agreeCheckBox = (CheckBox) findViewById(R.id.reg_agree);
		// Unchecking always disables next. Checking enables it only when the field already holds
		// text; otherwise the button keeps its state.
		agreeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (!isChecked) {
					sendMessage(1, 0, 0);
				} else {
					String phone = phoneInput.getText().toString();
					if (phone != null && !(phone.equals(""))) {
						sendMessage(1, 1, 0);
					}
				}
			}
		});

		agreementLink = (TextView) findViewById(R.id.reg_agree_1);
		agreementLink.setOnClickListener(this);
		// A number passed in the intent is set before the watcher is attached, so that fill sends
		// no message 1 by itself.
		phone = getIntent().getStringExtra("phone");
		regType = getIntent().getIntExtra("type", 1);
		if (null != phone) {
			phoneInput.setText(phone);
		}
		phoneInput.addTextChangedListener(phoneTextWatcher);
		phoneClearView.setOnClickListener(this);

		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		// autoFillPhone runs after the watcher is attached, so a number it fills does trigger
		// afterTextChanged. hasPhoneInput is then recomputed from whatever the field holds.
		autoFillPhone();
		hasPhoneInput = phoneInput.getText().toString() != null
				&& !"".equals(phoneInput.getText().toString());
		phoneClearView.setVisibility(hasPhoneInput ? View.VISIBLE : View.GONE);
		// With an empty field next is disabled explicitly. With text, it keeps whatever state the
		// watcher or checkbox left.
		if (!hasPhoneInput) {
			sendMessage(1, 0, 0);
		}
		setupTitleBar();
	}

	@Override
	protected void handleMsg(Message msg) {
		switch (msg.what) {
		case 1:
			setRightTextBtnEnable(msg.arg1 != 0);
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 1000 is the request code used by openAreaSelect. The picked area is shown as name(code),
		// unlike the name +code text set in onCreate.
		if (requestCode == 1000) {
			if (resultCode == Activity.RESULT_OK) {
				if (null != data) {
					String countryName = data.getStringExtra("country_name");
					String countryCode = data.getStringExtra("country_code");
					this.countryName = countryName;
					this.countryCode = countryCode;
					areaText.setText(countryName + "(" + countryCode + ")");
				}
			}
		}
	}

	private void setupTitleBar() {
		setTitleText(R.string.mobile_reg_change_phone_num);
		setRightTextBtn(R.string.next_step, this);
	}

	@Override
	public boolean onBackBtnClick() {
		finish();
		return true;
	}

	/**
	 * Every other clicked view, including the title bar's right button registered in
	 * setupTitleBar, attempts a submit.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.reg_area_select:
			openAreaSelect();
			break;
		case R.id.reg_phone_clear:
			clearPhoneInput();
			break;
		case R.id.reg_agree_1:
			openAgreement();
			break;
		default:
			safeSubmit();
		}
	}

	/**
	 * Any exception from validating or querying is logged here and does not leave the click
	 * handler.
	 */
	private void safeSubmit() {
		try {
			checkAndSubmit();
		} catch (Exception e) {
			AppLog.error("MobileRegActivity", "", e);
		}
	}

	/**
	 * Checks stop at the first failure, in this order: network, agreement, then a trimmed
	 * non-empty number. That number is stored in phone for the callbacks to reuse.
	 */
	private void checkAndSubmit() {
		if (!NetworkUtils.isNetworkAvailable(this)) {
			ToastUtil.showToast(this, R.string.tips_network_unavailable,
							TopToast.Type.ERROR);
			dismissLoadingDialog();
			return;
		}
		if (!agreeCheckBox.isChecked()) {
			ToastUtil.showToast(this, R.string.mobile_reg_no_comment,
					TopToast.Type.ERROR);
			return;
		}
		Editable r = phoneInput.getText();
		String phone = r == null ? "" : r.toString();
		phone = phone == null ? "" : phone.trim();
		this.phone = phone;
		if (this.phone.length() == 0) {
			ToastUtil.showToast(this, R.string.mobile_reg_please_input_phone,
							TopToast.Type.ERROR);
			return;
		}
		// Other register types pass validation and stop here. Codes other than 86 are sent as
		// code-number; e.g. code 852 and 12345678 become 852-12345678.
		if (regType == 1) {
			showLoading(R.string.tip_login_loading, false);
			String userName = this.phone;
			if (!"86".equals(countryCode))
				userName = countryCode + "-" + this.phone;
			AppLog.info("MobileRegActivity", "RegQueryAccount phone="
					+ userName);
			regManager.queryAccount(userName, regType);
		}
	}

	private void showLoading(int resId, boolean inputDisable) {
		hideKeyboard();
		showLoadingDialog(true, getString(resId),false,-1,0,null);
	}

	/**
	 * Clearing the text also fires the watcher, which disables next.
	 */
	private void clearPhoneInput() {
		phoneInput.setText("");
		phoneClearView.setVisibility(View.GONE);
	}

	private void openAreaSelect() {
		startActivityForResult(
				new Intent(this, MobileRegSelectAreaActivity.class),
				1000);
	}

	private void openAgreement() {
		Intent intent = new Intent(this, RegAgreementActivity.class);
		intent.putExtra("web_page_start_from",
				0);
		startActivity(intent);
	}

	/**
	 * Only afterTextChanged acts. It shows the clear button while text exists and sends message 1:
	 * it disables next when the field is empty and enables it when the field has text and the
	 * agreement is checked.
	 */
	private TextWatcher phoneTextWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			hasPhoneInput = !TextUtils.isEmpty(phoneInput.getText().toString());
			phoneClearView.setVisibility(hasPhoneInput ? View.VISIBLE
					: View.GONE);
			if (!hasPhoneInput) {
				sendMessage(1, 0, 0);
			} else if (agreeCheckBox.isChecked()) {
				sendMessage(1, 1, 0);
			}
		}
	};

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		switch (v.getId()) {
		case R.id.reg_phone:
			if (hasFocus) {
				showKeyboard();
			} else {
				hideKeyboard();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Looks up the SIM country ISO in the countries XML, where a start tag named by that ISO
	 * carries the calling code as its text. The scan runs to the end of the document, so a later
	 * match overrides an earlier one. A parse failure is logged and keeps the code found so far.
	 */
	private void autoFillPhone() {
		TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		String countryCode = telephonyManager.getSimCountryIso();
		if (!TextUtils.isEmpty(countryCode)) {
			XmlResourceParser xml = getResources().getXml(R.xml.countries);
			String phoneCode = null;
			if (xml != null) {
				try {
					int retType = xml.getEventType();
					while (retType != XmlResourceParser.END_DOCUMENT) {
						if (retType == XmlResourceParser.START_TAG
								&& countryCode.equals(xml.getName())) {
							phoneCode = xml.nextText();
						}
						retType = xml.next();
					}
				} catch (XmlPullParserException e) {
					AppLog.warn("MobileRegActivity", e);
				} catch (IOException e) {
					AppLog.warn("MobileRegActivity", e);
				} catch (Exception e) {
					AppLog.warn("MobileRegActivity", e);
				}
				// The line number is read only if SMS or phone-state permission is granted, and it
				// is used only when it and phoneCode are non-empty. replace drops every occurrence
				// of the code; e.g. code 44 and 447700900123 give 7700900123. The result also
				// overwrites the phone field.
				if (ActivityCompat.checkSelfPermission(this,
						Manifest.permission.READ_SMS) == PackageManager.PERMISSION_GRANTED
						|| ActivityCompat
								.checkSelfPermission(MobileRegActivity.this,
										Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
					phone = telephonyManager.getLine1Number();
					if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(phoneCode)) {
						phone = phone.replace(phoneCode, "");
						phoneInput.setText(phone);
						phoneInput.setSelection(phone.length());
					}
				}
			}
		}
	}

	private void showPhoneError() {
		ToastUtil.showToast(this, R.string.mobile_reg_input_phone_error,
						TopToast.Type.ERROR);
		dismissLoadingDialog();
	}

	RegManager.RegCallback regCallback = new RegManager.RegCallback() {

		@Override
		public void onRegGetAccount(int ret, long ulAccount) {
			AppLog.info("MobileRegActivity", "OnRegGetAccount ret=" + ret);
		}

		@Override
		public void onRegSubmitCheckMsg(int ret) {
			AppLog.info("MobileRegActivity", "OnRegSubmitCheckMsg ret=" + ret);
		}

		@Override
		public void onRegQueryAccount(int ret) {
			AppLog.info("MobileRegActivity", "onRegQueryAccount:" + ret);
			// Results 1 and 3 go to the bind screen with bindRet 0 or 2.
			if (ret == 1 || ret == 3) {
				dismissLoadingDialog();
				bindRet = ret - 1;
				goToBind();
			} else {
				accountStatus = ret;
				// Among the remaining results, 0 submits the number in the same code-number form
				// used for the query and leaves the loading dialog for a later callback to
				// dismiss. 2 opens the verify screen with an empty message and closes this one.
				// Anything else shows the phone error.
				switch (accountStatus) {
				case 0:
				case 1: {
					String str = phone;
					if (!"86".equals(countryCode)) {
						str = countryCode + "-" + phone;
					}
					AppLog.info("MobileRegActivity", "RegSubmitMobile phone="
							+ str);
					regManager.submitMobile(str, appId,
							appVersion,0,2,0);
					break;
				}
				case 2:
				case 3: {
					dismissLoadingDialog();
					Intent intent = new Intent();
					intent.setClass(MobileRegActivity.this,
							MobileRegVerifyActivity.class);
					intent.putExtra("TYPE", regType);
					intent.putExtra("MSG", "");
					startActivity(intent);
					finish();
					break;
				}
				default:
					showPhoneError();
					break;
				}
			}
		}

		@Override
		public void onRegError(int ret) {
			AppLog.info("MobileRegActivity", "OnRegError:" + ret);
			dismissLoadingDialog();
		}

		@Override
		public void onRegCheckDownloadMsg(int ret, String res) {
			AppLog.info("MobileRegActivity", "onRegCheckDownloadMsg:" + ret);
			dismissLoadingDialog();
			// Result 0 forwards type, area, number and the server text to the verify screen and
			// closes this one. Any other result shows res as an error toast and stays.
			if (ret == 0) {
				Intent intent = new Intent();
				intent.setClass(MobileRegActivity.this,
						MobileRegVerifyActivity.class);
				intent.putExtra("type", regType);
				intent.putExtra("country_name", countryName);
				intent.putExtra("country_code", countryCode);
				intent.putExtra("phone", phone);
				intent.putExtra("ret", ret);
				intent.putExtra("msg", res);
				startActivity(intent);
				finish();
			} else {
				ToastUtil.showToastText(MobileRegActivity.this, res,
								TopToast.Type.ERROR);
			}
		}

		// Both security outcomes show the same error toast and close the loading dialog.
		@Override
		public void onRegCheckUploadMsg(String msg, String res) {
			AppLog.info("MobileRegActivity", "onRegCheckUploadMsg: mobile=" + msg
					+ " msg=" + res);
			ToastUtil.showToast(MobileRegActivity.this,
							R.string.mobile_reg_security_rtn,
							TopToast.Type.ERROR);
			dismissLoadingDialog();
		}

		@Override
		public void onRegCheckValidUrl(String msg) {
			AppLog.info("MobileRegActivity", "onRegCheckValidUrl:" + msg);
			dismissLoadingDialog();
			ToastUtil.showToast(MobileRegActivity.this,
							R.string.mobile_reg_security_rtn,
							TopToast.Type.ERROR);
		}
	};

	/**
	 * Passes bindRet with the current area and number, then finishes, so back does not return to
	 * this screen.
	 */
	private void goToBind() {
		Intent intent = new Intent(this, MobileRegBindActivity.class);
		intent.putExtra("ret", bindRet);
		intent.putExtra("type", regType);
		intent.putExtra("country_name", countryName);
		intent.putExtra("country_code", countryCode);
		intent.putExtra("phone", phone);
		startActivity(intent);
		finish();
	}

	/**
	 * The window token comes from the focused view, so nothing is hidden when no view has focus.
	 */
	private void hideKeyboard() {
		if (null != getCurrentFocus()) {
			InputMethodUtil.hideSoftInput(getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	private void showKeyboard() {
		InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		manager.showSoftInput(phoneInput, InputMethodManager.HIDE_NOT_ALWAYS);
	}

}
