/*
 * Main settings screen that shows the account number, used and total space, the app version and
 * the lock-code status, and sends each row's click to its own screen or action. Space data comes
 * from AppContext's quota. When the quota is missing, onCreate asks MetaDataManager to refresh and
 * starts MSG_POLL_USER_INFO, which re-sends itself every second until a quota appears. Codes 4 to
 * 8 only show toasts through toast4. Follow-blog requests are held back by blogRequestPending.
 * Logout goes through LogoutClickListener and dialog id 2, whose confirm and cancel handling sit
 * in separate listener classes.
 */
package com.qq.qcloud.pref;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.qq.qcloud.AppContext;
import com.qq.qcloud.BaseActivity;
import com.qq.qcloud.R;
import com.qq.qcloud.active.ActiveManager2;
import com.qq.qcloud.api.QuotaInfo;
import com.qq.qcloud.blog.BlogSender;
import com.qq.qcloud.disk.meta.MetaDataManager;
import com.qq.qcloud.helper.ClientInfoHelper;
import com.qq.qcloud.lock.LockManager;
import com.qq.qcloud.ps.PSSettingActivity;
import com.qq.qcloud.util.NetworkUtil;
import com.qq.qcloud.util.SizeFormatter;
import com.qq.qcloud.widget.AlertDialogBuilder;
import com.qq.qcloud.widget.ToastBuilder;
import com.qq.qcloud.wt.SettingsMain;
import com.qq.qcloud.wt.config.ConfigManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MainSettings extends BaseActivity implements View.OnClickListener {
	/**
	 * Codes are compared by value in onMessageReceived, so each must stay distinct. The poll code
	 * is private, and codes 4 to 8 have package visibility.
	 */
	private static int MSG_POLL_USER_INFO = 3;
	static int MSG_NETWORK_BUSY = 4;
	static int MSG_LISTEN_SUCCESS = 5;
	static int MSG_LISTEN_BUSY = 6;
	static int MSG_LISTEN_ALREADY_FOLLOWED = 7;
	static int MSG_LISTEN_NO_ACCOUNT = 8;

	private AppContext appInstance = null;
	private TextView uinText = null;
	private TextView spaceText = null;
	private View logoutButton = null;
	private View fileButton = null;
	private View transferButton = null;
	private View psButton = null;

	private Context context = this;
	private View aboutHelpButton = null;
	private View aboutGuideButton = null;
	private View feedbackButton = null;
	private View likeVelneliaButton = null;

	private View nickNameRow;
	private TextView nickNameText;
	private View listenBlogButton;
	private View newNoticeDot;
	private ToastBuilder toast4;
	/**
	 * Set when a follow request is sent. While it is true, further taps on the listen button only
	 * show the too-frequent toast.
	 */
	boolean blogRequestPending = false;

	Handler handler = getHandler();

	@Override
	public final void onMessageReceived(Message msg) {
		// Once the activity is finishing, queued messages are dropped, so a pending poll neither
		// touches views nor shows toasts.
		if (isFinishing())
			return;
		int what = msg.what;
		if (what == MSG_POLL_USER_INFO) {
			refreshUserInfo();

			// Re-sends the poll every 1000 ms while no quota is known. Once the quota exists,
			// removeMessages also clears any extra poll still queued.
			if (AppContext.getInstance().getQuotaInfo() == null) {
				handler.sendEmptyMessageDelayed(what, 1000);
			} else {
				handler.removeMessages(what);
			}

		} else if (what == MSG_NETWORK_BUSY) {
			toast4.setMessage(R.string.wording_network_busy).show(0);
		} else if (what == MSG_LISTEN_SUCCESS) {
			toast4.setMessage(R.string.listen_to_blog_success).show(0);
		} else if (what == MSG_LISTEN_BUSY) {
			toast4.setMessage(R.string.wording_network_busy).show(0);
		} else if (what == MSG_LISTEN_ALREADY_FOLLOWED) {
			toast4.setMessage(R.string.listen_to_blog_already_followed).show(0);
		} else if (what == MSG_LISTEN_NO_ACCOUNT) {
			toast4.setMessage(R.string.listen_to_blog_no_account).show(0);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		appInstance = AppContext.getInstance();

		setContentView(R.layout.main_settings);
		overridePendingTransition(R.anim.alpha_open_enter, R.anim.alpha_open_exit);

		uinText = (TextView) findViewById(R.id.pref_user_uin_value_id);
		spaceText = (TextView) findViewById(R.id.pref_user_space_value_id);

		// Only a missing quota triggers a metadata refresh. Until the poll sees a quota,
		// refreshUserInfo shows the unknown placeholder.
		if (appInstance.getQuotaInfo() == null) {
			MetaDataManager.getInstance(appInstance).refresh();
		}

		refreshUserInfo();
		handler.sendEmptyMessage(MSG_POLL_USER_INFO);

		logoutButton = findViewById(R.id.pref_logout_button_id);
		logoutButton.setOnClickListener(new LogoutClickListener(
				this));

		fileButton = findViewById(R.id.pref_file_button_id);
		newNoticeDot = findViewById(R.id.pref_new_notice);
		transferButton = findViewById(R.id.pref_transfer_button_id);
		psButton = findViewById(R.id.pref_ps_button_id);

		aboutHelpButton = findViewById(R.id.pref_about_help_button_id);
		aboutHelpButton.setOnClickListener(this);
		aboutGuideButton = findViewById(R.id.pref_about_guide_button_id);
		aboutGuideButton.setOnClickListener(this);

		feedbackButton = findViewById(R.id.pref_about_feedback_button_id);
		feedbackButton.setOnClickListener(this);
		
		likeVelneliaButton = findViewById(R.id.pref_like_velnelia_button_id);
		likeVelneliaButton.setOnClickListener(this);

		nickNameRow = findViewById(R.id.pref_nick_name);
		nickNameText = (TextView) findViewById(R.id.pref_nick_name_text);

		listenBlogButton = findViewById(R.id.pref_listen_tencent_blog_button_id);
		listenBlogButton.setOnClickListener(this);

		fileButton.setOnClickListener(this);
		transferButton.setOnClickListener(this);
		psButton.setOnClickListener(this);
		nickNameRow.setOnClickListener(this);

		ClientInfoHelper clientInfo = ClientInfoHelper.getInstance(appInstance);
		TextView tv = (TextView) findViewById(R.id.current_version);
		// A three-part version shows its last part as a zero-padded build number, so "2.1.7"
		// becomes "2.1 (007)". A two-part name, or a non-numeric last part such as "2.1.beta",
		// falls back to the raw version name.
		String[] ver = clientInfo.getVersionName().split("\\.");
		String vShow = null;
		try {
			if (ver.length == 3) {
				int build = Integer.valueOf(ver[2]);
				vShow = String.format("%s.%s (%03d)", ver[0], ver[1], build);
			}
		} catch (NumberFormatException e) {
			Logger logger = LoggerFactory.getLogger("MainSettings");
			logger.warn(Log.getStackTraceString(e));
			vShow = null;
		}
		if (vShow == null) {
			vShow = clientInfo.getVersionName();
		}
		tv.setText(getResources()
				.getString(R.string.pref_update_ver_summary_tpl, vShow));

		// Reset on every creation, so a recreated screen accepts a new follow request.
		blogRequestPending = false;
		toast4 = new ToastBuilder(this);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Device name, lock status and the new-notice dot are read in onResume, so changes made in
		// NickNameMain or other screens show on return. The dot is visible if either an active
		// item or a notice is new.
		String nickName = ConfigManager.getInstance().getDeviceName();
		nickNameText.setText(nickName);

		TextView tv = (TextView) findViewById(R.id.lock_code_status);
		if (LockManager.getInstance(this).isLockOn()) {
			tv.setText(R.string.wording_code_open);
		} else {
			tv.setText(R.string.wording_code_close);
		}

		ActiveManager2 am = ActiveManager2.getInstance();
		newNoticeDot.setVisibility(am.hasNewActive() || am.hasNewNotice() ? View.VISIBLE : View.GONE);
	}

	@Override
	protected void onDestroy() {
		// refreshUserInfo fetches AppContext again whenever it finds this field null.
		appInstance = null;
		super.onDestroy();
	}

	@Override
	public Dialog onCreateDialog(int id) {
		Dialog dlg = null;
		AlertDialogBuilder builder = null;
		AppContext app = AppContext.getInstance();

		switch (id) {
		// Id 2 is the logout confirmation; every other id returns null.
		case 2:
			builder = new AlertDialogBuilder(this);
			builder.setTitle(R.string.alert_dialog_title)
					.setMessage(R.string.dialog_logout_text)
					.setCancelListener(
							new LogoutCancelListener(this))
					.setPositiveButton(R.string.ok, new LogoutConfirmListener(this, app));

			dlg = builder.create();
			break;
		}

		return dlg;
	}

	private void refreshUserInfo() {
		String uin = getString(R.string.unknown);
		String spaceUsedAndTotal = getString(R.string.unknown);

		if (null == appInstance) {
			appInstance = AppContext.getInstance();
		}
		QuotaInfo quota = appInstance.getQuotaInfo();
		if (null != quota) {
			String uinValue = appInstance.getUinString();
			String totalSpaceValue = SizeFormatter.format(quota.getTotalSpace());
			// Used space above total is shown as the total. For example, 12 GB used of 10 GB shows
			// the 10 GB value for both.
			String usedSpaceValue = quota.getUsedSpace() > quota.getTotalSpace() ? totalSpaceValue
					: SizeFormatter.format(quota.getUsedSpace());

			// The templates hold ${UIN}, ${USED_SPACE} and ${TOTAL_SPACE} placeholders, which are
			// filled by plain string replacement rather than format arguments.
			uin = getResources().getString(R.string.pref_user_info_uin)
					.replace("${UIN}", uinValue);
			spaceUsedAndTotal = getResources()
					.getString(R.string.pref_user_info_used_space_tpl)
					.replace("${USED_SPACE}", usedSpaceValue)
					.replace("${TOTAL_SPACE}", totalSpaceValue);
		}
		uinText.setText(uin);
		spaceText.setText(spaceUsedAndTotal);

	}

	public void onClick(View v) {
		if (v == fileButton) {
			Intent intent = new Intent(this, QDiskPrefActivity.class);
			startActivity(intent);
		} else if (v == transferButton) {
			Intent intent = new Intent(this, SettingsMain.class);
			startActivity(intent);
		} else if (v == psButton) {
			Intent intent = new Intent(this, PSSettingActivity.class);
			startActivity(intent);
		} else if (v == nickNameRow) {
			Intent intent = new Intent(this, NickNameMain.class);
			startActivity(intent);
		} else if (v == aboutHelpButton) {
			Intent intent = new Intent(context, QQDiskHelpActivity.class);
			context.startActivity(intent);
		} else if (v == aboutGuideButton) {
			Intent intent = new Intent(context, ShowNewsActivity.class);
			context.startActivity(intent);
		} else if (feedbackButton == v) {
			Intent intent = new Intent(context, QQDiskFeedbackActivity.class);
			context.startActivity(intent);
		} else if (v == likeVelneliaButton) {
			Intent intent = new Intent(context, LikeVelneliaPref.class);
			context.startActivity(intent);
		} else if (v == listenBlogButton) {
			// Checked in order. No network shows the offline toast, a pending request shows the
			// too-frequent toast, and only otherwise is a request sent with ListenBlogCallback.
			if (!NetworkUtil.isNetworkAvailable(context)) {
				toast4.setMessage(R.string.offline_net_invalid).show(0);
			} else if (blogRequestPending) {
				toast4.setMessage(R.string.listen_to_blog_too_frequent).show(0);
			} else {
				BlogSender.followOfficialBlog(appInstance, new ListenBlogCallback(this));
				blogRequestPending = true;
				// Right after the flag is set, ListenBlogResetRunnable is posted on the button
				// with a 15000 ms delay.
				listenBlogButton.postDelayed(new ListenBlogResetRunnable(this), 15000);
			}
		}

	}
	
	/**
	 * Takes a single View and is public, the signature a layout onClick attribute requires.
	 */
	public void openAboutVelnelia(View v) {
		Intent intent = new Intent(context, AboutVelneLia.class);
		context.startActivity(intent);
	}

	/**
	 * 打开手势密码的修改设置界面
	 * 
	 * @param v
	 */
	public void openSetCode(View v) {
		Intent intent = new Intent(context, SetCodePref.class);
		context.startActivity(intent);
	}

}
