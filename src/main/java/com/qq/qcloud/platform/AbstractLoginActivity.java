/*
 * Base login screen: it reads an account and password, starts a login through an AccountManager,
 * and swaps to a verification-code panel when one is needed. Login results arrive through
 * loginCallback, which is registered on loginService, and UI outcomes come in as handler messages
 * whose what codes are the msg* constants handled by onMessageReceived. The loggingIn flag is
 * shared state: doLogin sets it, and it is cleared on bad input, no network, exceptions, back
 * press or dialog cancel; onResume uses it to decide whether to re-register the listener that
 * onPause removes. Subclasses supply the layout, extra views, the register action and error
 * handling.
 */
package com.qq.qcloud.platform;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.qq.qcloud.AppContext;
import com.qq.qcloud.BaseActivity;
import com.qq.qcloud.NickNameGuide;
import com.qq.qcloud.R;
import com.qq.qcloud.helper.ConnectivityMonitor;
import com.qq.qcloud.lock.LockManager;
import com.qq.qcloud.lock.ValidateCodeActivity;
import com.qq.qcloud.util.ActivityNavigator;
import com.qq.qcloud.util.DialogHelper;
import com.qq.qcloud.util.HexCodec;
import com.qq.qcloud.util.NetworkUtil;
import com.qq.qcloud.widget.DropdownView;
import com.qq.qcloud.widget.LoadingDialog;
import com.qq.qcloud.widget.LoadingDialogBuilder;
import com.qq.qcloud.widget.ToastBuilder;
import com.qq.qcloud.wt.config.ConfigManager;

import org.slf4j.LoggerFactory;

public abstract class AbstractLoginActivity extends BaseActivity implements DialogInterface.OnCancelListener, View.OnClickListener, View.OnFocusChangeListener {
	protected AutoCompleteTextView accountEdit;
	DropdownView accountDropdown;
	protected EditText passwordEdit;

	/**
	 * Handler message codes for onMessageReceived; msgNone has no case of its own and falls to
	 * default, which does nothing.
	 */
	protected final int msgNone = 0;
	protected final int msgToast = 1;

	protected final int msgPasswordError = 2;
	protected final int msgSystemBusy = 3;
	protected final int msgVerify = 4;
	private final int msgDialog = 5;

	protected final int msgNetworkError = 9;

	/**
	 * Handed back from onRetainNonConfigurationInstance after being cancelled, so a restarted
	 * activity receives a task that will not finish its work.
	 */
	private AsyncTask<Void, Void, Boolean> retainedTask;

	Context context;
	/**
	 * Replaced by a fresh AccountManager in onCreate and again on every doLogin; onPause removes
	 * the callback from whichever instance is current at that moment.
	 */
	protected AccountManager loginService = null;
	/**
	 * Assigned by doLogin; saveLoginResult and onLoginSuccess read it, so they depend on a doLogin
	 * having run first.
	 */
	protected ILoginInfo loginInfo;
	private ToastBuilder toast3;
	private TextView titleText;
	private TextWatcher accountWatcher;
	private TextWatcher passwordWatcher;
	private TextWatcher verifyWatcher;
	/**
	 * True from doLogin until a failure path, back press or dialog cancel clears it; while true,
	 * login-button taps are ignored.
	 */
	boolean loggingIn;

	// verify
	private View loginLayout;
	private View verifyLayout;
	private TextView verifyText;
	private ImageView verifyImageView;
	EditText verifyEdit;
	Button verifyButton;
	/**
	 * verifyCode and verifyImage are seeded from the launching intent and shown again on
	 * msgVerify; verifyAccount is the account sent with image-refresh and code-submit requests.
	 */
	String verifyCode;
	byte[] verifyImage;
	String verifyAccount;

	ImageView clearPasswordButton;
	View loginButton;
	/**
	 * Empty, or equal to the mask of the stored length, makes doLogin use the stored password
	 * digest instead of encrypting this text.
	 */
	String savedPassword = "";
	boolean passwordMasked = false;

	/**
	 * Login timeouts in milliseconds: 8 s when onCreate finds Wi-Fi, 20 s otherwise; the chosen
	 * value is passed to loginWithPwdMd5.
	 */
	private final int shortTimeout = 8 * 1000;
	private final int longTimeout = 20 * 1000;
	private final int maxRetry = 1;
	private int timeout = longTimeout;

	/**
	 * Pixel offset for every toast, computed in onCreate from 50 dp.
	 */
	int toastOffset = 0;

	protected LoginListener loginCallback = new LoginCallbackImpl(this);

	AccountManager accountStore = null;

	/**
	 * Obtained from BaseActivity at construction; the msg* codes are dispatched through it to
	 * onMessageReceived.
	 */
	Handler handler = getHandler();

	protected LoadingDialog progressDialog;

	// 记住密码时用掩码填充密码框
	void fillRememberedPassword(ILoginInfo info) {
		if (info != null) {
			info.isRemember();
			// Only a remembered account with a non-empty stored password gets a mask.
			if (info.isRemember() && !info.getPassword().equals("")) {
				int pwLength = info.getPwLength();
				// The mask has the stored length, e.g. 6 gives six '≠' characters, so doLogin can
				// recognise it and fall back to the stored digest; a length of 0 leaves the field
				// empty.
				if (pwLength > 0) {
					String mask = buildPasswordMask(pwLength);
					passwordMasked = true;
					passwordEdit.setText(mask);
				}
			}
		}
	}

	// 保存登录返回的票据并启动登录后的处理线程
	void saveLoginResult(LoginResult result) {
		LoggerFactory.getLogger("AbstractLoginActivity").debug("\u767b\u5f55\u6210\u529f\uff0csetResult\u8fd4\u56de, map account:" + result.account + " uin:" + result.uin);
		loginInfo.setUin(result.uin);
		loginInfo.setAccount(result.account);
		loginInfo.setAutoLogin(true);
		loginInfo.setRemember(true);
		// Each ticket is copied only when it is present and non-empty, so a missing ticket keeps
		// the value already stored; st, stKey and a2 are cloned, while stWebKey is stored as the
		// same array.
		if (result.st != null && result.st.length > 0) {
			loginInfo.setSt(result.st.clone());
		}
		if (result.stKey != null && result.stKey.length > 0) {
			loginInfo.setStKey(result.stKey.clone());
		}
		if (result.a2 != null && result.a2.length > 0) {
			loginInfo.setA2(result.a2.clone());
		}
		if (result.stWebKey != null && result.stWebKey.length > 0) {
			loginInfo.setStWebKey(result.stWebKey);
		}
		// The updated info is persisted before PostLoginThread starts.
		accountStore.updateLoginInfo(loginInfo);
		AppContext.getInstance().setTransStarted(true);
		new PostLoginThread(this).start();
	}

	boolean hasPasswordText() {
		String str = passwordEdit.getText().toString();
		// Whitespace-only input counts as no password.
		return str != null && str.trim().length() != 0;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		disableLock();

		context = this;

		loginService = new AccountManager();

		accountStore = AppContext.getInstance().getAccountManager();
		toast3 = new ToastBuilder(context);

		// Android requires requestFeature before setContentView, otherwise it throws.
		AbstractLoginActivity.this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(getLayoutId());

		loginLayout = findViewById(R.id.layout_login);
		verifyLayout = findViewById(R.id.layout_verify);

		titleText = (TextView) findViewById(R.id.login_title);

		// Wi-Fi gets the shorter timeout; any other connection keeps the 20 s default.
		if (NetworkUtil.isWifi(AbstractLoginActivity.this)) {
			timeout = shortTimeout;
		}

		accountDropdown = (DropdownView) findViewById(R.id.login_uin);
		accountEdit = accountDropdown.getView();
		accountEdit.setOnFocusChangeListener(this);
		View anchorView = findViewById(R.id.anchor);

		passwordEdit = (EditText) findViewById(R.id.login_password);
		clearPasswordButton = (ImageView) findViewById(R.id.login_pw_clear);
		clearPasswordButton.setVisibility(View.GONE);
		clearPasswordButton.setOnClickListener(this);

		accountWatcher = new AccountWatcher(this);
		passwordWatcher = new PasswordWatcher(this);
		verifyWatcher = new VerifyWatcher(this);

		passwordEdit.addTextChangedListener(passwordWatcher);
		passwordEdit.setOnFocusChangeListener(this);

		// At this point accountEdit and passwordEdit are set, but loginButton and the verify views
		// are still null.
		initViews();

		loginButton = findViewById(R.id.login_button);

		ArrayAdapter adapter = new ArrayAdapter<>(this, R.layout.acount_item, accountStore.getAccountList());
		accountEdit.setAdapter(adapter);

		accountDropdown.setAccountData(accountStore.getAccountList());
		accountDropdown.anchorView = anchorView;

		accountDropdown.setAutoMesureW(true);
		accountDropdown.setAccountChangedListener(new DropdownListener(this));

		accountEdit.addTextChangedListener(accountWatcher);
		accountEdit.setOnTouchListener(new AccountTouchListener(this));
		accountEdit.setOnFocusChangeListener(new AccountFocusListener(this));

		accountEdit.requestFocus();
		final Intent intent = getIntent();

		String accountName = intent.getStringExtra("UIN");

		// 是否是验证码校验
		boolean needVerify = intent.getBooleanExtra("VERIFY", false);
		verifyCode = intent.getStringExtra("VERIFY_CODE");
		verifyImage = intent.getByteArrayExtra("IMAGE");

		// The UIN extra is prefilled only when it names a stored account; otherwise the field
		// stays as it is.
		if (accountStore.findAccount(accountName) == null) {
			accountName = "";
		}

		if (!accountName.equals("")) {
			accountEdit.setText(accountName);
		}

		loginButton.setOnClickListener(this);

		verifyText = (TextView) findViewById(R.id.text);
		verifyEdit = (EditText) findViewById(R.id.edit);
		verifyImageView = (ImageView) findViewById(R.id.image);
		verifyButton = (Button) findViewById(R.id.button);

		verifyEdit.addTextChangedListener(verifyWatcher);
		verifyImageView.setOnClickListener(this);
		verifyButton.setOnClickListener(this);
		findViewById(R.id.next_pic).setOnClickListener(this);

		// A launch with VERIFY=true opens straight on the code panel using the passed code text
		// and image bytes.
		if (needVerify) {
			LoggerFactory.getLogger("AbstractLoginActivity").info("show verify for account: " + accountName);
			showVerifyImage(verifyCode, verifyImage);
			setVerifyMode(true);
		} else {
			setVerifyMode(false);
		}

		final float scale = context.getResources().getDisplayMetrics().density;
		// Converts 50 dp to pixels with rounding, e.g. density 2.0 gives 100.5, which truncates to
		// 100.
		toastOffset = (int) (50 * scale + 0.5f);

		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		// May leave this screen right away when a stored login needs no password.
		checkLockState();
	}

	/**
	 * Called from onCreate, onRestart and onActivityResult. When the stored account needs no
	 * login, the form is skipped: with the lock on, ValidateCodeActivity is started with request
	 * 62, and its result 1 reruns this check; otherwise the user goes home and this activity
	 * finishes.
	 */
	private void checkLockState() {
		if (appContext == null) {
			appContext = AppContext.getInstance();
		}
		if (!accountStore.needLogin()) {
			LockManager lockManager = LockManager.getInstance(this);
			if (lockManager.isLockOn()) {
				Intent intent = new Intent(this, ValidateCodeActivity.class);
				intent.putExtra("back_key_mode", 0);
				startActivityForResult(intent, 62);
			} else {
				ActivityNavigator.goHome(this);
				finish();
			}
		}
	}

	@Override
	public final void onMessageReceived(Message msg) {
		// Each case first dismisses the progress dialog, then treats msg.obj as an optional String
		// tip; a null obj shows nothing.
		switch (msg.what) {
		case msgToast:
			try {
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				progressDialog = null;
			} catch (Exception e) {
				LoggerFactory.getLogger("AbstractLoginActivity").warn(Log.getStackTraceString(e));
			}
			String networkTip = (String) msg.obj;
			if (networkTip != null) {
				toast3.setText(networkTip).show(Toast.LENGTH_SHORT, toastOffset);
			}
			break;

		case msgPasswordError:
			try {
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				progressDialog = null;
			} catch (Exception e) {
				LoggerFactory.getLogger("AbstractLoginActivity").warn(Log.getStackTraceString(e));
			}
			setVerifyMode(false);
			String tipPwdError = (String) msg.obj;
			if (tipPwdError != null) {
				toast3.setText(tipPwdError).show(Toast.LENGTH_SHORT, toastOffset);
			}
			// Set before clearing the field, so the password watcher sees the flag when setText
			// fires it.
			passwordMasked = true;
			passwordEdit.setText("");
			passwordEdit.requestFocus();
			break;
		case msgSystemBusy:
			try {
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				progressDialog = null;
			} catch (Exception e) {
				LoggerFactory.getLogger("AbstractLoginActivity").warn(Log.getStackTraceString(e));
			}

			String systemBusy = (String) msg.obj;
			if (systemBusy != null) {
				toast3.setText(systemBusy).show(Toast.LENGTH_SHORT, toastOffset);
			}
			break;
		case msgVerify:
			try {
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				progressDialog = null;
			} catch (Exception e) {
				LoggerFactory.getLogger("AbstractLoginActivity").warn(Log.getStackTraceString(e));
			}

			String tipVerify = (String) msg.obj;
			if (tipVerify != null) {
				toast3.setText(tipVerify).show(Toast.LENGTH_SHORT, toastOffset);
			}
			LoggerFactory.getLogger("AbstractLoginActivity").debug("startVerifyActivity");
			// Shows the current verifyCode and verifyImage field values and switches to the code
			// panel.
			showVerifyImage(verifyCode, verifyImage);
			setVerifyMode(true);
			break;

		case msgNetworkError:
			try {
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				progressDialog = null;
			} catch (Exception e) {
				LoggerFactory.getLogger("AbstractLoginActivity").warn(Log.getStackTraceString(e));
			}
			setVerifyMode(false);

			String strTipNetworkError = (String) msg.obj;
			if (strTipNetworkError != null) {
				toast3.setText(strTipNetworkError).show(Toast.LENGTH_SHORT, toastOffset);
			}
			break;

		case msgDialog:
			try {
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				progressDialog = null;
			} catch (Exception e) {
				LoggerFactory.getLogger("AbstractLoginActivity").warn(Log.getStackTraceString(e));
			}

			String systemBusyDialog = (String) msg.obj;
			if (systemBusyDialog != null) {
				DialogHelper.createDialog(
						this,
						getString(R.string.tip_dialog_title),
						systemBusyDialog,
						getString(R.string.ok)).show();
			}
			break;

		default:
			break;
		}
	}

	protected final void dismissProgressDialog() {
		// Exceptions from dismiss are logged rather than propagated, so lifecycle and message
		// paths can call this at any time.
		try {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			progressDialog = null;
		} catch (Exception e) {
			LoggerFactory.getLogger("AbstractLoginActivity").warn(Log.getStackTraceString(e));
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		checkLockState();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (accountEdit.getText().length() > 0) {
			accountEdit.setSelection(accountEdit.getText().length());
		}
		// Re-registers only while a login is pending, pairing with the removal in onPause so
		// callbacks do not reach a paused screen.
		if (loggingIn) {
			loginService.addListener(loginCallback);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		loginService.removeListener(loginCallback);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissed here so the dialog window does not outlive the activity.
		dismissProgressDialog();
	}

	protected final boolean isVerifyShown() {
		return verifyLayout.getVisibility() == View.VISIBLE;
	}

	/**
	 * Exactly one of the two panels is visible; the title shows only in login mode, and entering
	 * verify mode clears any previously typed code.
	 */
	protected final void setVerifyMode(boolean verify) {
		if (!verify) {
			verifyLayout.setVisibility(View.GONE);
			loginLayout.setVisibility(View.VISIBLE);
			titleText.setVisibility(View.VISIBLE);
			titleText.setText(R.string.velnelia_login_title);
		}

		if (verify) {
			verifyLayout.setVisibility(View.VISIBLE);
			loginLayout.setVisibility(View.GONE);
			titleText.setText(R.string.velnelia_verify_title);
			titleText.setVisibility(View.GONE);
			verifyEdit.setText("");
		}
	}

	protected final void doLogin() {
		loggingIn = true;

		final String account = accountEdit.getText().toString().trim();
		String strPassword = passwordEdit.getText().toString().trim();

		// Blank input after trimming is rejected before any network or account work.
		if (account.length() <= 0 || strPassword.length() <= 0) {
			new ToastBuilder(context).setText(R.string.login_invalid_account_password).show(Toast.LENGTH_SHORT, toastOffset);
			loggingIn = false;
			return;
		}

		// A stored entry for the account is reused; otherwise a new one is created, and both are
		// marked remember and auto-login.
		loginService = new AccountManager();

		loginInfo = loginService.findAccount(account);
		if (loginInfo == null) {
			loginInfo = loginService.createLoginInfo();
		}
		loginInfo.setAccount(account);
		loginInfo.setRemember(true);
		loginInfo.setAutoLogin(true);

		// When savedPassword holds real typed text, it is encrypted, using only its first 16
		// characters (a 20-character entry sends characters 0–15); when it is empty or the mask,
		// the stored hex password is decoded to bytes.
		final byte[] pswDigestHex = !savedPassword.equals("") && !savedPassword.equals(buildPasswordMask(loginInfo.getPwLength()))
				? (savedPassword.length() > 16 ? AppContext.getInstance().encryptPassword(savedPassword.substring(0, 16)) : AppContext.getInstance().encryptPassword(savedPassword))
				: HexCodec.decode(loginInfo.getPassword());

		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(accountEdit.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(passwordEdit.getWindowToken(), 0);
		final String dialog2 = context.getResources().getString(R.string.login_dialog_message);

		// Any earlier dialog is closed first; this activity is the cancel listener, so cancelling
		// clears loggingIn.
		dismissProgressDialog();
		showProgressDialog(dialog2, AbstractLoginActivity.this);

		// The network check runs after the dialog is shown, so this path has to dismiss it again.
		if (!NetworkUtil.isNetworkAvailable(context)) {
			dismissProgressDialog();
			new ToastBuilder(context).setText(R.string.network_unavailable).show(Toast.LENGTH_SHORT, toastOffset);
			loggingIn = false;
			return;
		}

		try {
			LoggerFactory.getLogger("AbstractLoginActivity").info("doLoginWork loginWithPwdMD5");
			// The listener is added before the request so no callback is missed.
			loginService.addListener(loginCallback);
			loginService.loginWithPwdMd5(account, pswDigestHex, timeout, false);
		} catch (Exception e) {
			loggingIn = false;
			LoggerFactory.getLogger("AbstractLoginActivity").warn(Log.getStackTraceString(e));
			dismissProgressDialog();
			new ToastBuilder(context).setText(R.string.tip_login_system_busy).show(Toast.LENGTH_SHORT, toastOffset);
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (v == passwordEdit) {
			boolean hasContent = true;
			String str = passwordEdit.getText().toString();
			if (str == null || str.trim().length() == 0) {
				hasContent = false;
			}
			// The clear button shows only when the field has focus and non-blank text; the
			// dropdown button is disabled while the password has focus.
			clearPasswordButton.setVisibility(hasContent && hasFocus ? View.VISIBLE : View.GONE);
			accountDropdown.moreButton.setEnabled(!hasFocus);
		} else if (v == accountEdit) {
			if (hasFocus) {
				accountEdit.selectAll();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_button:
			if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
				((InputMethodManager) getSystemService(AbstractLoginActivity.this.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
						getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
			// Taps during a pending login only hide the keyboard.
			if (!loggingIn) {
				doLogin();
			}
			break;
		case R.id.login_pw_clear:
			passwordEdit.setText("");
			break;
		case R.id.next_pic:
		// Both views request a new image; this dialog has no cancel listener, unlike the submit
		// case, so cancelling it leaves loggingIn unchanged.
		case R.id.image:
			try {
				loginService.addListener(loginCallback);
				loginService.refreshVerifyImage(verifyAccount, false);
				dismissProgressDialog();
				showProgressDialog(getString(R.string.tip_login_loading), null);
			} catch (Exception e) {
				LoggerFactory.getLogger("AbstractLoginActivity").warn(Log.getStackTraceString(e));
			}
			break;
		case R.id.button:
			String code = verifyEdit.getText().toString().trim();
			try {
				loginService.addListener(loginCallback);
				// Sends the trimmed code, which may be empty, for verifyAccount.
				loginService.submitVerifyCode(verifyAccount, code, false);
				dismissProgressDialog();
				showProgressDialog(getString(R.string.tip_login_loading), AbstractLoginActivity.this);
			} catch (Exception e) {
				LoggerFactory.getLogger("AbstractLoginActivity").warn(Log.getStackTraceString(e));
			}
			break;
		case R.id.reg_mobile_button:
			onRegisterClicked();
			break;
		default:
			break;
		}
	}

	/**
	 * Overwrites progressDialog without dismissing the old one, so callers call
	 * dismissProgressDialog first.
	 */
	private void showProgressDialog(String msg, DialogInterface.OnCancelListener listener) {
		progressDialog = new LoadingDialogBuilder(context).setMessage(msg).create();
		progressDialog.show();
		progressDialog.setOnCancelListener(listener);
	}

	/**
	 * A caller that launched with the LOGIN action gets RESULT_OK back; otherwise the user goes
	 * home if a nickname is set, or to NickNameGuide if not. finishActivity(4) closes any activity
	 * this one started with request code 4.
	 */
	final void onLoginSuccess() {
		LoggerFactory.getLogger("AbstractLoginActivity").debug("login with account:" + verifyAccount);

		accountStore.saveAccount(loginInfo);
		AppContext.getInstance().getTransModule().reset();
		ConnectivityMonitor.getInstance(AppContext.getInstance()).register(AppContext.getInstance().getHandler());

		String strAction = getIntent() != null && getIntent().getAction() != null ? getIntent().getAction() : "";
		if (strAction.equals("com.qq.qcloud.action.LOGIN")) {
			setResult(Activity.RESULT_OK);
			finish();
		} else {
			LoggerFactory.getLogger("AbstractLoginActivity").info("start Home.");
			if (ConfigManager.getInstance().isNickNameSet())
				ActivityNavigator.goHome(AbstractLoginActivity.this);
			else
				startActivity(new Intent(AbstractLoginActivity.this, NickNameGuide.class));
			finishActivity(4);
			finish();
		}
	}

	@Override
	public Object onRetainNonConfigurationInstance() {
		if (retainedTask != null) {
			retainedTask.cancel(true);
		}
		return retainedTask;
	}

	/**
	 * Builds a string of length '≠' characters; a length of 0 or less gives an empty string.
	 */
	static String buildPasswordMask(int length) {
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < length; i++) {
			builder.append('\u2260');
		}
		return builder.toString();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		LoggerFactory.getLogger("AbstractLoginActivity").debug("onActivityResult, requestCode is : " + requestCode + ",resultCode is : " + resultCode);
		if (requestCode == 1) {
			if (resultCode == Activity.RESULT_OK) {
				onLoginSuccess();
			}

		} else if (requestCode == 62) {
			if (resultCode == 1) {
				checkLockState();
			}
		}
	}

	private void showVerifyImage(String tip, byte[] img) {
		try {
			String verifyString = getString(R.string.verify_text);
			if (tip == null || "".equals(tip.trim())) {
				verifyText.setText(verifyString);
			} else {
				verifyText.setText(verifyString);
			}
			// A null img throws inside the try and is only logged, leaving the previous image;
			// bytes that cannot be decoded give a null bitmap, which clears the view.
			verifyImageView.setImageBitmap(BitmapFactory.decodeByteArray(img, 0, img.length));
			verifyEdit.setFocusable(true);
		} catch (Exception e) {
			LoggerFactory.getLogger("AbstractLoginActivity").warn(Log.getStackTraceString(e));
		}
	}

	@Override
	public void onBackPressed() {
		loggingIn = false;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		loggingIn = false;
	}

	/**
	 * Hooks for subclasses: the layout resource, extra view setup, the register button action and
	 * login error reporting.
	 */
	protected abstract int getLayoutId();

	protected abstract void initViews();

	protected abstract void onRegisterClicked();

	protected abstract void onLoginError(int result, int errorType);

	protected abstract void onLoginErrorMessage(int result, int errorType, String info);
}
