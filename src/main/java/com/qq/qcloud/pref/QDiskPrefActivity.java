/*
 * Settings screen for space, cache and offline-file sizes, theme, transfer network and the
 * transfer-mute flag. Each control gets its own listener class built with this activity, and
 * dialog ids 4 and 8 build option pickers for the two NetworkOption fields. onMessageReceived
 * handles three codes: a cache-clear result, a once-per-second quota poll, and a two-element Long
 * array of cache and storage sizes. CacheInfoCalculator is handed to TaskExecutor on every resume.
 * The mute flag lives in SharedPreferences under a key scoped to the logged-in account number.
 */
package com.qq.qcloud.pref;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.qq.qcloud.AppContext;
import com.qq.qcloud.BaseActivity;
import com.qq.qcloud.R;
import com.qq.qcloud.active.ActiveManager2;
import com.qq.qcloud.api.LocalFile;
import com.qq.qcloud.api.QuotaInfo;
import com.qq.qcloud.disk.meta.MetaDataManager;
import com.qq.qcloud.option.NetworkOption;
import com.qq.qcloud.task.TaskExecutor;
import com.qq.qcloud.util.SizeFormatter;
import com.qq.qcloud.widget.MediaStorageListenerImpl;
import com.qq.qcloud.widget.ToastBuilder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 配置项主界面
 */
public class QDiskPrefActivity extends BaseActivity {
	private Context context = this;
	AppContext appInstance = null;

	TextView transferNetworkSummary = null;// 传输时的网络状态
	CheckBox muteCheckBox;

	private View increaseSpaceButton;
	private View transferNetworkButton = null;
	private TextView cacheInfoSummary = null; // 缓存数据信息
	private View cacheInfoButton = null;

	private TextView offlineFileSummary = null; // 手机存储文件
	private View offlineFileButton = null; // 手机存储文件按钮

	private TextView selectThemeSummary = null;// 主题tittle
	private View selectThemeButton = null;

	private View newNoticeDot;

	// 图片自动上传的网络设置
	NetworkOption picAutoUploadOption = null;

	// 清理缓存的对话框
	private Dialog clearCacheDialog = null;

	NetworkOption transferNetworkOption = null;

	/**
	 * Codes 1, 2 and 3 (MSG_CALCULATE_CACHE_INFO is declared further down) are compared by value
	 * and must stay distinct.
	 */
	private static int MSG_CLEAR_CACHE_DONE = 0x01;
	private static int MSG_POLL_USER_INFO = 0x02;// 刷新下空间信息
	LocalFile localFile = null;

	private TextView spaceText = null;
	/**
	 * Used in onStart to supply the theme name shown in selectThemeSummary.
	 */
	ThemeConfig transferNetworkHelper;

	Handler handler = getHandler();

	static void openThemeSettings(QDiskPrefActivity activity) {
		Intent intent = new Intent();
		intent.setClass(activity, QQDiskPrefThemeActivity.class);
		activity.startActivity(intent);
	}

	@Override
	public final void onMessageReceived(Message msg) {
		// Any incoming message, not only a cache-clear result, cancels and drops the clear-cache
		// dialog if one exists.
		if (clearCacheDialog != null) {
			clearCacheDialog.cancel();
			clearCacheDialog = null;
		}

		int what = msg.what;
		Bundle data = msg.getData();
		// A message with no "ret" entry gives 0 from getInt, which the cache-clear branch treats
		// as success.
		Integer result = data.getInt("ret");

		if (what == MSG_CLEAR_CACHE_DONE) {
			if (result == 0) {
				// On success the cache line is set straight to "0K" rather than recomputed.
				String retSummary = ("0K");
				String cacheHead = getResources().getString(
						R.string.pref_cache_info_tpl, retSummary);
				cacheInfoSummary.setText(cacheHead);

				new ToastBuilder(context)
				.setMessage(R.string.pref_clear_cache_succ).show(0);
			} else {
				new ToastBuilder(context)
				.setMessage(R.string.pref_clear_cache_failed).show(0);

			}
		} else if (what == MSG_POLL_USER_INFO) {
			refreshSpaceInfo();
			if (AppContext.getInstance().getQuotaInfo() == null) {
				// Re-sends itself every 1000 ms while no quota is known; otherwise it removes any
				// queued copy.
				handler.sendEmptyMessageDelayed(what, 1000);
			} else {
				handler.removeMessages(what);
			}
		} else if (what == QDiskPrefActivity.MSG_CALCULATE_CACHE_INFO) {

			// Index 0 is the cache size and index 1 the offline storage size. A null array or any
			// other length leaves both summaries unchanged, and a failed cache format keeps "0K".
			Long[] retSummary = (Long[]) msg.obj;

			if (retSummary != null && retSummary.length == 2) {
				long cacheSize = retSummary[0];
				long storageSize = retSummary[1];

				String localCacheSizeStr = "0K";
				try {
					localCacheSizeStr = SizeFormatter.format(cacheSize);
				} catch (Exception e) {
					Logger logger = LoggerFactory.getLogger("QDiskPrefActivity");
					logger.warn(Log.getStackTraceString(e));
				}
				String cacheHead = getResources().getString(
						R.string.pref_cache_info_tpl, localCacheSizeStr);
				cacheInfoSummary.setText(cacheHead);

				try {
					localCacheSizeStr = SizeFormatter.format(storageSize);
				} catch (Exception e) {
					Logger logger = LoggerFactory.getLogger("QDiskPrefActivity");
					logger.warn(Log.getStackTraceString(e));
				}
				offlineFileSummary.setText(getResources().getString(
						R.string.pref_cache_info_tpl, localCacheSizeStr));
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		appInstance = AppContext.getInstance();

		setContentView(R.layout.activity_preference);

		increaseSpaceButton = findViewById(R.id.pref_increase_space_button_id);
		increaseSpaceButton.setOnClickListener(new IncreaseSpaceClickListener(this));
		newNoticeDot = findViewById(R.id.pref_new_notice);
		localFile = LocalFile.getInstance(appInstance);
		transferNetworkHelper = new ThemeConfig(this);

		muteCheckBox = (CheckBox) findViewById(R.id.pref_trans_network_mute_checkbox);
		muteCheckBox.setOnClickListener(new MuteClickListener(this));

		cacheInfoSummary = (TextView) findViewById(R.id.pref_cache_info_summary);
		offlineFileSummary = (TextView) findViewById(R.id.pref_offline_file_summary);

		selectThemeButton = findViewById(R.id.pref_select_theme_button_id);
		selectThemeSummary = (TextView) findViewById(R.id.pref_select_theme_summary);
		selectThemeButton.setOnClickListener(new SelectThemeClickListener(this));

		
		transferNetworkOption = new NetworkOption(this, appInstance,
				R.string.pref_trans_network_option);
		transferNetworkSummary = (TextView) findViewById(R.id.pref_trans_network_summary_id);
		// Shows the label of the option selected at creation time.
		transferNetworkSummary.setText(transferNetworkOption.getSelected()
				.getLabel());
		transferNetworkButton = findViewById(R.id.pref_trans_network_button_id);
		transferNetworkButton.setOnClickListener(new TransferNetworkClickListener(this));

		picAutoUploadOption = new NetworkOption(this, appInstance,
				R.string.pref_pic_auto_upload_network_option_key);

		spaceText = (TextView) findViewById(R.id.pref_user_space_value_id);
		cacheInfoButton = findViewById(R.id.layout_pref_cache_info_button_id);
		cacheInfoButton.setOnClickListener(new CacheInfoClickListener(this));

		offlineFileButton = findViewById(R.id.layout_pref_offline_file_button_id);
		offlineFileButton.setOnClickListener(new OfflineFileClickListener(this));

		// Space is drawn at once, then the poll keeps redrawing it until the quota arrives.
		refreshSpaceInfo();
		handler.sendEmptyMessage(MSG_POLL_USER_INFO);
	}

	@Override
	protected void onStart() {
		super.onStart();

		// Theme name, mute state and an unconditional metadata refresh run on every start, so
		// changes made elsewhere show on return.
		selectThemeSummary.setText(transferNetworkHelper.getThemeName());
		muteCheckBox.setChecked(isTransferMuted());

		MetaDataManager.getInstance(appInstance).refresh();
	}

	private static final int MSG_CALCULATE_CACHE_INFO = 3;

	@Override
	protected void onResume() {
		super.onResume();

		// A new CacheInfoCalculator is submitted on each resume.
		TaskExecutor.getInstance().execute(new CacheInfoCalculator(this));

		refreshSpaceInfo();
		ActiveManager2 am = ActiveManager2.getInstance();
		newNoticeDot.setVisibility(am.hasNewActive() || am.hasNewNotice() ? View.VISIBLE : View.GONE);
	}

	// 弹出的对话框
	@Override
	public Dialog onCreateDialog(int id) {
		Dialog dlg = null;

		switch (id) {
		case 4:

			MediaStorageListenerImpl adapter = new MediaStorageListenerImpl(this);
			// Id 4 wraps the transfer network option and id 8 the picture auto-upload option;
			// other ids return null.
			adapter.getOptionList().setOption(transferNetworkOption);
			dlg = adapter.create( new TransferNetworkOptionListener(
					this, adapter));

			break;

		case 8:

			MediaStorageListenerImpl adapter1 = new MediaStorageListenerImpl(this);
			adapter1.getOptionList().setOption(picAutoUploadOption);
			dlg = adapter1.create(new AutoUploadOptionListener(
					this, adapter1));

			break;
		default:
			break;
		}

		return dlg;
	}

	private void refreshSpaceInfo() {
		String spaceUsedAndTotal = getString(R.string.unknown);

		QuotaInfo quota = appInstance.getQuotaInfo();
		if (quota != null) {
			String totalSpaceValue = SizeFormatter.format(quota.getTotalSpace());
			// Used space above total shows the total. For example, 12 GB used of a 10 GB quota
			// reads as the 10 GB value twice.
			String usedSpaceValue = quota.getUsedSpace() > quota
					.getTotalSpace() ? totalSpaceValue : SizeFormatter.format(quota
							.getUsedSpace());

			spaceUsedAndTotal = getResources().getString(
					R.string.pref_user_info_used_space_tpl)
					.replace("${USED_SPACE}", usedSpaceValue)
					.replace("${TOTAL_SPACE}", totalSpaceValue);
		}

		spaceText.setText(spaceUsedAndTotal);
	}

	private static final String TRANSFER_MUTE = "qqdisk.pref.main.transfer.mute";

	public static boolean isTransferMuted() {
		// The key is per account. With a logged-in account whose number is positive, that number
		// is appended, so 10001 gives "qqdisk.pref.main.transfer.mute10001"; otherwise the bare
		// key is used. A missing entry reads as muted (true).
		String suffix = "";
		AppContext app = AppContext.getInstance();
		if (app.getAccountManager() != null
				&& app.getAccountManager().getAccount() != null) {
			long uin = app.getAccountManager().getAccount().getUin();
			if (uin > 0) {
				suffix = String.valueOf(uin);
			}
		}

		SharedPreferences prefs = app.getContext()
				.getSharedPreferences("qqdisk.pref.main",
						Context.MODE_PRIVATE);
		return prefs.getBoolean(TRANSFER_MUTE + suffix, true);
	}

	/**
	 * Builds the key exactly as isTransferMuted does, so the two must stay in step. commit writes
	 * synchronously, and its result is not checked.
	 */
	public static void setTransferMuted(boolean muted) {
		String suffix = "";
		AppContext app = AppContext.getInstance();
		if (app.getAccountManager() != null
				&& app.getAccountManager().getAccount() != null) {
			long uin = app.getAccountManager().getAccount().getUin();
			if (uin > 0) {
				suffix = String.valueOf(uin);
			}
		}

		SharedPreferences prefs = app.getContext()
				.getSharedPreferences("qqdisk.pref.main",
						Context.MODE_PRIVATE);
		prefs.edit().putBoolean(TRANSFER_MUTE + suffix, muted).commit();
	}
}
