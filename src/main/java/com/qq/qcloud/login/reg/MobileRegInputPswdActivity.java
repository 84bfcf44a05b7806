/*
 * Collects the account password as the last registration step and sends it through the
 * application's shared RegManager. onCreate reads the verification code, registration type,
 * country code and phone from the intent extras, or from saved state when there are none, and
 * registers regCallback so the reply lands here. submitPassword checks the trimmed text against
 * length and character rules, then shows a loading dialog and calls the manager. A successful
 * onRegGetAccount stores country code, phone, uin and password in the application's registration
 * info for MobileRegResultActivity and opens that screen.
 */
package com.qq.qcloud.login.reg;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.activity.BaseFragmentActivity;
import com.qq.qcloud.helper.DensityUtil;
import com.qq.qcloud.helper.InputMethodUtil;
import com.qq.qcloud.utils.AppLog;
import com.qq.qcloud.utils.ToastUtil;
import com.qq.qcloud.widget.TopToast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MobileRegInputPswdActivity extends BaseFragmentActivity implements
		View.OnClickListener {
	private final String tag = "MobileRegInputPswdActivity";
	private VelneliaApplication app;
	private int regType;
	private String countryCode;
	private String phone;

	private EditText passwordEdit;
	private View clearButton;

	private RegManager regManager= null;
	private int dpMargin;
	/**
	 * Filled in onCreate from the previous screen and passed unchanged as the first argument of
	 * regManager.submitPassword.
	 */
	private String code = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActivityWithoutLock();
		setContentView(R.layout.reg_mobile_set_pswd);
		setupTitleBar();

		app = VelneliaApplication.getInstance();
		regManager = app.getRegManager();
		regManager.setCallback(regCallback);

		Bundle b = getIntent().getExtras();

		if (b != null) {
			code = b.getString("code");
			regType = b.getInt("type");
			countryCode = b.getString("country_code");
			phone = b.getString("phone");
		}
		else if (savedInstanceState != null) {
			code = savedInstanceState.getString("code");
			regType = savedInstanceState.getInt("type");
			countryCode = savedInstanceState.getString("country_code");
			phone = savedInstanceState.getString("phone");
		}

		dpMargin = DensityUtil.dip2px(this, 50.0F);
		clearButton = findViewById(R.id.set_pswd_clear);
		clearButton.setOnClickListener(this);
		passwordEdit = (EditText) findViewById(R.id.set_pswd_area);
		passwordEdit.addTextChangedListener(textWatcher);
		setupFocusListener();
		// The focus listener is set just above, before focus is requested, so gaining focus here
		// switches the window to an always-visible soft keyboard.
		passwordEdit.requestFocus();
		passwordEdit.setCursorVisible(true);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		Bundle b = getIntent().getExtras();
		if (b != null) {
			outState.putString("code",
					b.getString("code"));
			outState.putInt("type",
					b.getInt("type"));
			outState.putString("country_code",
					b.getString("country_code"));
			outState.putString("phone",
					b.getString("phone"));
		}

	}

	private void setupFocusListener() {
		passwordEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					showSoftInput();
				}
			}

		});

	}

	private void showSoftInput() {
		Window window = getWindow();
		// ALWAYS_VISIBLE keeps the keyboard up and ADJUST_RESIZE shrinks the layout so the field
		// stays above it.
		int softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
				| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
		window.setSoftInputMode(softInputMode);
	}

	private void setupTitleBar() {
		super.setTitleText(R.string.mobile_reg_set_pswd_text);
		// Passing this as listener sends the right title button's clicks into onClick, where they
		// fall to the default branch and submit.
		setRightTextBtn(R.drawable.btn_alert_blue_n, R.string.complete_text, this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.set_pswd_clear:
			clearPassword();
			break;
		default:
			submitPassword();
			break;
		}
	}

	private void submitPassword() {
		// The checks apply to the trimmed text, so leading or trailing spaces are neither counted
		// nor checked, and the trimmed value is what gets sent.
		String password = passwordEdit.getText().toString().trim();
		int len = password.length();

		if (len <= 0) {
			ToastUtil.show(this, R.string.mobile_reg_set_pswd_alert,
					TopToast.Type.ERROR);
		} else if (len < 6) {
			ToastUtil.show(this, R.string.mobile_reg_set_pswd_alert2,
					TopToast.Type.ERROR);
		} else {
			// Short passwords must not be digits only
			if (len < 9) {
				// For example, "12345678" (eight digits) is rejected and the field cleared, while
				// "123456789" skips this rule because nine or more characters are exempt; 17 or
				// more characters are refused below without clearing the field.
				Pattern p = Pattern.compile("[0-9]*");
				Matcher m = p.matcher(password);
				if (m.matches()) {
					ToastUtil.show(this, R.string.mobile_reg_set_pswd_alert3,
							TopToast.Type.ERROR);
					passwordEdit.setText("");
					passwordEdit.requestFocus();
					passwordEdit.setCursorVisible(true);
					return;
				}
			} else if (len > 16) {
				ToastUtil.show(this, R.string.mobile_reg_set_pswd_alert5,
						TopToast.Type.ERROR);
				return;
			}

			// Only letters, digits and ASCII punctuation are allowed
			Pattern p = Pattern
					.compile("[[a-z][A-Z][0-9][!\"#\\$%&'\\(\\)\\*\\+,-\\.\\/:;<=>\\?@\\[\\\\\\]\\^_`\\{\\|\\}~]]*");
			// Spaces are outside the class, so "abc def1" fails here; text that passes both checks
			// is always 6 to 16 characters long.
			Matcher m = p.matcher(password);
			if (!m.matches()) {
				ToastUtil.show(this, R.string.mobile_reg_set_pswd_alert4,
						TopToast.Type.ERROR);
				passwordEdit.setText("");
				passwordEdit.requestFocus();
				passwordEdit.setCursorVisible(true);
				return;
			}

			// The dialog cannot be cancelled and hides the keyboard first; it is closed in
			// regCallback by onRegError or onRegGetAccount.
			showLoading(R.string.tip_login_loading, false);
			// Sends the code from the previous screen, the checked password and the registration
			// type read in onCreate.
			regManager.submitPassword(code, "qqpassport",
					password, regType);
		}
	}

	private void clearPassword() {
		passwordEdit.setText("");
		// setText also runs afterTextChanged, which already hides the button for empty text, so
		// this line repeats that result.
		clearButton.setVisibility(View.GONE);
	}

	private void showLoading(int resId, boolean cancelable) {
		hideKeyboard();
		showLoadingDialog(true, getString(resId), cancelable, -1, 0L, null);
	}

	private void hideKeyboard() {
		View view = getCurrentFocus();
		if (view != null) {
			InputMethodUtil.hideSoftInput(view.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	private TextWatcher textWatcher = new TextWatcher() {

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
			String text = passwordEdit.getText().toString();
			// The clear button is visible exactly while the field holds any text, including spaces
			// only.
			clearButton.setVisibility((TextUtils.isEmpty(text) ? View.GONE
					: View.VISIBLE));
		}

	};

	RegManager.RegCallback regCallback = new RegManager.RegCallback() {

		@Override
		public void onRegError(int ret) {
			AppLog.d(tag, "onRegError:" + ret);
			// Any error clears the registered flag in the shared registration info and closes the
			// loading dialog without a toast.
			app.getRegInfo().setRegistered(false);
			dismissLoadingDialog();
		}

		@Override
		public void onRegGetAccount(int ret, long uin) {
			AppLog.d(tag, "onRegGetAccount:" + ret + " mRegType="
					+ regType);
			dismissLoadingDialog();
			if (ret == 0) {
				// The password is read again from the field when the reply arrives, trimmed as at
				// submission, and stored with the uin for the result screen.
				String password = passwordEdit.getText().toString().trim();
				Intent intent = new Intent();
				intent.setClass(MobileRegInputPswdActivity.this,
						MobileRegResultActivity.class);
				app.getRegInfo().setCountryCode(countryCode);
				app.getRegInfo().setPhone(phone);
				app.getRegInfo().setUin(uin);
				app.getRegInfo().setPassword(password);
				app.getRegInfo().setRegistered(true);
				// Only the type travels in the intent; the result screen reads everything else
				// from getRegInfo.
				intent.putExtra("type", regType);
				startActivity(intent);
				finish();
			} else {
				// On failure the flag is cleared and this screen stays open, so the password can
				// be entered again.
				app.getRegInfo().setRegistered(false);
				AppLog.d(tag, "OnRegGetAccount error:" + ret);
				ToastUtil.show(MobileRegInputPswdActivity.this,
						R.string.mobile_reg_set_pswd_fail, TopToast.Type.ERROR);
			}
		}
	};
}
