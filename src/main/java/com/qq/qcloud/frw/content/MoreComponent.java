/*
 * Builds the "more" tab: avatar, nickname, storage bar, a list of plugin rows, and entries for
 * settings, inviting friends, an activity web page and logout. onCreateView binds the views and
 * registers plugin, backup and notify listeners, and onDestroyView removes them under the same
 * conditions. onActivityCreated creates the avatar loader and sends the user-info, avatar and
 * activity requests. Their callback objects are constructed with this component. UI updates are
 * keyed by message codes handled in onMessage, and clicks are dispatched by view id in onClick.
 * The avatar loader exists only after onActivityCreated, so refreshAvatar and downloadAvatar
 * depend on that call having run.
 */
package com.qq.qcloud.frw.content;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.activity.BaseFragmentActivity;
import com.qq.qcloud.activity.WebViewActivity;
import com.qq.qcloud.activity.setting.InviteFriendActivity;
import com.qq.qcloud.activity.setting.SettingMainActivity;
import com.qq.qcloud.adapter.ImageLoadCallback;
import com.qq.qcloud.adapter.ImageLoadOptions;
import com.qq.qcloud.adapter.ImageLoader2;
import com.qq.qcloud.adapter.ShareListener;
import com.qq.qcloud.net.RequestScheduler;
import com.qq.qcloud.net.callback.ResultCallback;
import com.qq.qcloud.statistics.StatisticsReporter;
import com.qq.qcloud.dialog.AlertDialogBuilder;
import com.qq.qcloud.dialog.DialogAlertFragment;
import com.qq.qcloud.frw.MainFrameActivity;
import com.qq.qcloud.notify.ActivityData;
import com.qq.qcloud.notify.NotifyCallback;
import com.qq.qcloud.notify.VelraToStore;
import com.qq.qcloud.meta.config.UserConfig.UserInfo;
import com.qq.qcloud.plugin.BackupListener;
import com.qq.qcloud.plugin.ClipboardListener;
import com.qq.qcloud.plugin.PluginManager;
import com.qq.qcloud.plugin.albumbackup.BackupModule;
import com.qq.qcloud.plugin.clipboard.ClipboardPlugin;
import com.qq.qcloud.prefs.flag.SettingNewFlag;
import com.qq.qcloud.proto.ActivityResponse;
import com.qq.qcloud.proto.AvatarResponse;
import com.qq.qcloud.proto.UserInfoResponse;
import com.qq.qcloud.proto.request.ActivityRequest;
import com.qq.qcloud.proto.request.AvatarRequest;
import com.qq.qcloud.proto.request.UserInfoRequest;
import com.qq.qcloud.utils.AccountUtils;
import com.qq.qcloud.utils.FileSizeFormatter;
import com.qq.qcloud.utils.HexUtils;
import com.qq.qcloud.utils.Logger;
import com.qq.qcloud.utils.PageStatistics;
import com.qq.qcloud.widget.HorizontalProgressBar;
import com.qq.qcloud.widget.SettingItem;
import com.velnelia.sdk.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class MoreComponent extends ContentComponentBase implements View.OnClickListener,
		NotifyCallback {

	ImageView avatarView;
	TextView userNameView;
	protected ImageLoadCallback avatarCallback;
	protected ImageLoader2 avatarLoader;
	private SettingItem settingItem;
	private SettingItem engineerItem;
	private TextView spaceText;
	private HorizontalProgressBar spaceProgress;
	private LinearLayout pluginContainer;
	private TextView pluginTitle;
	private boolean albumBackupEnabled = true;

	// 本地头像路径
	static String getAvatarPath() {
		// The same uin-based file path is checked by refreshAvatar and onHiddenChanged and written
		// by downloadAvatar, so all of them must build it the same way.
		return AccountUtils.getAvatarDir() + VelneliaApplication.getInstance().getUin();
	}

	static void applyNickname(MoreComponent component, String nick) {
		component.updateNickname(nick);
	}

	// 下载头像并保存到本地头像路径
	static void downloadAvatar(MoreComponent component, String url) {
		String path = AccountUtils.getAvatarDir() + VelneliaApplication.getInstance().getUin();
		ImageLoadOptions options = new ImageLoadOptions();
		// The request is keyed by the hash of the remote url, while the path passed in is the
		// per-user local avatar file that refreshAvatar later loads.
		component.avatarLoader.downloadImage(url.hashCode(), url, path, null, options, component.avatarCallback);
	}

	// 视图构建方法
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.tab_more, container, false);
		avatarView = (ImageView) view.findViewById(R.id.user_image);
		userNameView = (TextView) view.findViewById(R.id.user_name);
		spaceProgress = (HorizontalProgressBar) view.findViewById(R.id.user_space_progress);
		// Clears the bar before any user info is known; the 1004 handling in onMessage resets it
		// again before setting the real value.
		spaceProgress.resetProgress();
		spaceText = (TextView) view.findViewById(R.id.user_space);
		engineerItem = (SettingItem) view.findViewById(R.id.item_engineer);
		engineerItem.setOnClickListener(this);
		settingItem = (SettingItem) view.findViewById(R.id.item_goto_setting);
		settingItem.setOnClickListener(this);

		// 1004 is the code onMessage handles by filling in the storage bar and the used/total text
		// from the cached user info.
		sendMessage3(1004, null);
		view.findViewById(R.id.item_invite_friends).setOnClickListener(this);
		avatarView.setOnClickListener(new AvatarClickListener());
		pluginTitle = (TextView) view.findViewById(R.id.plugin_title);
		pluginContainer = (LinearLayout) view.findViewById(R.id.plugin_container);
		view.findViewById(R.id.setting_logout_button).setOnClickListener(this);
		// Before the first layout, getWidth is 0, and ellipsize then returns the name untrimmed;
		// this listener on the name view is given the component itself.
		userNameView.getViewTreeObserver().addOnGlobalLayoutListener(new UserNameLayoutListener(this));
		VelneliaApplication app = (VelneliaApplication) getActivity().getApplication();
		// Plugin 2 is the one cast to ClipboardPlugin on teardown, and the same hasPlugin checks
		// guard both registration and removal.
		if (app.getPluginManager().hasPlugin(2)) {
			app.getPluginManager().getPlugin(2).addListener(pluginListener);
		}
		if (app.getPluginManager().hasPlugin(1) && app.getPluginManager().isBackupAvailable()) {
			((BackupModule) app.getPluginManager().getPlugin(1)).setBackupListener(new MoreBackupListener(this));
		}
		// Registered here and removed in onDestroyView, so each view creation pairs with one
		// removal.
		VelneliaApplication.getInstance().getNotifyManager().addCallback(this);
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		VelneliaApplication app = (VelneliaApplication) getActivity().getApplication();
		if (app.getPluginManager().hasPlugin(2)) {
			((ClipboardPlugin)app.getPluginManager().getPlugin(2)).removeListener(pluginListener);
		}
		if (app.getPluginManager().hasPlugin(1) && app.getPluginManager().isBackupAvailable()) {
			((BackupModule) app.getPluginManager().getPlugin(1)).setBackupListener((BackupListener) null);
		}
		VelneliaApplication.getInstance().getNotifyManager().removeCallback(this);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// The hosting activity must be a MainFrameActivity, or this cast throws.
		super.onActivityCreated(savedInstanceState);
		((MainFrameActivity) getActivity()).setTabComponent(3, this);

		// The loader must exist before refreshAvatar below, which calls loadImage on it.
		avatarLoader = new ImageLoader2(VelneliaApplication.getInstance().getUin(), AccountUtils.getAvatarDir(),
				new ShareListener());
		avatarCallback = new AvatarLoadCallback(this);
		
		refreshAvatar();

		// 刷新用户信息
		UserInfoRequest req = new UserInfoRequest();
		req.requestNickname();
		List<Long> uinList = new ArrayList<Long>();
		uinList.add(VelneliaApplication.getInstance().getUin());
		req.setUins(uinList);
		// Only the current uin is asked for, and only its nickname.
		RequestScheduler.getInstance().send(req, userInfoListener, 0);
		// Without client key bytes, the engineer entry would put an empty key into its url, so a
		// background fetch is started here.
		if (VelneliaApplication.getInstance().getAccountManager().getCurrentAccount().getClientKeyBytes() == null) {
			VelneliaApplication.getInstance().getExecutor().submit(new ClientKeyFetchTask(this));
		}
		// 刷新黄条
		ActivityRequest req2 = new ActivityRequest();
		RequestScheduler.getInstance().send(req2, activityListener, 0);
		// The per-user key "<uin>album_backup" defaults to true. It drives the new tag on the
		// backup row until the first click on that row stores false.
		albumBackupEnabled = VelneliaApplication.getInstance().getPreferences().getBoolean(VelneliaApplication.getInstance().getUin() + "album_backup", true);
	}

	@Override
	public final String getComponentName() {
		return "MoreComponent";
	}

	@Override
	public void onResume() {
		super.onResume();
		Context context = getActivity();
		
		// Rows are rebuilt on every resume, so the old ones must go first or each resume would
		// append duplicates.
		pluginContainer.removeAllViews();
		List<Integer> pluginList = VelneliaApplication.getInstance().getPluginManager().getPluginIds();
		if (pluginList.isEmpty()){
			pluginTitle.setVisibility(View.GONE);
		} else {
			pluginTitle.setVisibility(View.VISIBLE);
		}
		for (int i = 0; i < pluginList.size(); i++) {
			int pluginId = pluginList.get(i);
			// Picks the row background from its position. With one plugin, that row gets the
			// single-item background. With three, index 0 gets top, 1 keeps middle and 2 gets
			// bottom.
			int bg_resouce_id = R.drawable.common_setting_item_middle_selector;
			if (pluginList.size() == 1) {
				bg_resouce_id = R.drawable.common_setting_item_bg_selector;
			} else if (pluginList.size() >= 2) {
				if (i == 0) {
					bg_resouce_id = R.drawable.common_setting_item_top_selector;
				}
				if (i == pluginList.size() - 1) {
					bg_resouce_id = R.drawable.common_setting_item_bottom_selector;
				}
			}
			SettingItem item = new SettingItem(context);
			item.setBackgroundResource(bg_resouce_id);
			// The ids set here are what onClick switches on and what onMessage looks up, so a row
			// left without an id reacts to neither.
			switch (pluginId) {
			case 3:
				item.setTitle(context.getString(R.string.plugin_wifi_transfer));
				item.setIcon(R.drawable.ico_more_wyfire);
				item.setId(R.id.plugin_id_transfer);
				break;
			case 1:
				PluginManager manager = ((VelneliaApplication)(context.getApplicationContext())).getPluginManager();
				if (manager.isBackupAvailable()){
					BackupModule plugin = (BackupModule) manager.getPlugin(1);
					item.setTitle(context.getString(R.string.plugin_gallery_backup));
					item.setIcon(R.drawable.ico_more_albumbackup);
					item.setId(R.id.plugin_id_albumbackup);
					// The summary shows the backup module's storage info at build time; later
					// changes arrive through message 1003.
					item.setSummary(plugin.getStorageInfo());
					item.showNewTag(albumBackupEnabled);
				}
				break;
			case 2:
				item.setTitle(context.getString(R.string.plugin_clipboard));
				item.setIcon(R.drawable.ico_more_clipboard);
				item.setId(R.id.plugin_id_clipboard);
				break;
			case 5:
				item.setTitle(context.getString(R.string.plugin_appstore));
				item.setIcon(R.drawable.ico_more_app);
				item.setId(R.id.plugin_id_appstore);
				break;
			case 4:
				item.setTitle(context.getString(R.string.plugin_collection));
				item.setIcon(R.drawable.ico_more_settings);
				item.setId(R.id.plugin_id_collection);
				break;
			default:
				break;
			}
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			pluginContainer.addView(item, params);
			item.setOnClickListener(this);
		}
		
		engineerItem.showRedPoint(VelraToStore.hasNewActivity());
		boolean on = (boolean) new SettingNewFlag(VelneliaApplication.getInstance()).get();
		settingItem.showRedPoint(on ? true : false);
		((BaseFragmentActivity) getActivity()).setDisableShowLock(false);
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected final void onMessage(Message message) {
		switch (message.what) {
		case 1004:
			UserInfo info = VelneliaApplication.getInstance().getUserInfo();
			if(info != null) {
				long used = info.getUsedSpace();
				long total = info.getTotalSpace();
				int progress;
				// For example, 512 MB used of 2048 MB gives 25. A total of 0 gives 0 instead of
				// dividing by zero.
				if (total != 0)
					progress = (int) (used * 100 / total);
				else
					progress = 0;
				// Any result of 0 or less is raised to 1, so 10 bytes used of 10000 still shows a
				// sliver rather than an empty bar.
				if (progress <= 0)
					progress = 1;
				spaceProgress.resetProgress();
				spaceProgress.setProgress(progress);
				Logger.debug("MoreComponent", "max:" + spaceProgress.getMax() + " progress:" + spaceProgress.getProgress());
				String text = getString(R.string.setting_disk_size_info, FileSizeFormatter.format(used),
						FileSizeFormatter.format(total));
				spaceText.setText(text);
			} else {
				Logger.warn("MoreComponent", "user info is null.");
			}
			break;
		case 1000:
			String nick = (String) message.obj;
			// The nickname is recorded for page statistics before it is displayed.
			PageStatistics.setUserNick(VelneliaApplication.getInstance().getUin(), nick);
			updateNickname(nick);
			break;
		case 1005:
			// 1005 is posted by onPullActivityFinish when the pulled activities changed.
			engineerItem.showRedPoint(VelraToStore.hasNewActivity());
			break;
		case 1001:{
			// message.obj must be a Boolean here; the row lookup may return null when the
			// clipboard plugin is not in the current list.
			boolean new_state = (Boolean)message.obj;
			SettingItem clipItem = (SettingItem) pluginContainer.findViewById(R.id.plugin_id_clipboard);
			if (clipItem != null) {
				clipItem.showRedPoint(new_state);
			}
			break;
		}
		case 1002: {
			boolean new_state = (Boolean) message.obj;
			SettingItem albumItem = (SettingItem) pluginContainer.findViewById(R.id.plugin_id_albumbackup);
			if (albumItem != null) {
				albumItem.showRedPoint(new_state);
			}
			break;
		}
		// message.obj carries the new storage summary string for the backup row, if that row
		// exists.
		case 1003: {
			SettingItem albumItem = (SettingItem) pluginContainer
					.findViewById(R.id.plugin_id_albumbackup);
			if (albumItem != null) {
				String storage = (String) message.obj;
				albumItem.setSummary(storage);
			}
			break;
		}
		default:
			break;
		}

	}

	private void refreshAvatar() {
		// The cached file is shown at once if present, otherwise the default drawable is shown;
		// the server request below is sent in both cases.
		if (Utils.checkFileExist(AccountUtils.getAvatarDir() + VelneliaApplication.getInstance().getUin())) {
			String url = AccountUtils.getAvatarDir() + VelneliaApplication.getInstance().getUin();
			avatarLoader.loadImage(url.hashCode(), url, null, avatarCallback);
		} else {
			avatarView.setImageResource(R.drawable.avatar);
		}

		AvatarRequest req = new AvatarRequest();
		List<Long> uinList = new ArrayList<Long>();
		uinList.add(VelneliaApplication.getInstance().getUin());
		req.setUins(uinList);
		RequestScheduler.getInstance().send(req, avatarInfoListener, 0);
	}
	/**
	 * 用户信息刷新Listener
	 */
	private ResultCallback<UserInfoResponse> userInfoListener = new MoreUserInfoCallback(this);

	private ResultCallback<AvatarResponse> avatarInfoListener = new MoreAvatarCallback(this);

	private ResultCallback<ActivityResponse> activityListener = new MoreActivityCallback(this);

	// 更新昵称
	private void updateNickname(String nick) {
		String name;

		if (nick == null || nick.equals(""))
			name = String.valueOf(VelneliaApplication.getInstance().getUin());
		else
			name = nick + " (" + VelneliaApplication.getInstance().getUin() + ")";

		name = ellipsize(name, userNameView.getWidth());
		userNameView.setText(name);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.plugin_id_clipboard:
			((SettingItem)pluginContainer.findViewById(R.id.plugin_id_clipboard)).showRedPoint(false);
			((VelneliaApplication)getActivity().getApplication()).getPluginManager().getPlugin(2).launch();
			getActivity();
			StatisticsReporter.getInstance().report(33109);
			break;
		case R.id.plugin_id_transfer: {
			// setDisableShowLock(true) runs only if launch did not throw. If no activity can
			// handle the transfer plugin, a web view with the install title opens instead.
			try {
				((VelneliaApplication)getActivity().getApplication()).getPluginManager().getPlugin(3).launch();
				((BaseFragmentActivity) getActivity()).setDisableShowLock(true);
			} catch (ActivityNotFoundException e) {
				Intent i = new Intent(getActivity(), WebViewActivity.class);
				i.putExtra("title", getString(R.string.install_wyfire));
				i.putExtra("url", "http://download.example/");
				getActivity().startActivity(i);
			}
			getActivity();
			StatisticsReporter.getInstance().report(33350);
			break;
		}
		case R.id.plugin_id_albumbackup: {
			PluginManager manager = ((VelneliaApplication) getActivity().getApplication())
					.getPluginManager();
			// The new state is cleared and the plugin launched only when backup is available. The
			// album_backup preference below is flipped on the first click either way.
			if (manager.hasPlugin(1) && manager.isBackupAvailable()) {
				((SettingItem) pluginContainer.findViewById(R.id.plugin_id_albumbackup)).showRedPoint(false);
				manager.getPlugin(1).clearNewState();
				((VelneliaApplication) getActivity().getApplication()).getPluginManager()
						.getPlugin(1).launch();
				getActivity();
				StatisticsReporter.getInstance().report(33102);
			}
			if (albumBackupEnabled) {
				albumBackupEnabled = false;
				// Stored per uin, so the new tag on this row stays off for this user from the next
				// onResume on.
				VelneliaApplication.getInstance().getPreferences().edit().putBoolean(VelneliaApplication.getInstance().getUin() + "album_backup", false).commit();
			}
			break;
		}
		case R.id.plugin_id_collection:
			((VelneliaApplication)getActivity().getApplication()).getPluginManager().getPlugin(4).launch();
			break;
		case R.id.plugin_id_appstore:
			// Without network, nothing is launched and no statistic is reported.
			if (isNetworkAvailable()) {
				((VelneliaApplication)getActivity().getApplication()).getPluginManager().getPlugin(5).launch();
				getActivity();
				StatisticsReporter.getInstance().report(33400);
			}
			break;
		case R.id.item_invite_friends:
			startActivity(new Intent(getActivity(), InviteFriendActivity.class));
			break;
		case R.id.item_engineer: {
			if (isNetworkAvailable()) {
				Intent i = new Intent(getActivity(), WebViewActivity.class);
				i.putExtra("title", getString(R.string.setting_name_engineer));

				String url = null;
				ActivityData data = null;
				long clientuin = VelneliaApplication.getInstance().getUin();
				byte[] temp = VelneliaApplication.getInstance().getAccountManager().getCurrentAccount().getClientKeyBytes();
				String clientkey = "";
				if (temp != null) {
					clientkey = HexUtils.toHex(temp, temp.length);
				}
				Logger.debug("MoreComponent", "clientUin:" + clientuin);
				// The url comes from the activity whose id is stored under
				// "<uin>key_last_activity_id" (default 0). It falls back to activity 0, and then
				// to an empty string.
				data = VelraToStore.findActivity(VelneliaApplication.getInstance().getNotifyPreferences().getLong(VelneliaApplication.getInstance().getUin() + "key_last_activity_id", 0));
				if (data != null) {
					url = data.activity_go_url;
				}
				if (url == null || url.length() == 0) {
					data = VelraToStore.findActivity(0);
					if (data != null) {
						url = data.activity_go_url;
					}
					Logger.warn("MoreComponent", "use default url:" + url);
				}
				if (url == null) {
					Logger.warn("MoreComponent", "no url");
					url = "";
				}
				// The ${clientuin} and ${clientkey} placeholders are filled in; the key is the hex
				// of the client key bytes, or empty when there are none.
				url = url.replace("${clientuin}", clientuin + "");
				url = url.replace("${clientkey}", clientkey);
				i.putExtra("url", url);
				getActivity().startActivity(i);
				// Marks as read the same stored id used for the lookup, not the fallback activity
				// 0.
				VelraToStore.markActivityRead(VelneliaApplication.getInstance().getNotifyPreferences().getLong(VelneliaApplication.getInstance().getUin() + "key_last_activity_id", 0));
			}
			// This report runs even when there was no network and no page was opened.
			getActivity();
			StatisticsReporter.getInstance().report(33101);
			break;
		}
		case R.id.item_goto_setting: {
			Intent i = new Intent(getActivity(), SettingMainActivity.class);
			getActivity().startActivity(i);
			// Clearing the flag here is what stops onResume and onHiddenChanged from showing the
			// settings red point.
			new SettingNewFlag(VelneliaApplication.getInstance()).set(false);
			getActivity();
			StatisticsReporter.getInstance().report(33450);
			break;
		}
		case R.id.setting_logout_button: {
			// OK and cancel return codes 100 and 101 to onDialogClick.
			DialogAlertFragment dialog = DialogAlertFragment.newInstance(new AlertDialogBuilder()
					.setMessage(getString(R.string.setting_logout_message))
					.setTitle(getString(R.string.setting_logout_title)).setTwoButtons()
					.setOkCode(100)
					.setCancelCode(101));
			dialog.show(getChildFragmentManager(), "logout");
			getActivity();
			StatisticsReporter.getInstance().report(33567);
			break;
		}
		default:
			break;
		}
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public boolean onDialogClick(int requestCode, Bundle data) {
		boolean ret = true;
		// Only 100 logs out. Any other code, such as the cancel code 101, re-reads the settings
		// flag for the red point and returns false.
		if (requestCode == 100) {
			VelneliaApplication.getInstance().logout(getActivity(), true);
		} else {
			boolean on = (boolean) new SettingNewFlag(VelneliaApplication.getInstance()).get();
			settingItem.showRedPoint(on ? true : false);
			ret = false;
		}
		return ret;
	}

	@Override
	public final void onUserStateChanged(boolean keyChanged) {
	}

	@Override
	public final void onPluginStateChanged(boolean newState) {
	}

	@Override
	public final void onPullActivityFinish(boolean changed) {
		Logger.debug("MoreComponent", "onPullActivityFinish:" + changed);
		if (changed) {
			// Posts 1005 through the handler rather than touching the view here; onMessage then
			// re-reads whether a new activity exists.
			getHandler().sendEmptyMessageDelayed(1005, 0);
		}
	}
	
	@Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
			// Each time the tab is shown, red points, the activity request and the storage bar are
			// refreshed. The avatar is re-requested only when no local file exists.
			engineerItem.showRedPoint(VelraToStore.hasNewActivity());

			boolean on = (boolean)new SettingNewFlag(VelneliaApplication.getInstance()).get();
			settingItem.showRedPoint(on ? true : false);
			if (!Utils.checkFileExist(AccountUtils.getAvatarDir() + VelneliaApplication.getInstance().getUin())) {
				refreshAvatar();
			}

			// 刷新黄条
			ActivityRequest req2 = new ActivityRequest();
			RequestScheduler.getInstance().send(req2, activityListener, 0);
			// 刷新用户信息
			sendMessage3(1004, null);
			// Uses the nickname stored under "<uin>user_nick", so it may be null; updateNickname
			// then shows just the uin.
			updateNickname(VelneliaApplication.getInstance().getPreferences().getString(VelneliaApplication.getInstance().getUin() + "user_nick", null));
		}
        if (hidden) {
            // Runs whenever the tab is hidden.
            VelneliaApplication.getInstance().setLastRefreshTime(-1);
        }
    }

	private ClipboardListener pluginListener = new MoreClipboardListener(this);

	/**
	 * Trims the middle of text to fit width pixels, using the same font size as measureTextWidth;
	 * a width of 0 returns the text as is. minWidth is the width minus "...", split evenly between
	 * head and tail. Example: width 100, "..." measuring 12 and 10 px per glyph give half 44. The
	 * head loop passes 44 at index 4 and keeps 3 chars; the tail loop passes it 5 from the end and
	 * keeps 4 chars.
	 */
	private String ellipsize(String text, int width) {
		if (width != 0) {
			int measureSize = measureTextWidth(text);
			if (measureSize > width) {
				int minWidth = width - measureTextWidth("...");
				float wideWidth = 0;
				int tempAddWideWidth = 0;
				int wideWidthHalf = minWidth / 2;

				Paint paint = new Paint();
				paint.setTextSize(getResources().getDimension(R.dimen.userinfo_font_size));
				// 计算出字串长度
				int textLength = text.length();
				// 生成存放差分结果的数组
				float[] widths = new float[textLength];
				// 检索差分结果
				paint.getTextWidths(text, widths);
				String startWith = "";
				String endWith = "";
				for (int i = 0; i < textLength / 2; i++) {
					tempAddWideWidth = (int) Math.ceil(widths[i]);
					wideWidth += tempAddWideWidth;
					if (wideWidth > wideWidthHalf) {
						startWith = text.substring(0, i - 1);
						break;
					}
				}
				// If the head loop never passed half the budget, the whole first half of the text
				// is kept.
				if (startWith.equals("")) {
					startWith = text.substring(0, textLength / 2);
				}
				wideWidth = 0;
				for (int i = textLength - 1; i > textLength / 2; i--) {
					tempAddWideWidth = (int) Math.ceil(widths[i]);
					wideWidth += tempAddWideWidth;
					if (wideWidth > wideWidthHalf) {
						endWith = text.substring(i + 1);
						break;
					}
				}
				// Likewise, the tail falls back to everything after the middle character.
				if (endWith.equals("")) {
					endWith = text.substring(textLength / 2 + 1);
				}
				return startWith + "..." + endWith;
			}
		}
		return text;
	}

	/**
	 * Sums each glyph width rounded up, matching ellipsize's own rounding; null or empty text
	 * measures 0.
	 */
	private int measureTextWidth(String strText) {
		Paint paint = new Paint();
		paint.setTextSize(getResources().getDimension(R.dimen.userinfo_font_size));

		int iRet = 0;
		if (strText != null && strText.length() > 0) {
			int iLen = strText.length();
			float[] widths = new float[iLen];
			paint.getTextWidths(strText, widths);
			for (int j = 0; j < iLen; j++) {
				iRet += (int) Math.ceil(widths[j]);
			}
		}
		return iRet;
	}

}
