/*
 * Lets the user browse local folders and confirm one as a save location. Browsing starts at the
 * virtual path "/V_ROOT", whose children are the storage roots. Each navigation calls
 * loadDirectory, which restarts FolderContentLoader for the new path. onLoadFinished then makes
 * that path currentDir, updates the title and path label, restores the saved scroll position and
 * hides the delayed loading bar. Back navigation climbs to the storage root, then to "/V_ROOT",
 * then finishes. Confirming stores the folder in preferences and returns it with the root list.
 */
package com.qq.qcloud.activity.picker;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.qq.qcloud.R;
import com.qq.qcloud.activity.BaseFragmentActivity;
import com.qq.qcloud.picker.FileInfo;
import com.qq.qcloud.utils.BaseAsyncLoader;
import com.qq.qcloud.utils.FileNameComparator;
import com.qq.qcloud.utils.LogUtils;
import com.qq.qcloud.utils.PathUtils;
import com.qq.qcloud.utils.PreferenceUtil;
import com.qq.qcloud.utils.StorageUtils;
import com.qq.qcloud.utils.ToastUtils;
import com.qq.qcloud.widget.TopToast;

import app.event.model.LocalFolderAdapter;
import app.event.model.StorageManager;
import app.provider.UserActivityTracker;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import ui.dialog.InputDialog;

public class PickerLocalFolderActivity extends BaseFragmentActivity implements AdapterView.OnItemClickListener,
		View.OnClickListener, LoaderManager.LoaderCallbacks<List<FileInfo>> {

	/**
	 * "/V_ROOT" is not a real folder; it stands for the list of storage roots. currentDir changes
	 * only in onLoadFinished and createSubFolder.
	 */
	public String currentDir = "/V_ROOT";

	public String selectedDir = "";
	public List<String> storageRoots = new ArrayList<>();
	/**
	 * Keyed by absolute folder path; an entry is removed the first time that folder is shown
	 * again.
	 */
	public HashMap<String, Integer> scrollPositions = new HashMap<>();

	public ListView listView;
	public View loadingBar;
	public LocalFolderAdapter adapter;
	public View emptyHolder;

	public View okButton;
	public View cancelButton;
	public TextView savePathView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_picker_local_folder);
		// Must run before any loader is created, because storageRoots is filled here and both the
		// virtual root listing and the start folder check depend on it.
		String initDir = resolveInitialDir();
		initViews();
		Bundle args = new Bundle();
		args.putString("dir", initDir);
		getSupportLoaderManager().initLoader(0, args, this);
		// Restarts the loader just created by initLoader with the same folder, and also arms the
		// delayed loading bar.
		loadDirectory(new File(initDir));
	}

	public Runnable pendingShowRunnable;

	public final void loadDirectory(File dir) {
		// Only a plain file is rejected. A path that does not exist passes and shows as empty,
		// because listFiles returns null for it.
		boolean isRoot = dir.getAbsolutePath().equals("/V_ROOT");
		if (dir.isFile() && !isRoot) {
			return;
		}
		Bundle args = new Bundle();
		args.putString("dir", dir.getAbsolutePath());
		getSupportLoaderManager().restartLoader(0, args, this);

		pendingShowRunnable = new ShowViewRunnable(loadingBar);
		// A false tag marks a load in progress; onLoadFinished sets it to true. The bar appears
		// only if the load is still running after 200 ms; for example, an 80 ms load removes the
		// runnable before it fires.
		loadingBar.setTag(false);
		loadingBar.postDelayed(pendingShowRunnable, 200);
	}

	public static class ShowViewRunnable implements Runnable {

		public View view;

		public ShowViewRunnable(View view) {
			this.view = view;
		}

		@Override
		public void run() {
			Object tag = view.getTag();
			if (tag != null && Boolean.valueOf(tag.toString())) {
				return;
			}
			view.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * A "root_storage" extra limits browsing to that one root; otherwise the device's storage
	 * paths are used. The last chosen folder is reused only when isUnderStorageRoot accepts it,
	 * else browsing starts at the virtual root.
	 */
	public final String resolveInitialDir() {
		Intent intent = getIntent();
		String rootStorage = intent.getStringExtra("root_storage");
		if (TextUtils.isEmpty(rootStorage)) {
			addDefaultStorageRoots();
		} else {
			storageRoots.add(rootStorage);
		}
		String initDir = PreferenceUtil.getLastSelectLocalFolder("/V_ROOT");
		if (!isUnderStorageRoot(initDir)) {
			initDir = "/V_ROOT";
		}
		return initDir;
	}

	public final void addDefaultStorageRoots() {
		String[] roots = StorageManager.getExternalStoragePaths(getApplicationContext());
		// Falls back to the default storage root when none are reported; null or empty entries are
		// skipped.
		if (roots == null || roots.length <= 0) {
			storageRoots.add(StorageUtils.getDefaultStorageRoot());
			return;
		}
		for (String item : roots) {
			if (item == null || item.equals("")) {
				continue;
			}
			storageRoots.add(item);
		}
	}

	/**
	 * Holds the activity's own storageRoots list, not a copy, and the folder it was created for;
	 * onLoadFinished reads that folder back through getDir.
	 */
	public static class FolderContentLoader extends BaseAsyncLoader<List<FileInfo>> {

		public File dir;
		public List<String> roots = new ArrayList<>();

		public FolderContentLoader(Context context, List<String> roots, File dir) {
			super(context);
			this.roots = roots;
			this.dir = dir;
		}

		public File getDir() {
			return dir;
		}

		public final File[] listChildren(File dir) {
			// At the virtual root the children are the storage roots in list order. Elsewhere,
			// every non-hidden child is listed, files included, and a null from listFiles becomes
			// an empty result.
			if (dir.getAbsolutePath().equals("/V_ROOT")) {
				File[] fileList = new File[roots.size()];
				for (int i = 0; i < roots.size(); i++) {
					fileList[i] = new File(roots.get(i));
				}
				return fileList;
			} else {
				return dir.listFiles(new FileFilter() {

					@Override
					public boolean accept(File file) {
						return !file.isHidden();
					}

				});
			}

		}

		@Override
		public List<FileInfo> loadInBackground() {
			File[] children = listChildren(dir);
			List<FileInfo> items = new ArrayList<FileInfo>();
			if (children != null) {
				for (File item : children) {
					items.add(new FileInfo(item));
				}
			}
			// Entries are ordered with FileNameComparator before being handed to the adapter.
			Collections.sort(items, new FileNameComparator());
			return items;
		}

		@Override
		public void onStartLoading() {
			forceLoad();
		}
	}

	public final void initViews() {
		listView = (ListView) findViewById(R.id.listView);
		loadingBar = findViewById(R.id.loading_bar);
		emptyHolder = findViewById(R.id.list_empty_holder);
		okButton = findViewById(R.id.btn_ok);
		cancelButton = findViewById(R.id.btn_cancel);
		savePathView = (TextView) findViewById(R.id.save_path);
		listView.setOnItemClickListener(this);
		adapter = new LocalFolderAdapter(this);
		adapter.setFooterClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Footer click turns off the adapter's folders-only setting and refilters, so
				// files appear in the list too.
				getFolderAdapter(PickerLocalFolderActivity.this).setFoldersOnly(false);
				getFolderAdapter(PickerLocalFolderActivity.this).applyFilter();
				getFolderAdapter(PickerLocalFolderActivity.this).notifyDataSetChanged();
			}
		});
		listView.setAdapter(adapter);
		okButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);

		setRightImageBtn(R.drawable.ico_navbar_newfolder, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				openNewFolderDialogFrom(PickerLocalFolderActivity.this);
			}
		});
	}

	/**
	 * currentDir moves to the new folder whatever mkdir returns; onDialogClick then loads it.
	 */
	public final File createSubFolder(String folderName) {
		File dir = new File(currentDir, folderName);
		currentDir = dir.getAbsolutePath();
		dir.mkdir();
		return dir;
	}

	@Override
	public Loader<List<FileInfo>> onCreateLoader(int id, Bundle args) {
		String dirPath = args.getString("dir");
		File dir = new File(dirPath);
		return new FolderContentLoader(this, storageRoots, dir);
	}

	@Override
	public void finish() {
		super.finish();
		this.overridePendingTransition(0, 0);
	}

	@Override
	public void onLoadFinished(Loader<List<FileInfo>> loader, List<FileInfo> data) {
		// Every loader here comes from onCreateLoader, so it is a FolderContentLoader.
		FolderContentLoader real = (FolderContentLoader) loader;
		File dir = real.getDir();

		adapter.clear();
		adapter.updateData(dir.getAbsolutePath(), data);
		adapter.notifyDataSetChanged();
		// Removing the entry means a saved position is applied once; without one the list starts
		// at the top.
		Integer savedPosition = scrollPositions.remove(dir.getAbsolutePath());
		int position = savedPosition != null ? savedPosition.intValue() : 0;
		listView.setSelection(position);
		currentDir = dir.getAbsolutePath();
		if (currentDir.equals("/V_ROOT")) {
			setTitleText(R.string.disk_storage_root);
			savePathView.setText(R.string.disk_storage_root);
			hideLeftBtn();
		} else {
			setTitleText(dir.getName());
			savePathView.setText(dir.getPath());
			showLeftBtn();
		}
		if (pendingShowRunnable != null) {
			loadingBar.removeCallbacks(pendingShowRunnable);
			pendingShowRunnable = null;
		}
		loadingBar.setVisibility(View.INVISIBLE);
		loadingBar.setTag(true);
		// Emptiness is judged on visible items after the adapter's filter, not on the raw data
		// size.
		if (adapter.getVisibleSize() == 0) {
			emptyHolder.setVisibility(View.VISIBLE);
		} else {
			emptyHolder.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onLoaderReset(Loader<List<FileInfo>> loader) {
		adapter.clear();
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions outside the visible items are logged and ignored.
		if (position < 0 || position >= adapter.getVisibleSize()) {
			LogUtils.logInfo("PickerLocalFolderActivity", "position is invalid.postion=" + position + ",count="
					+ parent.getCount());
			return;
		}
		FileInfo item = (FileInfo) parent.getAdapter().getItem(position);
		if (item == null) {
			return;
		}
		loadDirectory(new File(item.absolutePath));
		// This runs after the loader restart but before the load finishes, so currentDir is still
		// the folder being left, and its scroll position is saved under its own path for when
		// navigateUp returns to it.
		scrollPositions.put(currentDir, listView.getFirstVisiblePosition());
	}

	@Override
	public void onClick(View v) {
		if (v == okButton) {
			// The virtual root cannot be chosen as a save location.
			if (currentDir.equals("/V_ROOT")) {
				ToastUtils.showResToastType(this, R.string.picker_cant_save_to_root,
						TopToast.Type.ERROR);
				return;
			}
			confirmSelection();
		} else if (v == cancelButton) {
			setResult(RESULT_CANCELED);
			finish();
		}
	}

	public static void openNewFolderDialogFrom(PickerLocalFolderActivity act) {
		act.showNewFolderDialog();
	}

	public static LocalFolderAdapter getFolderAdapter(PickerLocalFolderActivity act) {
		return act.adapter;
	}

	public final void showNewFolderDialog() {
		if (currentDir.equals("/V_ROOT")) {
			showBubbleFail(R.string.folder_cannot_create_at_root);
			return;
		}

		InputDialog.Builder builder = new InputDialog.Builder();
		// Button id 12 is the positive button that onDialogClick treats as "create".
		builder.setTitle(getString(R.string.new_dir_title)).setNegaBtnId(1).setPosBtnId(12);
		builder.create().show(getSupportFragmentManager(), "newDir");
	}

	public final boolean folderExists(String folderName) {
		return new File(currentDir, folderName).exists();
	}

	/**
	 * Checks run in order (empty, invalid per PathUtils, longer than 85 characters, already
	 * present in currentDir), and only the first failure is reported.
	 */
	public final boolean validateFolderName(String name) {
		if (name.equals("")) {
			showBubbleFail(R.string.folder_name_cannot_null);
			return false;
		} else if (!PathUtils.isValidFileName(name)) {
			showBubbleFail(R.string.invalid_folder_name);
			return false;
		} else if (name.length() > 85) {
			showBubbleFail(getResources().getString(R.string.folder_name_max_length,
					85));
			return false;
		} else if (folderExists(name)) {
			showBubbleFail(getResources().getString(R.string.folder_name_cannot_repeat, name));
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Uses a substring test: "/storage/emulated/0/DCIM" passes for root "/storage/emulated/0", and
	 * so would any path containing a root's text anywhere.
	 */
	public final boolean isUnderStorageRoot(String dir) {
		File file = new File(dir);
		for (String item : storageRoots) {
			File root = new File(item);
			if (file.getAbsolutePath().contains(root.getAbsolutePath())) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean onDialogClick(int btnId, Bundle dialogData) {
		if (12 == btnId) {
			InputDialog dialog = (InputDialog) getSupportFragmentManager().findFragmentByTag("newDir");
			if (dialog == null) {
				return true;
			}
			// The name is trimmed, so "  pics " is checked and created as "pics".
			String name = dialog.inputText.getText().toString().trim();
			// On a failed check the dialog is not dismissed, so the user can correct the name.
			if (!validateFolderName(name)) {
				return false;
			}
			createSubFolder(name);
			loadDirectory(new File(currentDir));
			dialog.dismiss();
		}
		return false;
	}

	@Override
	public boolean onBackBtnClick() {
		return navigateUp();
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Back is handled on key-up, and repeats are ignored, so holding the key climbs only one
		// level.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			return navigateUp();
		}
		return super.onKeyUp(keyCode, event);
	}

	public final boolean isStorageRoot() {
		for (String root : storageRoots) {
			File dir = new File(root);
			if (dir.getAbsolutePath().equals(currentDir)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Every branch returns true, so the back button and key are always consumed here. Leaving the
	 * virtual root finishes with RESULT_OK but no result data, unlike confirmSelection.
	 */
	public final boolean navigateUp() {
		if (currentDir.equals("/V_ROOT")) {
			setResult(RESULT_OK);
			finish();
			return true;
		}
		if (isStorageRoot()) {
			loadDirectory(new File("/V_ROOT"));
			return true;
		}
		// A missing or absent parent falls back to the virtual root instead of leaving the user
		// stuck.
		File parent = new File(currentDir).getParentFile();
		if (parent != null && parent.exists()) {
			loadDirectory(parent);
		} else {
			loadDirectory(new File("/V_ROOT"));
		}
		return true;
	}

	@Override
	public void onUserInteraction() {
		UserActivityTracker.recordActivity();
		super.onUserInteraction();
	}

	/**
	 * The folder is first saved to preferences, where resolveInitialDir picks it up on the next
	 * launch.
	 */
	public final void confirmSelection() {
		saveSelectedDir();
		Intent intent = new Intent();
		intent.putExtra("LOCAL_DIR", selectedDir);
		intent.putStringArrayListExtra("STORAGE", new ArrayList<>(storageRoots));
		setResult(RESULT_OK, intent);
		finish();
	}

	public final void saveSelectedDir() {
		selectedDir = currentDir;
		PreferenceUtil.setLastSelectLocalFolder(selectedDir);
	}

}
