/*
 * Lists the device's image albums, opens a tapped album in the media picker, and can take a new
 * photo. A loader (PickerImageLoader) fills the list in the background, and the result from
 * onLoadFinished closes the loading dialog through handler message 1. The camera path first runs
 * the permission flow in openCamera. It stores the target file in takePhotoPath, and
 * onActivityResult then chains the camera (1337), confirmation (1338) and album (1339) screens.
 * When launched with "from_widget", the activity skips the album list, goes straight to the
 * camera, and ends with RESULT_OK when the user backs out.
 */
package com.qq.qcloud.activity.picker;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.qq.qcloud.R;
import com.qq.qcloud.activity.BaseFragmentActivity;
import com.qq.qcloud.activity.tools.CameraActivity;
import com.qq.qcloud.utils.BaseAsyncLoader;
import com.qq.qcloud.utils.StorageUtils;

import app.collect.CursorUtils;
import app.event.model.GalleryAdapter;
import app.image4.ScrollPauseListener;
import app.picker.MediaStoreHelper;
import app.picker.MediaStoreHelper.GalleryCallback;
import app.picker.MediaStoreHelper.GalleryEntity;
import app.provider.UserActivityTracker;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.permission.AccountPermissionHelper;

import ui.dialog.PermissionReminderDialog;

public class PickerGalleryActivity extends BaseFragmentActivity implements
		AdapterView.OnItemClickListener, LoaderManager.LoaderCallbacks<List<GalleryEntity>> {

	public ListView listView;

	public GalleryAdapter adapter;

	public View emptyView;

	public String takePhotoPath = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_gallery);
		initViews();
		initTitleBar();
		// Only fills takePhotoPath when it is still unset, so the path of a photo being taken
		// survives the activity being recreated while the camera is in front; onActivityResult for
		// 1337 reads it.
		if (takePhotoPath == null) {
			if (savedInstanceState != null) {
				takePhotoPath = savedInstanceState.getString("take_photo_path");
			}
		}
		// A widget launch has already started the camera flow, so the album loader and loading
		// dialog are never started for it.
		if (checkFromWidget()) {
			return;
		}
		// restartLoader discards whatever loader id 0 initLoader returned and builds a fresh
		// PickerImageLoader, so every onCreate queries albums anew.
		getSupportLoaderManager().initLoader(0, null, this);
		getSupportLoaderManager().restartLoader(0, null, this);
		// onLoadFinished measures from this moment to keep the loading dialog up for at least 500
		// ms.
		loadStartTime = System.currentTimeMillis();
		showLoadingDialog(true, getString(R.string.loading_data));
	}

	public static void openCameraFrom(PickerGalleryActivity act) {
		act.openCamera();
	}

	private View.OnClickListener onCameraClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			openCameraFrom(PickerGalleryActivity.this);
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		attachScrollListener();
		// Clears the flag that openCamera sets to true just before the camera activity is started.
		setDisableShowLock(false);
	}

	public final void attachScrollListener() {
		listView.setOnScrollListener(new ScrollPauseListener(adapter, false, true));
	}

	@Override
	public void onUserInteraction() {
		UserActivityTracker.recordActivity();
		super.onUserInteraction();
	}

	public final void initTitleBar() {
		setTitleText(getString(R.string.gallery_title));
		setRightImageBtn(R.drawable.ico_btn_navbar_camera, onCameraClickListener);
	}

	/**
	 * Matches names exactly and case-sensitively; listFiles returns null for a missing or
	 * unreadable parent, which counts as "not found".
	 */
	public final boolean hasSubdirectory(File parent, String name) {
		File[] subdirs = parent.listFiles();
		if (subdirs == null) {
			return false;
		}
		for (File subdir : subdirs) {
			if (subdir.isDirectory() && subdir.getName().equals(name)) {
				return true;
			}
		}
		return false;
	}

	public boolean fromWidget;

	/**
	 * Called from onCreate and onNewIntent; the fromWidget value it stores later decides how
	 * cancels and back presses end the activity.
	 */
	public final boolean checkFromWidget() {
		Intent intent = getIntent();
		// The default is false, so an intent without "from_widget" is treated as a normal launch.
		fromWidget = intent.getBooleanExtra("from_widget", false);
		if (fromWidget) {
			openCamera();
		}
		return fromWidget;
	}

	public final void initViews() {
		listView = (ListView) findViewById(R.id.listView);

		adapter = new GalleryAdapter();

		listView.setAdapter(adapter);

		listView.setOnItemClickListener(this);

		emptyView = findViewById(R.id.empty_view);
		emptyView.setVisibility(View.GONE);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any cancelled child screen ends a widget launch with RESULT_OK, since that launch has no
		// album list to fall back to; a normal launch just stays on the list.
		if (resultCode != RESULT_OK) {
			if (fromWidget) {
				setResult(RESULT_OK);
				finish();
			}
			return;
		}
		switch (requestCode) {
		// Camera result: the file is scanned so the media store can index it before the
		// confirmation screen is opened with its path.
		case 1337:
			if (!TextUtils.isEmpty(takePhotoPath)) {
				CursorUtils.scanFile(this, takePhotoPath);
			}
			Intent intent = new Intent(this, PickerTakenPhotoConfirmActivity.class);
			intent.putExtra("data", takePhotoPath);
			startActivityForResult(intent, 1338);
			break;
		// A finished confirmation (1338) or album pick (1339) ends this screen with RESULT_OK as
		// well.
		case 1338:
			setResult(RESULT_OK);
			finish();
			break;
		case 1339:
			setResult(RESULT_OK);
			finish();
			break;
		default:
			super.onActivityResult(requestCode, resultCode, data);
			break;
		}
	}

	@Override
	public boolean onBackBtnClick() {
		if (fromWidget) {
			setResult(RESULT_OK);
		}
		return super.onBackBtnClick();
	}

	@Override
	public void onBackPressed() {
		if (fromWidget) {
			setResult(RESULT_OK);
		}
		super.onBackPressed();
	}

	@Override
	public void onRequestPermissionsHasGranted(int requestCode, @NonNull String[] hasGrantedPermissions,
			@NonNull boolean[] shouldShowRationales) {
		// Request code 1 is the camera/storage request; once granted, openCamera runs again and
		// now passes its permission check.
		if (requestCode == CAMERA_STORAGE_PERMISSION_REQUEST_CODE) {
			openCamera();
		} else {
			super.onRequestPermissionsHasGranted(requestCode, hasGrantedPermissions, shouldShowRationales);
		}
	}

	@Override
	public void onRequestPermissionsResultUnknown(int requestCode) {
		if (requestCode == CAMERA_STORAGE_PERMISSION_REQUEST_CODE) {
			// A camera permission outcome that cannot be resolved closes the activity rather than
			// leaving it waiting.
			setResult(RESULT_OK);
			finish();
		} else {
			super.onRequestPermissionsResultUnknown(requestCode);
		}
	}

	private void requestCameraPermission() {
		requestPermissions(CAMERA_STORAGE_PERMISSION_REQUEST_CODE,
				AccountPermissionHelper.cameraStoragePermissions, getString(R.string.camera_storage_permission_tip));
	}

	/**
	 * Second step of the reminder path: its listener issues the real system permission request.
	 */
	private void showCameraPermissionDialog() {
		PermissionReminderDialog dialog = new PermissionReminderDialog();
		dialog.setListener(() -> requestCameraPermission());
		dialog.show(getSupportFragmentManager(), "tag_camera_permission_dialog");
	}

	private static final int CAMERA_STORAGE_PERMISSION_REQUEST_CODE = 1;

	public final void openCamera() {
		// Without permission, either the system request is made, or a reminder dialog is shown if
		// the user was asked before. In either case the camera is not started here.
		if (!checkPermission(AccountPermissionHelper.cameraStoragePermissions)) {
			if (!AccountPermissionHelper.shouldShowRationale(this,
							AccountPermissionHelper.cameraStoragePermissions,
							"key_first_request_camera_storage_permission")) {
				requestPermissions(CAMERA_STORAGE_PERMISSION_REQUEST_CODE,
						AccountPermissionHelper.cameraStoragePermissions, getString(R.string.camera_storage_permission_tip));
				return;
			} else {
				PermissionReminderDialog dialog = new PermissionReminderDialog();
				dialog.setTitle(getString(R.string.storage_permission_reminder_title));
				dialog.setContent(getString(R.string.storage_permission_reminder_content));
				dialog.setListener(() -> showCameraPermissionDialog());
				dialog.show(getSupportFragmentManager(), "tag_storage_permissions_dialog");
				return;
			}
		}
		// The target is IMG_yyyyMMdd_HHmmss.jpg, placed in a "Camera" subfolder of the external
		// storage root when one exists and directly under the root otherwise.
		setDisableShowLock(true);
		DateFormat formatter = new SimpleDateFormat("yyyyMMdd_HHmmss");
		File root = new File(StorageUtils.getExternalStorageRoot());

		String cameraPath;
		if (hasSubdirectory(root, "Camera")) {
			cameraPath = "Camera/IMG_" + formatter.format(new Date()) + ".jpg";
		} else {
			cameraPath = "IMG_" + formatter.format(new Date()) + ".jpg";
		}
		File imgFile = new File(root, cameraPath);
		// Stored before launching so onActivityResult and onSaveInstanceState can see where the
		// camera writes.
		takePhotoPath = imgFile.getAbsolutePath();
		CameraActivity.startForResult(this, null, 1337, imgFile.getAbsolutePath());
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("take_photo_path", takePhotoPath);
	}

	@Override
	public Loader<List<GalleryEntity>> onCreateLoader(int id, Bundle args) {
		return new PickerImageLoader(this);
	}

	@Override
	public void onLoadFinished(Loader<List<GalleryEntity>> loader, List<GalleryEntity> data) {
		// The album list is replaced wholesale, not merged, and the empty view follows the
		// adapter's item count.
		adapter.clearItems();
		adapter.addItems(data);
		adapter.notifyDataSetChanged();

		if (adapter.isEmpty()) {
			emptyView.setVisibility(View.VISIBLE);
		} else {
			emptyView.setVisibility(View.GONE);
		}
		// Example: a load finishing after 120 ms posts message 1 with a 380 ms delay; one taking
		// 700 ms posts it at once. handleMsg then dismisses the dialog.
		long elapse = System.currentTimeMillis() - loadStartTime;
		if (elapse > 500) {
			getHandler().sendEmptyMessage(1);
		} else {
			getHandler().sendEmptyMessageDelayed(1, 500 - elapse);
		}
	}

	public long loadStartTime = 0;

	@Override
	public void onLoaderReset(Loader<List<GalleryEntity>> loader) {
		adapter.clearItems();
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		GalleryEntity item = adapter.getItem(position);
		// A null item at the tapped position is ignored.
		if (item == null) {
			return;
		}
		openLocalBucket(item.bucketId, item.bucketName);
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the intent lets checkFromWidget read the new launch's extras instead of the
		// original ones.
		setIntent(intent);

		checkFromWidget();
	}

	@Override
	public void handleMsg(Message msg) {
		switch (msg.what) {
		case 1:
			dismissLoadingDialog();
			break;
		}
	}

	public final void openLocalBucket(String bucketId, String bucketName) {
		Intent intent = new Intent(this, PickerLocalImageWithPagerActivity.class);
		intent.putExtra("bucket_id", bucketId);
		intent.putExtra("bucket_name", bucketName);
		startActivityForResult(intent, 1339);
	}

	/**
	 * Collects albums reported by MediaStoreHelper into items, merging repeated reports of a
	 * bucket by bucketId, and returns that same list instance as the load result.
	 */
	public static class PickerImageLoader extends BaseAsyncLoader<List<GalleryEntity>> {

		public PickerImageLoader(Context context) {
			super(context);
		}

		public List<GalleryEntity> items = new ArrayList<>();

		public void addOrUpdateItem(GalleryEntity item) {
			// For a known bucket only the count and cover imageId are refreshed, and its name is
			// kept.
			GalleryEntity findItem = findItemByBucketId(item.bucketId);
			if (findItem != null) {
				findItem.imageCount = item.imageCount;
				findItem.imageId = item.imageId;
			} else {
				items.add(item);
			}
		}

		/**
		 * A null id never matches, and neither do entries with a null bucketId. The search walks a
		 * snapshot copy of items and returns the first match.
		 */
		public GalleryEntity findItemByBucketId(String bucketId) {
			if (bucketId == null) {
				return null;
			}
			List<GalleryEntity> copyed = new ArrayList<>();
			copyed.addAll(items);
			for (GalleryEntity item : copyed) {
				if (item != null && item.bucketId != null && item.bucketId.equals(bucketId)) {
					return item;
				}
			}
			return null;
		}

		@Override
		public List<GalleryEntity> loadInBackground() {
			// The returned list holds whatever onLoaded added by the time startLoadGalleries
			// returns.
			MediaStoreHelper.startLoadGalleries(new GalleryCallback() {

				@Override
				public void onStart() {

				}

				@Override
				public void onLoaded(List<GalleryEntity> result) {
					for (GalleryEntity item : result) {
						addOrUpdateItem(item);
					}
				}

				@Override
				public boolean isCancelled() {
					// The gallery scan is told to stop once this loader is abandoned.
					return PickerImageLoader.this.isAbandoned();
				}
			});
			return items;
		}

		@Override
		public void onStartLoading() {
			// Every start forces a new background load; no earlier result is reused.
			forceLoad();
		}
	}
}
