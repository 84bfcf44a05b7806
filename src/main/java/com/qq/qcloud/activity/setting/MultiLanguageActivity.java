/*
 * Lets the user pick Chinese or English. The two items only toggle chineseSelected and the check
 * icons, and Cancel just finishes. Finish compares the choice with the current locale and calls
 * applyLocale only when they differ. applyLocale sets the locale, resets notice-bar state, runs
 * cache and data refreshes on the work thread, relaunches the root screen, pulls config again and
 * reloads the share entries.
 */
package com.qq.qcloud.activity.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.activity.BaseFragmentActivity;
import com.qq.qcloud.activity.VelneliaRootActivity;
import com.qq.qcloud.provider.FileSystemContract;
import com.qq.qcloud.utils.international.LocaleUtils;
import com.qq.qcloud.widget.SettingItem;

import app.cache.CloudSessionUtil;
import app.provider.UserActivityTracker;
import app.settings.DiskConfigPuller;
import download.DownloadManager2;
import app.notify.OperationsVelraToManagerForDetail;
import app.notify.VelraToManager;
import share.ShareEntryUtils;
import app.transfer2.TransferTaskState;

/**
 * 多语言切换
 */
public class MultiLanguageActivity extends BaseFragmentActivity implements View.OnClickListener {

	public SettingItem chineseItem;
	public SettingItem englishItem;
	/**
	 * true means Chinese and false means English; it starts from the current locale in
	 * initLanguageItems.
	 */
	public boolean chineseSelected;

	public final void applyLocale() {
		// The locale is set first because the background task reads it back through
		// isChineseLocale.
		LocaleUtils.setChineseLocale(this, chineseSelected);
		
		// 因为语言改变，提示条的状态要重置。
		VelraToManager.getInstance().reset();
		OperationsVelraToManagerForDetail.getInstance().reset();
		TransferTaskState.getInstance().resetState();

		// Content deletion, the cloud refresh and the download update run on the app's work thread
		// rather than the UI thread.
		getApp().getWorkThread().getExecutor().execute(new Runnable() {
			@Override
			public void run() {
                // 清空POI地点缓存
                getContentResolver().delete(
                        FileSystemContract.PoiLocationName.contentUri, null, null);
                CloudSessionUtil.refreshCloudData();
				// Passes true when the newly applied locale is not Chinese.
				DownloadManager2.getInstance().updateForLanguage(!LocaleUtils.isChineseLocale(VelneliaApplication.getInstance()));
			}
		});
		// 重启至主页
		VelneliaRootActivity.launchSkipSplash(this);
		// 重新拉取配置
		DiskConfigPuller puller = new DiskConfigPuller();
		puller.requestConfig();
		
		// 重新加载所有分享Entry
		ShareEntryUtils.reloadEntries();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_multi_language);
		initTitleBar4();

		initLanguageItems();
	}

	public final void initTitleBar4() {
		setTitleText(getString(R.string.set_language));
		setLeftBtnText(getString(R.string.cancel_text));
		setLeftBtnListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		setRightTextBtn(getString(R.string.finish), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Applies only a choice that differs from the current locale, so Finish with no
				// change just closes.
				boolean originLocale = LocaleUtils.isChineseLocale(getApplicationContext());
				boolean selectedLocal = chineseSelected;
				if (originLocale != selectedLocal) {
					applyLocale();
				}
				finish();
			}
		});
	}

	public final void initLanguageItems() {
		chineseItem = (SettingItem) findViewById(R.id.chinese);
		chineseItem.setOnClickListener(this);
		englishItem = (SettingItem) findViewById(R.id.english);
		englishItem.setOnClickListener(this);

		// The initial selection mirrors the current locale, which is what lets Finish detect a
		// change.
		if (LocaleUtils.isChineseLocale(getApplicationContext())) {
			selectChinese();
		} else {
			selectEnglish();
		}
	}

	public final void selectChinese() {
		// Icon state and chineseSelected are changed together so the screen always shows what
		// Finish will apply.
		chineseItem.showSelectIcon();
		englishItem.hideSelectIcon();
		chineseSelected = true;
	}

	public final void selectEnglish() {
		chineseSelected = false;
		englishItem.showSelectIcon();
		chineseItem.hideSelectIcon();
	}

	public static void start(Activity act) {
		act.startActivity(new Intent(act, MultiLanguageActivity.class));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.chinese:
			selectChinese();
			break;
		case R.id.english:
			selectEnglish();
			break;
		}
	}

	@Override
	public void onUserInteraction() {
		UserActivityTracker.recordActivity();
		super.onUserInteraction();
	}
}
