/*
 * Lets the user browse local folders and pick one as a download target. The start is the last
 * chosen folder saved in preferences, else the external storage root, else "/". Each folder is
 * loaded off the UI thread by a FolderLoadTask, and refreshFolderList shows currentFiles or the
 * empty view. Choosing a folder saves it, and when the launching intent carries a FileInfo under
 * "fi", it either asks before overwriting a same-named file or starts the download there. BACK and
 * the back button climb one level, and the activity finishes at the storage root.
 */
package com.qq.qcloud;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.qq.qcloud.adapter.FileListAdapter;
import com.qq.qcloud.api.ApiClient;
import com.qq.qcloud.api.FileInfo;
import com.qq.qcloud.executor.ThreadPoolManager;
import com.qq.qcloud.util.DialogUtil;
import com.qq.qcloud.util.ExternalStorageUtil;
import com.qq.qcloud.widget.FolderPickerDialog;

import java.io.File;

public class SelectFolderActivity extends ModelActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	String currentFolderPath;
	String selectedFolder;
	TextView titleView;
	ListView folderList;
	FileListAdapter fileAdapter;
	View emptyView;
	/**
	 * Null until a folder has been loaded; refreshFolderList treats null like an empty array.
	 */
	File[] currentFiles;

	private View selectButton;
	private View backButton;
	private SharedPreferences prefs;
	FolderPickerDialog pendingDialog;

	Handler updateHandler;

	public SelectFolderActivity() {
		this.currentFolderPath = "/";
		this.selectedFolder = "";
		this.currentFiles = null;
		// The handler is built with the activity, and onResume routes ApiClient callbacks to it.
		this.updateHandler = new FolderHandler(this);
	}

	// Shows the loaded files of the current folder, or the empty view when there are none.
	static void refreshFolderList(final SelectFolderActivity activity) {
		activity.fileAdapter.clear();
		activity.fileAdapter.addFiles(activity.currentFiles);
		activity.fileAdapter.notifyDataSetChanged();
		activity.titleView.setText(activity.currentFolderPath);
		// Both null and zero-length file arrays show the empty holder and hide the list.
		if (activity.currentFiles != null && activity.currentFiles.length > 0) {
			activity.emptyView.setVisibility(View.INVISIBLE);
			activity.folderList.setVisibility(View.VISIBLE);
		} else {
			activity.emptyView.setVisibility(View.VISIBLE);
			activity.folderList.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.act_select_folder);
		this.titleView = (TextView) findViewById(R.id.select_folder_title);
		this.folderList = (ListView) findViewById(R.id.select_folder_content);
		this.emptyView = findViewById(R.id.list_empty_holder);
		this.selectButton = findViewById(R.id.select_this_folder);
		this.backButton = findViewById(R.id.btn_back);
		this.folderList.setOnItemClickListener(this);
		this.fileAdapter = new FileListAdapter(this);
		this.applyListTheme(this.folderList);
		String s;
		if ((s = ExternalStorageUtil.getRootPath()) == null) {
			s = "/";
		}
		this.prefs = this.getSharedPreferences("qqdisk.pref.main", MODE_PRIVATE);
		// The saved folder takes priority over the storage root, even if it is no longer present.
		this.currentFolderPath = this.prefs.getString(
				"qqdisk.pref.last.select.folder", s);
		final File mCurrentFolder = new File(this.currentFolderPath);
		this.folderList.setAdapter(fileAdapter);
		this.selectButton.setOnClickListener((View.OnClickListener) this);
		this.backButton.setOnClickListener((View.OnClickListener) this);
		ThreadPoolManager.getDefault().execute(
				new FolderLoadTask(this, mCurrentFolder));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Done on every resume so ApiClient's callbacks and context point at this activity again
		// after another screen has replaced them.
		ApiClient.getInstance().setHandler(this.updateHandler);
		ApiClient.getInstance().setContext(this);
	}

	@Override
	protected Dialog onCreateDialog(final int n) {
		// Dialog 1000 is the overwrite prompt shown by onClick when the target file already
		// exists.
		if (n == 1000) {
			return DialogUtil.createConfirmDialog(
					this,
					this.getString(R.string.tip_dialog_title2),
					this.getString(R.string.save_file_duplicate_confirm_text),
					this.getString(R.string.overwrite),
					this.getString(R.string.cancel),
					new OverwriteListener(this),
					new CancelListener(this));
		}
		return super.onCreateDialog(n);
	}

	@Override
	public void onItemClick(final AdapterView<?> adapterView, final View view,
			final int n, final long n2) {
		final FileInfo fileInfo;
		// Loads the tapped item's path as the new folder; a null item does nothing.
		if ((fileInfo = (FileInfo) adapterView
				.getAdapter().getItem(n)) != null) {
			final File fi = new File(fileInfo.path);
			ThreadPoolManager.getDefault().execute(
					new FolderLoadTask(this, fi));
		}
	}

	@Override
	public boolean onKeyDown(final int n, final KeyEvent keyEvent) {
		// Repeats of BACK are ignored so holding the key does not climb several levels.
		if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK && keyEvent.getRepeatCount() == 0) {
			return this.navigateUp();
		}
		return super.onKeyDown(n, keyEvent);
	}

	/**
	 * Loads the parent folder unless the current path equals the storage root, in which case it
	 * finishes. It always returns true, so the BACK key is reported as handled.
	 */
	private boolean navigateUp() {
		if (!this.currentFolderPath.equals(ExternalStorageUtil.getRootPath())) {
			final File parentFolder = new File(this.currentFolderPath)
					.getParentFile();
			ThreadPoolManager
					.getDefault().execute(
							new FolderLoadTask(this, parentFolder));
		} else {
			this.finish();
		}
		return true;
	}

	@Override
	public void onClick(final View view) {
		if (view == this.selectButton) {
			// Saving the choice here makes the next launch of this screen open in the same folder.
			this.selectedFolder = this.currentFolderPath;
			final SharedPreferences.Editor edit;
			(edit = this.prefs.edit()).putString(
					"qqdisk.pref.last.select.folder", this.selectedFolder);
			edit.commit();
			final FileInfo fileInfo;
			if ((fileInfo = (FileInfo) this
					.getIntent().getParcelableExtra("fi")) != null) {
				// A file with the same name in the chosen folder asks before overwriting through
				// dialog 1000; otherwise the download starts at once into this folder. Without a
				// "fi" extra, only the folder preference is saved.
				if (new File(
						this.currentFolderPath + "/" + fileInfo.getName())
						.exists()) {
					this.showDialog(1000);
				} else {
					ApiClient.getInstance()
							.download(fileInfo, null, this.currentFolderPath);
				}
			}
		} else if (view == this.backButton) {
			this.navigateUp();
		}
	}
}
