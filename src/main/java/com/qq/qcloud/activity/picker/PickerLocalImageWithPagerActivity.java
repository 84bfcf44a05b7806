/*
 * Media picker page for a single album, built on PickerLocalMediaWithPagerActivity. It loads the
 * album's images, and also its videos when config.includeVideo is set, through MediaLoader.
 * Backing out records the picked items for the current account through PickerRecordsManager, and
 * data loads record selection times in preferences. A long-press dialog can preview the pressed
 * item via ImagePreviewActivity (request 101); on return the current fragment's selection is
 * restored. A one-time alert in setDisplayMode offers button 1003, which launches a feature
 * plugin.
 */
package com.qq.qcloud.activity.picker;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.loader.content.Loader;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.utils.PreferenceUtil;
import com.qq.qcloud.widget.ListGridAdapter;

import app.picker.PickerRecordsManager;
import app.provider.UserActivityTracker;

import java.util.ArrayList;
import java.util.List;

import ui.dialog.AlertDialogFragment;

public class PickerLocalImageWithPagerActivity extends PickerLocalMediaWithPagerActivity {

	public String bucketName;

	@Override
	public int getPageCount() {
		return config.includeVideo ? 1 : 2;
	}

	@Override
	public int getMediaType() {
		return 2;
	}

	@Override
	public void onBackPressed2() {
		// Paths from getSelectedPathsList are recorded as images. When videos are included, the
		// remaining selected paths are recorded as videos, all under the current uin.
		List<String> pathList = getSelectedPathsList();
		PickerRecordsManager.getInstance(this).markImageBatch(pathList,
				String.valueOf(VelneliaApplication.getInstance().getUin()));
		if (config.includeVideo) {
			List<String> videoList = getSelectedPaths();
			videoList.removeAll(pathList);
			PickerRecordsManager.getInstance(this).markVideoBatch(videoList,
					String.valueOf(VelneliaApplication.getInstance().getUin()));
		}
		// Saves the album name in preferences.
		PreferenceUtil.setLastSelectLocalGalleryName(bucketName);
	}

	@Override
	public void onDataLoaded() {
		PreferenceUtil.setLastSelectImageTime(System.currentTimeMillis());
		if (config.includeVideo) {
			PreferenceUtil.setLastSelectVideoTime(System.currentTimeMillis());
		}
	}

	@Override
	public void initConfigFromIntent() {
		super.initConfigFromIntent();
		bucketName = getIntent().getStringExtra("bucket_name");
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 101 is the preview request from previewImageById; the selection is restored before the
		// base class handles the result.
		if (requestCode == 101) {
			PickerLocalMediaFragment fragment = getCurrentFragment();
			if (fragment != null) {
				fragment.restoreSelection();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public Loader<MediaLoader.LoadResult> onCreateLoader(int id, Bundle args) {
		// Without a bucketId the loader receives a null folder list instead of a one-entry list.
		ArrayList<String> folderPath = null;
		if (bucketId != null) {
			folderPath = new ArrayList<>();
			folderPath.add(bucketId);
		}
		return new MediaLoader(this, folderPath, false, false, fileSizeLimit, config.includeVideo ? 0 : 1);
	}

	@Override
	public boolean onDialogClick(int btnId, Bundle data) {
		if (btnId == 1001) {
			String dataPos = data.getString("DLG_KEY_LONG_CLICK_DATA_POS");
			// If no preview can be opened, the method returns false before the "show_op" dialog is
			// dismissed.
			if (!previewImageById(dataPos)) {
				return false;
			}
		} else if (btnId == 1003) {
			getApp().getFeatureManager().getPlugin(1).launch();
		}
		DialogFragment dialogFragment = (DialogFragment) getSupportFragmentManager()
				.findFragmentByTag("show_op");
		if (dialogFragment != null) {
			dialogFragment.dismissAllowingStateLoss();
		}
		return super.onDialogClick(btnId, data);
	}

	public final boolean previewImageById(String id) {
		PickerLocalMediaFragment fragment = getCurrentFragment();
		if (fragment == null) {
			return false;
		}
		// The index is counted over this list before the loop breaks. With no matching id it ends
		// as the last index, and it is -1 only when the list is empty.
		List<ListGridAdapter.DataItem> data = fragment.saveSelection(false);
		int i = -1;
		for (ListGridAdapter.DataItem entry : data) {
			i++;
			if (String.valueOf(entry.itemId).equals(id)) {
				break;
			}
		}
		if (i < 0) {
			return false;
		}
		ImagePreviewActivity.launchWithoutDir(this, i, true, 101, false, false);
		return true;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only a non-null name is stored; restoreConfig reads it back on recreation.
		if (bucketName != null) {
			outState.putString("bucket_name", bucketName);
		}
	}

	@Override
	public void onUserInteraction() {
		UserActivityTracker.recordActivity();
		super.onUserInteraction();
	}

	@Override
	public void restoreConfig(Bundle savedInstanceState) {
		super.restoreConfig(savedInstanceState);
		bucketName = savedInstanceState.getString("bucket_name");
	}

	@Override
	public void initTitle() {
		setTitleText(getString(R.string.picker_photo_title));
	}

	public boolean showBackupHint;

	@Override
	public void initFragment() {
		super.initFragment();
		// Reads the per-user flag on each fragment setup; setDisplayMode clears it once the alert
		// has been shown.
		showBackupHint = PreferenceUtil.getUserFlagTrue("show_go_to_image_backup");
	}

	@Override
	public void setDisplayMode(int displayMode) {
		super.setDisplayMode(displayMode);
		// Fires only for image-only pickers while the flag is set, so after the flag is cleared
		// here and in preferences it never appears again.
		if (!config.includeVideo && showBackupHint && displayMode > 100) {
			AlertDialogFragment.Builder.create().setMessage(getString(R.string.picker_too_much_image_alert))
					.setPositiveId(1003)
					.setNegativeId(1002)
					.build().show(getSupportFragmentManager(), "tag_show_alert");
			showBackupHint = false;
			PreferenceUtil.setUserFlag("show_go_to_image_backup", false);
		}
	}
}
