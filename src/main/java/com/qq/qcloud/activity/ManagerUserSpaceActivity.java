/*
 * Shows the user's storage usage with a coloured per-category bar, and swaps in a cleanup fragment
 * once all category data has synced. onCreate binds the views, then loadSpaceInfo reads the cached
 * used and total values and asks FileSystemServiceHelper for per-category sizes. UserInfoCallback
 * posts that list to the activity handler as MSG_LOAD_USER, and handleMsg stores it and redraws
 * through updateUsedSpaceText. showScanResult runs once at start and again from updateSyncState
 * when a CategorySyncFinishEvent reports everything synced; scanResultShown guards it. The bus
 * registration made in onCreate is undone in onDestroy.
 */
package com.qq.qcloud.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.util.Pair;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.qq.qcloud.R;
import com.qq.qcloud.activity.vip.ui.VipPayWebViewActivity;
import com.qq.qcloud.image.ImageBox;
import com.qq.qcloud.meta.config.UserConfig;
import com.qq.qcloud.meta.model.Category;
import com.qq.qcloud.report.ReportDispatcher;
import com.qq.qcloud.service.PackMap;
import com.qq.qcloud.utils.CollectionUtils;
import com.qq.qcloud.utils.FormatUtils;
import com.qq.qcloud.utils.LogUtils;
import com.qq.qcloud.utils.PreferenceUtil;
import com.qq.qcloud.utils.SizeFormatter;
import com.qq.qcloud.utils.international.LocaleUtils;
import com.qq.qcloud.widget.CategoryProcessBar;

import app.action.FileSystemServiceHelper;
import app.action.WeakResultCallback;
import app.cleanup.scan.CleanItemStore;
import cleanup.ui.CleanUserSpaceFragment;
import app.data.CategoryConfig;
import app.data.CategorySyncFinishEvent;
import app.provider.UserActivityTracker;
import app.settings.AppConfig;
import app.space.SpaceLackDialogs;

import java.util.ArrayList;
import java.util.List;

import event.EventBus;

import vapor.event.Subscribe;

public class ManagerUserSpaceActivity extends BaseFragmentActivity implements View.OnClickListener {
	protected static final String TAG = "ManagerUserSpaceActivity";
	/**
	 * Message code that carries the category size list from UserInfoCallback to handleMsg.
	 */
	private final static int MSG_LOAD_USER = 101;
	public ImageBox photoImage;
	public ImageBox videoImage;
	public ImageBox docImage;
	public ImageBox audioImage;
	public ImageBox otherImage;
	public View cleanupRedDot;
	public RelativeLayout loadingTab;
	public TextView usedSpaceText;
	public CategoryProcessBar processBar;
	/**
	 * totalSpace and usedSpace are both read from preferences in loadSpaceInfo and are -1 when no
	 * value was stored.
	 */
	public long totalSpace;
	public long usedSpace;
	public TextView enlargeSpaceTitle;
	public TextView cleanUpTitle;
    public TextView vipOpenButton;
	public CleanUserSpaceFragment scanResultFragment;
	/**
	 * Set by showScanResult to the sync state it saw. True means the cleanup fragment has been
	 * attached, which stops updateSyncState from attaching it again.
	 */
	public boolean scanResultShown = false;
	/**
	 * Pairs of category id and size, in the same unit as totalSpace. Each MSG_LOAD_USER message
	 * replaces the whole list.
	 */
	public List<Pair<Integer, Long>> categorySpaces = new ArrayList<>();

	/**
	 * Opens the pay page with request code 1232; onActivityResult answers that code by reloading
	 * the space info.
	 */
	public View.OnClickListener vipClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            ReportDispatcher.reportById(42041);
            VipPayWebViewActivity.launchForResult(ManagerUserSpaceActivity.this, "an_ccgl_sj", 1232);
        }
    };

	/**
	 * Receives sync-finished events from the bus registered in onCreate. It does nothing on null,
	 * or when the fragment is already shown.
	 */
	@Subscribe
	private void updateSyncState(CategorySyncFinishEvent event) {
		if (event == null)
			return;
		
		LogUtils.info(TAG, "updateSyncState" + event);
		
		if (event.allSynced && !scanResultShown) {
			showScanResult();
		}
	}


	/**
	 * Puts a locale-specific badge on the right of the cleanup title: one drawable for Chinese
	 * locales and another for all others.
	 */
	public final void updateFreeSpaceIcon(){
		boolean isZh = LocaleUtils.isChineseLocale(this.getApplicationContext());
		Drawable img = getResources().getDrawable(isZh?R.drawable.freetime_cnn:R.drawable.limited_time_eng);
		cleanUpTitle.setCompoundDrawablesWithIntrinsicBounds(null,null,img,null);
	}

	/**
	 * Linear search that returns the size of the first pair whose id equals categoryId, or 0 when
	 * the list is empty or has no match. For [(1,500),(2,300)] and id 2 it returns 300.
	 */
	public final long getCategorySize(int categoryId) {
		if (CollectionUtils.isEmpty(categorySpaces)) {
			return 0;
		}

		for (Pair<Integer, Long> pair : categorySpaces) {
			if (categoryId == pair.first) {
				return pair.second;
			}
		}
		return 0;
	}

	/**
	 * Reads the sync flag fresh on each call. When every first library has synced, the loading tab
	 * is hidden and a new CleanUserSpaceFragment replaces whatever is in layout_fragment;
	 * otherwise the loading tab stays visible.
	 */
	public final void showScanResult() {
		scanResultShown = CategoryConfig.isAllFirstLibSynced();
		if (scanResultShown) {
			loadingTab.setVisibility(View.GONE);
			scanResultFragment = new CleanUserSpaceFragment();
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.replace(R.id.layout_fragment, scanResultFragment, "tag_scan_result");
			// commitAllowingStateLoss lets the replace go through even when the event arrives
			// after the activity state was saved, where a plain commit would throw.
			ft.commitAllowingStateLoss();
		} else {
			loadingTab.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void handleMsg(Message msg) {
		switch (msg.what) {
			case MSG_LOAD_USER:
				// The list replaces categorySpaces before the redraw, so the bar segments use the
				// new sizes. The redraw reuses the cached used and total values.
				categorySpaces = (List<Pair<Integer, Long>>) msg.obj;
				updateUsedSpaceText(usedSpace, totalSpace);
		}
	}

	public final void loadSpaceInfo() {
		totalSpace = PreferenceUtil.getLongByKey("tools_total_space", true, -1);
		usedSpace = PreferenceUtil.getLongByKey("tools_used_space", true, -1);
		// The VIP space limit is converted with FormatUtils.toKilobytes and inserted into the
		// enlarge-space title.
		String vipSpace = Integer.toString(FormatUtils.toKilobytes(AppConfig.getSpaceLimit(true,true)));
		enlargeSpaceTitle.setText(getString(R.string.tools_manager_enlarge_space_tab,vipSpace));
		// The category sizes arrive later through UserInfoCallback, not as a result of this call.
		FileSystemServiceHelper.getMineSpaceInfo(true, true,
				new UserInfoCallback(this));
	}

	public final void updateUsedSpaceText(long used, long total) {
		String usedText = SizeFormatter.format(used);
		String totalText = SizeFormatter.format(total);

        UserConfig.UserInfo userInfo = getApp().getUserInfo();
		// freeSpace picks the message. Used at or above total comes first. Then come four bands,
		// each with its own string in warning red: free at most 1073741824 and above 786432000, at
		// most 786432000 and above 524288000, at most 524288000 and above 262144000, and at most
		// 262144000 and above 0 bytes. These are 1 GiB down to 250 MiB in 250 MiB steps. More than
		// 1 GiB free keeps the default grey text. For a total of 10 GiB and 9.5 GiB used, free is
		// 536870912 bytes, which lands in the second band.
		long freeSpace = total - used;
		// The text changes only when the app has user info; the bar below is handled regardless.
		if (userInfo != null) {
            if (used >= total) {
                usedSpaceText.setText(getResources().getString(R.string.tools_manager_used_space_info_none, usedText, totalText));
                usedSpaceText.setTextColor(getResources().getColor(R.color.warning_red));
            } else if (freeSpace <= 1073741824L && freeSpace > 786432000L) {
                usedSpaceText.setText(getResources().getString(R.string.tools_manager_used_space_info_one, usedText, totalText));
                usedSpaceText.setTextColor(getResources().getColor(R.color.warning_red));
            } else if (freeSpace <= 786432000L && freeSpace > 524288000L) {
                usedSpaceText.setText(getResources().getString(R.string.tools_manager_used_space_info_two, usedText, totalText));
                usedSpaceText.setTextColor(getResources().getColor(R.color.warning_red));
            } else if (freeSpace <= 524288000L && freeSpace > 262144000L) {
                usedSpaceText.setText(getResources().getString(R.string.tools_manager_used_space_info_three, usedText, totalText));
                usedSpaceText.setTextColor(getResources().getColor(R.color.warning_red));
            } else if (freeSpace <= 262144000L && freeSpace > 0L) {
                usedSpaceText.setText(getResources().getString(R.string.tools_manager_used_space_info_four, usedText, totalText));
                usedSpaceText.setTextColor(getResources().getColor(R.color.warning_red));
            } else {
                usedSpaceText.setText(getResources().getString(R.string.tools_manager_used_space_info, usedText, totalText));
                usedSpaceText.setTextColor(getResources().getColor(R.color.text_color_default_grey_dark));
            }
		}

		// No bar is drawn without category sizes or a positive total, which also covers the -1
		// defaults.
		if(CollectionUtils.isEmpty(categorySpaces) || total <= 0)
		    return;
		
		// Segments are cleared first because each call appends five in a fixed order: photo,
		// video, doc, audio, other. A category missing from the list adds a zero-size segment.
		processBar.clearSegments();
        processBar.setFullValue(total);
        processBar.addSegment(R.color.manager_space_photo, getCategorySize((int) Category.CategoryKey.PHOTO.getKey()));
        processBar.addSegment(R.color.manager_space_video, getCategorySize((int) Category.CategoryKey.VIDEO.getKey()));
        processBar.addSegment(R.color.manager_space_doc, getCategorySize((int) Category.CategoryKey.DOC.getKey()));
        processBar.addSegment(R.color.manager_space_audio, getCategorySize((int) Category.CategoryKey.AUDIO.getKey()));
        processBar.addSegment(R.color.manager_space_other, getCategorySize((int) Category.CategoryKey.OTHER.getKey()));
	}

	public static class UserInfoCallback extends WeakResultCallback<ManagerUserSpaceActivity> {

		public UserInfoCallback(ManagerUserSpaceActivity owner) {
			super(owner);
		}

		@Override
		public void onReceiveResult(ManagerUserSpaceActivity owner, int code, PackMap data) {
			// On code 0 the list is handed to the main thread through the owner's handler instead
			// of touching views here. Any other code only logs the error code and message from the
			// data map.
			if (code == 0) {
				List<Pair<Integer, Long>> result = (List<Pair<Integer, Long>>) data.get("com.qq.qcloud.extra.RESULT");
				Message msg = new Message();
				msg.obj = result;
				msg.what = MSG_LOAD_USER;
				owner.getHandler().sendMessage(msg);
			} else {
				int errorCode = (Integer) data.get("com.qq.qcloud.extra.ERROR_CODE");
				String errMsg = (String) data.get("com.qq.qcloud.extra.ERROR_MSG");
				LogUtils.error(TAG, "get user info failed, errorCode =" + errorCode + ",errorMsg=" + errMsg);
			}
		}

	}

	public final void initViews() {
		usedSpaceText = (TextView) findViewById(R.id.user_used_space);
        photoImage = (ImageBox) findViewById(R.id.Image_photo);
        videoImage = (ImageBox) findViewById(R.id.Image_video);
        docImage = (ImageBox) findViewById(R.id.Image_doc);
        audioImage = (ImageBox) findViewById(R.id.Image_audio);
        otherImage = (ImageBox) findViewById(R.id.Image_other);

        photoImage.setCircle(true);
        videoImage.setCircle(true);
        docImage.setCircle(true);
        audioImage.setCircle(true);
        otherImage.setCircle(true);

		cleanupRedDot = findViewById(R.id.cleanup_velnelia_reddot);
		loadingTab = (RelativeLayout) findViewById(R.id.tab_loading);
		View space_tab_view = findViewById(R.id.tab_enlarge_space);
		space_tab_view.setOnClickListener(null);
		findViewById(R.id.tab_free_space).setOnClickListener(this);
        vipOpenButton = (TextView) findViewById(R.id.vip_open_btn);
        vipOpenButton.setOnClickListener(vipClickListener);
		processBar = (CategoryProcessBar) findViewById(R.id.CategoryProcessBar);
		enlargeSpaceTitle =(TextView)findViewById(R.id.open_super_vip_title);
		cleanUpTitle =(TextView)findViewById(R.id.title_clean_up_velnelia);
		// Runs last because it needs cleanUpTitle to be bound.
		updateFreeSpaceIcon();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_manage_user_space);
		setTitleText(R.string.mine_name_manager_space);
		setLeftBtnText(getString(R.string.tab_mine));
		
		initViews();
		loadSpaceInfo();
		// Runs before registering for events, so a state that is already synced shows the fragment
		// at once.
		showScanResult();
		EventBus.getDefault().register(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
        // Also calls clear2 on the shared CleanItemStore instance when the screen closes.
        CleanItemStore.getInstance().clear2();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tab_enlarge_space:
				ReportDispatcher.reportById(42037);
				String url = SpaceLackDialogs.getBuyLink();
				Intent intent = new Intent(ManagerUserSpaceActivity.this,
						WebViewActivity.class);
				intent.putExtra("url", url);
				ManagerUserSpaceActivity.this.startActivity(intent);
				break;
			case R.id.tab_free_space:
				// Appends the aid value to a fixed jump URL and opens it in a web view with no
				// title bar.
				StringBuffer stringBuffer = new StringBuffer("https://jump.cloudapp.example/?from=3047&aid=").append("an_cckj_more");
				WebViewNoTitleBarActivity.startWithTitleAndUrl(this,
						this.getString(R.string.tools_manager_enlarge_space_title),stringBuffer.toString());
				break;
			default:
				break;
		}
	}

	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public boolean onDialogClick(int dialogId, Bundle args) {
		switch (dialogId) {
		// Dialog 112 just dismisses the dialog tagged tag_common. Every dialog id returns true.
		case 112:
		    dismissDialog("tag_common");
			break;
		}
		return true;
	}

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // Reloads the cached space values and requests category sizes again when the pay page
            // returns, whatever the result code.
            case 1232:
                loadSpaceInfo();
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    public void onUserInteraction(){
        UserActivityTracker.recordInteraction();
        super.onUserInteraction();
    }
}
