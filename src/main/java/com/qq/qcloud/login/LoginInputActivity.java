/*
 * Runs the account-and-password login screen: the user types or picks an account, the password
 * field shows a fixed mask when a stored password hash exists, and the login button sends an MD5
 * of the typed password, or the stored hash, to the login manager. Results come back on
 * LoginResultCallback, which turns them into message codes through sendMessage, and handleMsg
 * switches on those codes. On success the credentials are saved and protocol transport is started.
 * AccountCheckThread then fetches user info and either opens the independent-password check or
 * posts the success message. When the server asks for a verification code, a code panel replaces
 * the login panel. savedPassword, loginInfo, account and loggingIn are shared by the UI code, the
 * callback and the thread.
 */
package com.qq.qcloud.login;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.activity.BaseFragmentActivity;
import com.qq.qcloud.activity.WebViewActivity;
import com.qq.qcloud.channel.RequestChannel;
import com.qq.qcloud.channel.base.ChannelResponse;
import com.qq.qcloud.channel.base.ChannelResponseCallback;
import com.qq.qcloud.dialog.TipDialog;
import com.qq.qcloud.helper.DensityUtils;
import com.qq.qcloud.helper.InputMethodUtil;
import com.qq.qcloud.helper.SplashMessageHelper;
import com.qq.qcloud.indept.ValidateIndependentPasswordActivity;
import com.qq.qcloud.login.reg.MobileRegActivity;
import com.qq.qcloud.meta.task.MetaSyncTask;
import com.qq.qcloud.proto.VelneliaClient;
import com.qq.qcloud.proto.helper.QQDiskReqArg;
import com.qq.qcloud.service.AccountService;
import com.qq.qcloud.utils.Logger;
import com.qq.qcloud.util.HexCodec;
import com.qq.qcloud.utils.UinUtils;
import com.qq.qcloud.utils.StorageUtils;
import com.qq.qcloud.utils.PreferenceUtil;
import com.qq.qcloud.widget.DropdownView;
import com.velnelia.sdk.util.NetworkUtils;
import oicq.wlogin_sdk.tools.MD5;

import java.lang.ref.WeakReference;

/**
 * 界面UI实现，自有账号输入
 * 
 */
public class LoginInputActivity extends BaseFragmentActivity implements View.OnClickListener,
		View.OnFocusChangeListener, CompoundButton.OnCheckedChangeListener {
	private static final String TAG = "LoginInputActivity";

	/* 独立密码验证请求码 */
	private static final int REQUEST_CODE_VERIFY_INDEPENDENT_PWD = 1;

	/* 异步处理用消息码 */
	private static final int MSG_LOGIN_SUCCESS = 0x00;
	/**
	 * Failure codes chosen by LoginResultCallback and AccountCheckThread from server return
	 * values; every one of them dismisses the loading dialog in handleMsg before reacting.
	 */
	private static final int MSG_LOGIN_FAILED_PASSWORD = 0x02;
	private static final int MSG_LOGIN_FAILED_OTHER = 0x03;
	private static final int MSG_LOGIN_FAILED_VERIFY = 0x04;
	private static final int MSG_LOGIN_FAILED_OUTOFLIST = 0x05;
	private static final int MSG_LOGIN_FAILED_TIMEOUT = 0x09;

	/**
	 * Posted once transport has started after a successful login; handleMsg answers it by starting
	 * AccountCheckThread.
	 */
	private static final int MSG_PARSE_USER_INFO = 10;

	/* 控件定义 */
	private View layoutLogin;
	/**
	 * layoutLogin and layoutVerify are switched by showVerifyPanel so that only one of the two is
	 * visible at a time.
	 */
	private View layoutVerify;

	private DropdownView uinView;
	private AutoCompleteTextView uinInput;
	private EditText passwordInput;
	private View passwordClearButton;
	private View loginButton;

	private EditText verifyInput;
	private ImageView verifyImage;
	private View verifyButton;

	/* 交互数据缓存 */
	private String accountText;
	/**
	 * Trimmed snapshots taken in updateLoginButton; onCheckedChanged reads them to decide whether
	 * the agreement checkbox may enable or disable the login button.
	 */
	private String passwordText;

	/**
	 * Record for the account being logged in: doLogin looks it up or creates it,
	 * handleLoginSuccess fills it, and AccountCheckThread and onLoginSuccess save it.
	 */
	private LoginInfoHelper.LoginInfo loginInfo;
	/**
	 * Copied from each login result; refreshVerifyCode and submitVerifyCode use it to name the
	 * account.
	 */
	private String account;

	/* 逻辑管理 */
	private LoginManager loginManager;

	/* 用户输入的密码 */
	private String savedPassword = "";
	/**
	 * Set just before the password field is changed from code, so the password watcher skips
	 * copying the new text into savedPassword once; the watcher clears it after every change.
	 */
	private boolean ignorePasswordChange = false;

	/**
	 * Copied in onVerifyData and shown again when handleMsg receives MSG_LOGIN_FAILED_VERIFY.
	 */
	private byte[] verifyImageData;
	private String verifySession;

	/**
	 * 50dp converted to pixels, passed as the y offset of every showBubble call.
	 */
	private int bubbleOffset = 0;
	/**
	 * Blocks a second login request from the login button until a result arrives; doLogin's early
	 * exits, back press and dialog cancel also clear it.
	 */
	private boolean loggingIn = false;

	/**
	 * A single instance, so addListener, removeListener and onDestroy all refer to the same
	 * object.
	 */
	private LoginResultCallback loginResultCallback = new LoginResultCallback();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Views must exist before fillUinFromIntent sets the account text, because that text fires
		// the account watcher, which touches the password field and the login button.
		super.onCreate(savedInstanceState);

		// 设置无窗口锁定解锁
		setActivityWithoutLock();

		// # 本页标题
		setContentView(R.layout.activity_wt_login_input);
		setTitleText(R.string.other_login_title);

		// 气泡显示y轴展示方向修正偏移
		bubbleOffset = DensityUtils.dp2px(this, 50.0F);
		// # 登录管理器
		loginManager = getApp().getLoginManager();

		// # 初始化控件
		initViews();

		// # 检查登录状态
		checkLoginState();

		// # 填充账号输入框
		fillUinFromIntent();
	}

	@Override      
	protected void onDestroy() {
		super.onDestroy();
		// Detaches the callback so the manager no longer delivers login results to this finished
		// activity.
		loginManager.removeListener(loginResultCallback);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Logger.d(TAG, "requestCode=" + requestCode + ", resultCode=" + resultCode);
		switch (requestCode) {
		// A RESULT_OK from the independent-password screen completes login the same way a direct
		// success does; any other result leaves the user on this screen.
		case REQUEST_CODE_VERIFY_INDEPENDENT_PWD:
			if (resultCode == RESULT_OK) {
				onLoginSuccess();
			}
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 初始化视图
	 */
	private void initViews() {
		layoutLogin = findViewById(R.id.layout_login);
		layoutVerify = findViewById(R.id.layout_verify);

		// 复选框
		CheckBox checkBox = (CheckBox) findViewById(R.id.confirm_agreement);
		checkBox.setOnCheckedChangeListener(this);

		// 打开协议页面
		findViewById(R.id.agreement).setOnClickListener(this);

		// 账号输入框
		uinView = (DropdownView) findViewById(R.id.login_uin);
		uinInput = uinView.getView();
		uinInput.setOnFocusChangeListener(this);

		// 密码输入框
		passwordInput = (EditText) findViewById(R.id.login_password);
		passwordInput.setOnFocusChangeListener(this);

		// X
		passwordClearButton = findViewById(R.id.login_pw_clear);
		passwordClearButton.setVisibility(View.GONE);
		passwordClearButton.setOnClickListener(this);

		// 登录按钮 & 注册手机用户按钮
		loginButton = findViewById(R.id.login_button);
		loginButton.setOnClickListener(this);
		// Stays disabled until the account or password watcher sees both fields non-blank.
		loginButton.setEnabled(false);

		findViewById(R.id.reg_mobile_button).setOnClickListener(this);

		// 密码框输入监听
		passwordInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Only text the user typed is kept in savedPassword. When the account watcher
				// fills the mask with the flag already used up, savedPassword ends up equal to the
				// mask, and doLogin treats that like empty.
				if (!ignorePasswordChange) {
					// 记录密码输入
					savedPassword = s.toString().trim();
				}
				ignorePasswordChange = false;

				passwordClearButton.setVisibility(passwordInput.getText().toString().trim().length() > 0 ? View.VISIBLE
						: View.GONE);
				updateLoginButton();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void afterTextChanged(Editable s) {}

		});

		// # 账号输入框
		ArrayAdapter<String> account_adapter = new ArrayAdapter<String>(this, R.layout.account_item,
				loginManager.getAccountList());

		// For a hidden current record the autocomplete suggestions are emptied, while the dropdown
		// list below still receives the full account list.
		if (loginManager.getLoginInfo() != null && loginManager.getLoginInfo().isHidden()) {
			account_adapter.clear();
		}

		// 账号输入提示
		uinInput.setAdapter(account_adapter);

		// 账号列表框
		uinView.setAccountData(loginManager.getAccountList());
		uinView.setDropDownAnchor(findViewById(R.id.anchor), 0, 2);
		uinView.setAutoMesureW(true);
		uinView.setAccountChangedListener(new DropdownView.AccountChangedListener() {

			@Override
			public void onAccountDeleted(String account) {
				// Deleting the account shown in the field clears it, and through the account
				// watcher the password is cleared too.
				if (account.equals(uinInput.getText().toString())) {
					uinInput.setText("");
				}
			}

			@Override
			public void onAccountSelected(String account) {
				// 设置账号
				uinInput.setText(account);

				// Closes the dropdown before focus moves to the password field.
				uinView.setFocus(false);

				// 密码框获取焦点
				passwordInput.requestFocus();
			}
		});

		// 账号和密码自动填充
		uinInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// 更新账号框
				String input = uinInput.getText().toString();
				// Any account edit wipes the password and savedPassword. If a stored record for
				// the new text has a non-empty password, the mask is filled in so the stored hash
				// can be used without retyping.
				ignorePasswordChange = true;
				savedPassword = "";
				passwordInput.setText("");
				loginButton.setEnabled(false);

				if (!TextUtils.isEmpty(input)) {
					// 填充密码
					LoginInfoHelper.LoginInfo info = loginManager.getLoginInfoHelper().getLoginInfo(input);
					if (info != null && !TextUtils.isEmpty(info.getPassword())) {
						String password = getMaskedPassword();
						passwordInput.setText(password);
					}
				}

				// 更新按钮状态
				updateLoginButton();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void afterTextChanged(Editable s) {}
		});

		// 账号输入监听
		uinInput.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returns false so the touch still reaches the field's own handling after the
				// input type is reset.
				uinInput.setInputType(InputType.TYPE_CLASS_TEXT);
				return false;
			}
		});

		uinInput.setCursorVisible(true);

		// # 验证码对话框
		verifyInput = (EditText) findViewById(R.id.verify_edit);
		verifyImage = (ImageView) findViewById(R.id.verify_image);
		verifyButton = findViewById(R.id.verify_button);

		verifyImage.setOnClickListener(this);
		verifyButton.setOnClickListener(this);
		findViewById(R.id.next_pic).setOnClickListener(this);

		verifyInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The verify button is enabled only while the code field holds non-blank text.
				verifyButton.setEnabled(verifyInput.getText().toString().trim().length() > 0);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void afterTextChanged(Editable s) {}
		});
	}

	/**
	 * 登录态检查
	 */
	private void checkLoginState() {
		// Only logs; neither branch changes any state.
		if (!loginManager.isLoggedIn() && mApplication.getUserInfo() == null) {
			Logger.w(TAG, "the userInfo is null, reLogin");
		} else if (!loginManager.isLoggedIn()) {
			Logger.w(TAG, "check here no need login!");
		}
	}

	/**
	 * 填充intent带来的账号信息
	 */
	private void fillUinFromIntent() {
		final Intent intent = getIntent();
		final String uin = intent.getStringExtra("UIN");
		final boolean isFromReg = intent.getBooleanExtra("LOGIN_FROM_REG", false);

		// 填写intent携带的账号
		if (!TextUtils.isEmpty(uin)) {
			LoginInfoHelper.LoginInfo info = loginManager.getLoginInfoHelper().getLoginInfo(uin);
			// && binds tighter than ||, so the account is filled when a visible stored record
			// exists or the screen was opened from registration. For example, a fresh registration
			// with no record still fills it.
			if (info != null && !info.isHidden() || isFromReg) {
				uinInput.setText(uin);
			}
		}

		if (uinInput.getText().length() > 0) {
			// Moves the cursor to the end of the account filled in above.
			uinInput.setSelection(uinInput.getText().length()); // 将光标移至文字末尾
		}
	}

	@Override
	public void handleMsg(Message msg) {
		// The text attached by the sender; it may be empty, and branches show it only when
		// non-empty.
		String info = (String) msg.obj;
		switch (msg.what) {
		case MSG_LOGIN_SUCCESS:
			dismissLoadingDialog();
			onLoginSuccess();
			break;
		case MSG_LOGIN_FAILED_PASSWORD:
			dismissLoadingDialog();
			// Returns to the login panel and clears the password with the flag set, so the watcher
			// does not copy the cleared text into savedPassword.
			showVerifyPanel(false);

			// 冒泡登录失败信息
			if (!TextUtils.isEmpty(info)) {
				showBubble(info, 0, bubbleOffset);
			}

			// 密码清空
			ignorePasswordChange = true;
			passwordInput.setText("");
			passwordInput.requestFocus();
			break;
		case MSG_LOGIN_FAILED_OTHER: {
			dismissLoadingDialog();

			if (!TextUtils.isEmpty(info)) {
				// The text is matched against string resources to pick a dialog: frozen uses
				// button ids 1 and 2, locked uses 3 and 4, and onDialogClick acts on those ids.
				// Other text becomes a bubble.
				if (info.equals(getString(R.string.login_account_freezed_toast))) {
					final String key = "tag_frozen";
					TipDialog.TipDialogBuilder.newBuilder().setMessage(info)
							.setPositiveButton(getString(R.string.tip_login_account_error_tips), 1)
							.setNegativeButtonId(2).build()
							.show(getSupportFragmentManager(), key);
				} else if (info.equals(getString(R.string.login_account_locked_toast))) {
					final String key = "tag_locked";
					TipDialog.TipDialogBuilder.newBuilder().setMessage(info)
							.setPositiveButton(getString(R.string.tip_login_account_error_tips), 3)
							.setNegativeButtonId(4).build()
							.show(getSupportFragmentManager(), key);
				} else {
					// 冒泡登录失败信息
					showBubble(info, 0, bubbleOffset);
				}
			}
			break;
		}
		case MSG_LOGIN_FAILED_VERIFY:
			dismissLoadingDialog();

			if (!TextUtils.isEmpty(info)) {
				// 提示验证码失败
				showBubble(info, 0, bubbleOffset);
			}

			// 继续验证码输入
			showVerifyImage(verifySession, verifyImageData);
			showVerifyPanel(true);
			break;
		case MSG_LOGIN_FAILED_OUTOFLIST: {
			dismissLoadingDialog();
			if (!TextUtils.isEmpty(info)) {
				// Both buttons use id 3, which in onDialogClick opens the account page; the dialog
				// shows the locked text, not info.
				String tag_key = "tag_logout";
				TipDialog.TipDialogBuilder.newBuilder().setMessage(getString(R.string.login_account_locked_toast))
						.setTitle(getString(R.string.tip_dialog_title)).setPositiveButtonId(3)
						.setCancelButtonId(3).build()
						.show(getSupportFragmentManager(), tag_key);
			}
			break;
		}
		case MSG_LOGIN_FAILED_TIMEOUT:
			dismissLoadingDialog();
			// 冒泡登录失败信息
			if (!TextUtils.isEmpty(info)) {
				showBubble(info, 0, bubbleOffset);
			}
			// A code timeout sends the user back to the login panel.
			showVerifyPanel(false);
			break;
		case MSG_PARSE_USER_INFO:
			// The account check does network work off the UI thread; the thread keeps only a weak
			// reference to this activity.
			AccountCheckThread accountThread = new AccountCheckThread(this);
			accountThread.start();
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// With the code panel open, back returns to the login panel instead of leaving; either way
		// loggingIn is cleared.
		if (layoutVerify.getVisibility() == View.VISIBLE) {
			showVerifyPanel(false);
		} else {
			finish();
			super.onBackPressed();
		}
		loggingIn = false;
	}

	/**
	 * 登录成功
	 */
	private void onLoginSuccess() {
		Logger.d(TAG, "login succeed with account:" + account);

		// 记录登录成功的账号
		if (loginInfo == null) {
			loginInfo = loginManager.getLoginInfo();
		}
		// The enable flag is set true only here; handleLoginSuccess saved the record with it
		// false.
		loginInfo.setEnable(true);
		loginManager.getLoginInfoHelper().saveLoginInfo(loginInfo);

		UinUtils.setCachedUin(0);

		VelneliaApplication.getInstance().initAfterLogin(PreferenceUtil.isFirstLogin(), false, true);

		// 设置结果
		setResult(RESULT_OK, new Intent());
		finish();
	}

	private void showVerifyPanel(boolean show) {
		if (!show) {
			layoutVerify.setVisibility(View.GONE);
			layoutLogin.setVisibility(View.VISIBLE);
		} else {
			layoutLogin.setVisibility(View.GONE);
			layoutVerify.setVisibility(View.VISIBLE);
			// Clearing the code makes the code watcher disable the verify button until a new code
			// is typed.
			verifyInput.setText("");
		}

	}

	/**
	 * Called when a view has been clicked.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.agreement: {
			Intent intent = new Intent(this, WebViewActivity.class);
			intent.putExtra("title", "微云服务协议");
			intent.putExtra("url", "http://www.agreement.example/mobile/xy.html");
			startActivity(intent);
			break;
		}
		case R.id.verify_image:
		case R.id.next_pic:
			// Refresh and submit both register the callback because their outcomes come back
			// through onLoginResult and onVerifyData.
			loginManager.addListener(loginResultCallback);
			loginManager.refreshVerifyCode(account);

			// 旋转弹出loading
			dismissLoadingDialog();
			// Any current loading dialog is dismissed first, so only one is shown.
			showLoadingDialog(true, getString(R.string.tip_login_loading), true, 110, 0L, null);
			break;

		case R.id.verify_button: {
			String verifyCode = verifyInput.getText().toString().trim();
			loginManager.addListener(loginResultCallback);
			loginManager.submitVerifyCode(account, verifyCode);

			// 旋转弹出loading
			dismissLoadingDialog();
			showLoadingDialog(true, getString(R.string.tip_login_loading), true, 110, 0L, null);
			break;
		}
		case R.id.login_pw_clear:
			passwordInput.setText("");
			break;
		case R.id.login_button:
			// Hides the keyboard only when some view has focus and is attached to a window.
			if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
				InputMethodUtil.hideSoftInput(getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
			// Ignores taps while a request is pending.
			if (!loggingIn) {
				doLogin();
			}
			break;
		case R.id.reg_mobile_button:
			startActivity(new Intent(this, MobileRegActivity.class));
			break;
		}
	}

	/* 登录处理 */
	private void doLogin() {
		loggingIn = true;
		// Order: check inputs, find or create the record, pick the password hash, check the
		// network, then send. Each early exit clears loggingIn.
		String uin = uinInput.getText().toString().trim();
		String password = passwordInput.getText().toString().trim();
		if (uin.length() < 1 || password.length() < 1) {
			showBubble(getString(R.string.login_invalid_account_password), 0, bubbleOffset);
			loggingIn = false;
			return;
		}

		// # 记录account信息
		this.loginInfo = loginManager.getLoginInfoHelper().getLoginInfo(uin);
		if (loginInfo == null) {
			loginInfo = loginManager.newLoginInfo();
		}
		loginInfo.setAccount(uin);

		// # 密码加密
		byte[] pwMD5 = null;
		// A real typed password is hashed with MD5 on at most its first 16 characters; for
		// example, a 20-character password hashes characters 0 to 15. An empty or mask
		// savedPassword falls back to the stored hex hash decoded to bytes.
		if (!TextUtils.isEmpty(savedPassword) && !savedPassword.equals(getMaskedPassword())) {
			if (savedPassword.length() > 16) {
				pwMD5 = MD5.toMD5Byte(savedPassword.substring(0, 16));
			} else {
				pwMD5 = MD5.toMD5Byte(savedPassword);
			}
		} else {
			pwMD5 = HexCodec.hexToBytes(loginInfo.getPassword());
		}

		// # 准备登录
		InputMethodUtil.hideSoftInput(uinInput.getWindowToken(), 0);
		InputMethodUtil.hideSoftInput(passwordInput.getWindowToken(), 0);
		dismissLoadingDialog();
		// With no network, a bubble is shown and no request or loading dialog is started.
		if (!NetworkUtils.hasInternet(this)) {
			showBubble(getString(R.string.tips_network_unavailable), 0, bubbleOffset);
			loggingIn = false;
			return;
		} else {
			showLoadingDialog(true, getString(R.string.login_dialog_message), true, 110, 0L, null);
		}

		// Any throwable from login resets loggingIn and the dialog and shows a busy message.
		try {
			Logger.d(TAG, "login.. with pw-md5.");
			loginManager.addListener(loginResultCallback);
			loginManager.login(uin, pwMD5);
		} catch (Throwable thr) {
			Logger.e(TAG, "login error:", thr);

			loggingIn = false;
			dismissLoadingDialog();
			showBubble(getString(R.string.tips_system_busy), 0, bubbleOffset);
		}
	}

	@Override
	public boolean onDialogClick(int position, Bundle bundle) {
		// Positions 1 to 4 come from the frozen and locked dialogs built in handleMsg: 1 and 3
		// open account pages, and 2 and 4 dismiss their dialog by tag. Any other position detaches
		// the callback and cancels the pending login.
		switch (position) {
		case 2:
			final String tag1 = "tag_frozen";
			final TipDialog frozenDialog = (TipDialog) getSupportFragmentManager().findFragmentByTag(tag1);
			if (frozenDialog != null) {
				frozenDialog.dismissDialog();
			}
			break;
		case 1:
			openUrl("http://zc.account.example");
			break;
		case 3:
			openUrl("http://aq.account.example/mp?id=1&source_id=2040");
			break;
		case 4:
			final String tag2 = "tag_locked";
			final TipDialog lockedDialog = (TipDialog) getSupportFragmentManager().findFragmentByTag(tag2);
			if (lockedDialog != null) {
				lockedDialog.dismissDialog();
			}
			break;
		default:
			if (loginManager != null) {
				loginManager.removeListener(loginResultCallback);
				loginManager.cancelLogin();
				Logger.d(TAG, "login request canceled.");
			}
			loggingIn = false;
			break;
		}
		return super.onDialogClick(position, bundle);
	}

	/**
	 * With no app to handle the link, the error is only logged.
	 */
	private void openUrl(String url) {
		try {
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri.parse(url));
			startActivity(i);
		} catch (ActivityNotFoundException e) {
			Logger.e(TAG, "open browser exception:", e);
		}
	}

	/**
	 * Called when the focus state of a view has changed.
	 * 
	 * @param v
	 *            The view whose state has changed.
	 * @param hasFocus
	 *            The new focus state of v.
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// The clear button shows only while the password field has focus and non-blank text, and
		// the dropdown's focus is set to the opposite of the password field's.
		if (v == passwordInput) {
			passwordClearButton.setVisibility(hasFocus && passwordInput.getText().toString().trim().length() > 0
					? View.VISIBLE : View.GONE);
			uinView.setFocus(!hasFocus);
		} else if (v == uinInput) {
			if (hasFocus) {
				// Keeps the keyboard visible with resize layout, and selects all text so typing
				// replaces the current account.
				getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
						| WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
				uinInput.selectAll();
			}
		}
	}

	/**
	 * Returns early when either field is unset; otherwise the button state follows only the two
	 * fields, not the agreement checkbox.
	 */
	private void updateLoginButton() {
		if (uinInput == null || passwordInput == null) {
			return;
		}

		// 记录当前账号&密码
		accountText = uinInput.getText().toString().trim();
		passwordText = passwordInput.getText().toString().trim();

		// 按钮更新
		if (TextUtils.isEmpty(accountText) || TextUtils.isEmpty(passwordText)) {
			loginButton.setEnabled(false);
		} else {
			loginButton.setEnabled(true);
		}
	}

	/**
	 * 更新验证码图片
	 * 
	 */
	private void showVerifyImage(String session, byte[] data) {
		// Decode errors, including out-of-memory, are only logged and the previous image stays.
		try {
			verifyImage.setImageBitmap(BitmapFactory.decodeByteArray(data, 0, data.length));
			verifyInput.setFocusable(true);
		} catch (OutOfMemoryError e) {
			Logger.e(TAG, "verify code decode bitmap oom:", e);
		} catch (Throwable e) {
			Logger.e(TAG, "verify code update error:", e);
		}
	}

	/**
	 * 填充账号时生成masked password
	 */
	private String getMaskedPassword() {
		// Always 16 copies of one character; callers only compare savedPassword against it, so its
		// exact content matters only in that it must differ from real input.
		final StringBuilder sb = new StringBuilder();
		final int realLength = 16;
		for (int i = 0; i < realLength; i++) {
			sb.append('≠');
		}
		return sb.toString();
	}

	/**
	 * Called when the checked state of a compound button has changed.
	 * 
	 * @param buttonView
	 *            The compound button view whose state has changed.
	 * @param isChecked
	 *            The new checked state of buttonView.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The checkbox changes the button only when both snapshots are non-empty; otherwise the
		// button keeps its state.
		if (!TextUtils.isEmpty(accountText) && !TextUtils.isEmpty(passwordText)) {
			if (isChecked) {
				loginButton.setEnabled(true);
			} else {
				loginButton.setEnabled(false);
			}
		}
	}

	/**
	 * 账号检查线程
	 * 
	 */
	private static class AccountCheckThread extends Thread {

		/**
		 * Weak, so the thread does not keep a finished activity alive; both response callbacks
		 * check for null and isFinishing before use.
		 */
		private WeakReference<LoginInputActivity> activityRef;

		public AccountCheckThread(LoginInputActivity activity) {
			super("CheckAccountValid");
			activityRef = new WeakReference<LoginInputActivity>(activity);
		}

		@Override
		public void run() {
			// 检查账号
			Logger.d(TAG, "check account..");

			// Refreshes the account first when the manager reports needsLogin, then sends the
			// user-info request.
			if (VelneliaApplication.getInstance().getLoginManager().needsLogin()) {
				AccountService.refreshAccount(null);
			}

			QQDiskReqArg.DiskUserInfoGetMsgReq_Arg arg =
					new QQDiskReqArg.DiskUserInfoGetMsgReq_Arg();
			RequestChannel.getInstance().send(arg,
					new ChannelResponseCallback<VelneliaClient.DiskUserInfoGetMsgRsp>() {

						@Override
						public void onError(int ret, String errmsg,
								VelneliaClient.DiskUserInfoGetMsgRsp extraData) {
							Logger.e(TAG, "query user failed, ret=" + ret);
							final LoginInputActivity activity = AccountCheckThread.this.activityRef.get();
							if (activity != null && !activity.isFinishing()) {
								AccountCheckThread.this.onAccountError(activity, ret, errmsg);
							}
						}

						@Override
						public void onSuccess(VelneliaClient.DiskUserInfoGetMsgRsp msg,
								ChannelResponse.ChannelResponseInfo respInfo) {
							SplashMessageHelper.updateSplashFromRsp(msg);
							final LoginInputActivity activity = AccountCheckThread.this.activityRef.get();
							if (activity != null && !activity.isFinishing()) {
								AccountCheckThread.this.onAccountInfo(activity, msg);
							}
						}
					});

			// Starts the metadata sync right after sending, without waiting for the user-info
			// response.
			MetaSyncTask task = new MetaSyncTask();
			task.execute();
		}

		private void onAccountInfo(LoginInputActivity activity, VelneliaClient.DiskUserInfoGetMsgRsp msg) {
			// Stores the hex MD5 of the typed password, using the same 16-character cut as
			// doLogin, then clears savedPassword. An empty or mask value leaves the stored hash as
			// it is.
			if (!TextUtils.isEmpty(activity.savedPassword) && !activity.savedPassword.equals(activity.getMaskedPassword())) {
				if (activity.savedPassword.length() > 16) {
					activity.loginInfo.setPassword(MD5
							.toMD5(activity.savedPassword.substring(0, 16)));
				} else {
					activity.loginInfo.setPassword(MD5
							.toMD5(activity.savedPassword));
				}
				activity.savedPassword = "";
			}
			VelneliaApplication.getInstance().saveUserInfo(activity.loginInfo.getUin(), msg);
			// When the server marks the independent password as open, that screen must pass first,
			// and its result arrives in onActivityResult; otherwise success is posted at once.
			if (msg.is_pwd_open.get()) {
				// 需要独立密码
				Intent intent = new Intent(activity, ValidateIndependentPasswordActivity.class);
				activity.startActivityForResult(intent, REQUEST_CODE_VERIFY_INDEPENDENT_PWD);
			} else {
				activity.sendMessage(MSG_LOGIN_SUCCESS, "");
			}
		}

		private void onAccountError(LoginInputActivity activity, int ret, String errmsg) {
			switch (ret) {
			// For -1078 the stored password is wiped and the record disabled and saved before
			// logout, then the out-of-list message is posted. Logout errors are only logged, so
			// the message is still sent.
			case -1078: {
				// # 清空登录态
				final LoginInfoHelper.LoginInfo info = activity.loginManager.getLoginInfo();
				info.setPassword("");
				info.setEnable(false);
				activity.loginManager.getLoginInfoHelper().saveLoginInfo(info);
				try {
					activity.loginManager.logout(true);
				} catch (Throwable e) {
					Logger.dumpException(TAG, e);
				}
				activity.sendMessage(MSG_LOGIN_FAILED_OUTOFLIST,
						activity.getString(R.string.tip_login_outoflist));
				break;
			}
			default:
				// Any other code posts errmsg, or the busy text when errmsg is empty.
				activity.sendMessage(MSG_LOGIN_FAILED_OTHER,
						TextUtils.isEmpty(errmsg) ? activity.getString(R.string.tips_system_busy) : errmsg);
				break;
			}
		}
	}

	/**
	 * 登录结果回调
	 * 
	 */
	private class LoginResultCallback extends LoginManager.LoginCallback {

		@Override
		public void onLoginResult(LoginManager.LoginResult result) {
			// Every result clears loggingIn and records the account, even on failure.
			loggingIn = false;
			account = result.account;

			int ret = result.ret;
			int retsub = result.retSub;
			String errmsg = result.errMsg;

			switch (ret) {
			// Mapping: 0 means success, 2 means a code is needed or was wrong, 1 means a wrong
			// account or password, and 5 means another failure with retsub passed as arg1;
			// anything else falls to a generic failure.
			case 0:
				handleLoginSuccess(result);
				break;
			// 需要输入验证码
			case 2:
				handleVerifyFailure(ret, retsub, errmsg);
				break;
			case 1:
				// 账号或密码错误，重新输入；
				sendMessage(MSG_LOGIN_FAILED_PASSWORD,
						getString(R.string.login_failed_toast));
				break;
			case 5: {
				sendMessage(MSG_LOGIN_FAILED_OTHER, retsub, 0, errmsg, 0L);
				break;
			}
			default:
				sendMessage(MSG_LOGIN_FAILED_OTHER,
						TextUtils.isEmpty(errmsg) ? getString(R.string.tips_system_busy) : errmsg);
				break;
			}
		}

		@Override
		public void onVerifyData(String verify_session, byte[] pic_data) {
			verifySession = verify_session;
			// Copies the image bytes so later redisplay does not depend on the caller's array.
			verifyImageData = pic_data.clone();
		}

		private void handleLoginSuccess(LoginManager.LoginResult result) {
			Logger.d(TAG, "wt login succeed, account=" + result.account + ", uin=" + result.uin);

			// 补充账号数据
			loginInfo.setUin(result.uin);
			loginInfo.setAccount(result.account);
			loginInfo.setPassword(result.password);
			// Saved disabled; onLoginSuccess enables it only after the account check and any
			// independent-password step.
			loginInfo.setEnable(false);
			if (result.nickName != null && result.nickName.length() > 0) {
				loginInfo.setNickName(result.nickName);
			}
			// Each optional value is copied only when non-empty, so an empty field in the result
			// keeps the record's earlier value.
			if (result.signature != null && result.signature.length > 0) {
				loginInfo.setSignature(result.signature.clone());
			}
			if (result.signatureKey != null && result.signatureKey.length > 0) {
				loginInfo.setSignatureKey(result.signatureKey.clone());
			}
			if (result.sessionKey != null && result.sessionKey.length > 0) {
				loginInfo.setSessionKey(result.sessionKey.clone());
			}
			if (result.accessToken != null && result.accessToken.length > 0) {
				loginInfo.setAccessToken(result.accessToken);
			}
			if (result.refreshToken != null && result.refreshToken.length > 0) {
				loginInfo.setRefreshToken(result.refreshToken);
			}
			if (result.webKey != null && result.webKey.length > 0) {
				loginInfo.setWebKey(result.webKey);
			}
			if (result.cookieKey != null && result.cookieKey.length > 0) {
				loginInfo.setCookieKey(result.cookieKey);
			}

			// 保存账号信息
			loginManager.getLoginInfoHelper().saveLoginInfo(loginInfo);

			// 初始化：Application
			if (getApp().startProtoTrans(loginInfo)) {
				// Only when transport starts: set the login flag, create the per-user directory
				// named by the decimal uin, then post MSG_PARSE_USER_INFO.
				getApp().setLoginFlag(true);

				// 创建用户路径
				StorageUtils.createUserPath(Long.toString(result.uin));
				Logger.d(TAG, "create user path finished.");
				sendMessage(MSG_PARSE_USER_INFO, 0, 0);
			}
		}

		private void handleVerifyFailure(int ret, int retsub, String errmsg) {
			// retsub 7 means a wrong code and 9 a code timeout; any other retsub opens the code
			// panel with no bubble text.
			if (2 == ret) {

				// 需要输入验证码
				if (retsub == 7) {
					sendMessage(MSG_LOGIN_FAILED_VERIFY,
							getString(R.string.login_verify_failed_toast));
				} else if (retsub == 9) {
					sendMessage(MSG_LOGIN_FAILED_TIMEOUT,
							getString(R.string.tip_login_timeout));
				} else {
					Logger.d(TAG, "verify for account:" + account);
					sendMessage(MSG_LOGIN_FAILED_VERIFY, "");
				}
			}
		}
	}
}
