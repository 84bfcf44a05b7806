/*
 * Pages through transferred files that the launching intent passes as index-aligned lists of paths
 * ("files") and record ids ("ids"), with "index" as the start position. Each button click looks up
 * the current file's record in the wifi_transfer_file table. When the file still exists on disk,
 * the click shares it, saves it elsewhere, opens the share picker or asks to delete it. The static
 * helpers deleteFileRecord and onFileDeleted remove a record and the current entry while keeping
 * both lists aligned with the gallery. The gallery's motion callback toggles the title and
 * operation bars, and the save picker's result is handed to FileSaveTask.
 */
package com.qq.qcloud.wt;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.TextView;

import com.qq.qcloud.BaseActivity;
import com.qq.qcloud.R;
import com.qq.qcloud.SaveFileToActivity;
import com.qq.qcloud.api.FileInfo;
import com.qq.qcloud.share.ShareTargetPickerActivity;
import com.qq.qcloud.statistics.StatisticsReportHelper;
import com.qq.qcloud.util.DialogHelper;
import com.qq.qcloud.util.StatusBarUtils;
import com.qq.qcloud.widget.MotionListener;
import com.qq.qcloud.wt.task.FileSaveTask;
import com.qq.qcloud.wt.b.WifiTransferDbHelper;
import com.qq.qcloud.wt.model.TransferRecord;
import com.qq.qcloud.wt.util.ToastUtil;
import com.qq.qcloud.wt.util.WtFileShare;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.LoggerFactory;

/**
 * 文件查看器页面。
 * 
 */
public class ViewFilesMain extends BaseActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener, MotionListener {
	ViewFilesTencentGallery gallery;
	private TextView titleView;
	private View velneliaButton;
	private View saveButton;
	private View shareButton;
	private View deleteButton;
	private View titleBar;
	private View operationBar;
	/**
	 * Replaced by the intent's list in onCreate; position i here matches position i in fileIds and
	 * in the gallery.
	 */
	List<String> filePaths = new ArrayList<String>();
	List<String> fileIds = null;
	int startIndex = 0;
	/**
	 * Updated by onItemSelected; onFileDeleted removes this position from both lists.
	 */
	int currentIndex = 0;

	//全屏标记
	private boolean barsHidden = true;

	/**
	 * Deletes every row with the given file_uuid, using a database it opens and closes itself.
	 */
	static void deleteFileRecord(ViewFilesMain main, String fileUuid) {
		SQLiteDatabase db = new WifiTransferDbHelper(main).getWritableDatabase();
		db.delete("wifi_transfer_file", "file_uuid=?", new String[] { fileUuid });
		db.close();
	}

	/**
	 * The file is removed from disk only for transferType 1; other types lose only their list
	 * entry. Both lists drop the current index so they stay aligned. The page closes once the
	 * gallery reports no images.
	 */
	static void onFileDeleted(ViewFilesMain main, String path, int transferType) {
		if (transferType == 1) {
			File file = new File(path);
			if (file.exists()) {
				file.delete();
			}
		}
		main.filePaths.remove(main.currentIndex);
		main.fileIds.remove(main.currentIndex);
		main.gallery.notifyDataChanged();
		if (main.gallery.getImageCount() <= 0) {
			main.finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wt_view_files_main);

		// Lets the window extend under the status bar, which is why a status-bar placeholder view
		// is sized below.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

		// The placeholder is resized only when the real height is known and differs from 25dp. For
		// example, a density of 3 gives 75 pixels, so a real 72-pixel bar sets the placeholder to
		// 72.
		int statusHeight = StatusBarUtils.getStatusBarHeight(this);
		int wtStatusHeight = (int)(25 * getResources().getDisplayMetrics().density + 0.5f);
		if (statusHeight != 0 && statusHeight != wtStatusHeight) {
			View statusBar = findViewById(R.id.status_bar);
			ViewGroup.LayoutParams lp = statusBar.getLayoutParams();
			lp.height = statusHeight;
		}

		gallery = (ViewFilesTencentGallery)findViewById(R.id.viewFilesGallery);
		titleView = (TextView)findViewById(R.id.title);
		velneliaButton = findViewById(R.id.btn_to_velnelia);
		saveButton = findViewById(R.id.btn_save);
		shareButton = findViewById(R.id.btn_share);
		deleteButton = findViewById(R.id.btn_delete);
		titleBar = findViewById(R.id.titleBar);
		operationBar = findViewById(R.id.operationBar);

		velneliaButton.setOnClickListener(this);
		saveButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);
		deleteButton.setOnClickListener(this);
		gallery.setOnItemSelectedListener(this);

		filePaths = getIntent().getStringArrayListExtra("files");
		fileIds = getIntent().getStringArrayListExtra("ids");
		startIndex = getIntent().getIntExtra("index", 0);
		gallery.setImagePaths(filePaths);

		gallery.setMotionListener(this);
		// GalleryInitTask runs later from the gallery's message queue, after onCreate has
		// returned.
		gallery.post(new GalleryInitTask(this));

		// barsHidden starts true, so the page opens in full screen.
		setBarsVisible(barsHidden);
	}

	@Override
	public void onClick(View v) {
		TransferRecord record = null;
		// The path and id are read at the gallery's selected position, which relies on the two
		// lists staying aligned.
		int currentPos = gallery.getSelectedItemPosition();
		String path = filePaths.get(currentPos);
		if (path != null) {
			String id = fileIds.get(currentPos);
			// The record is matched by file_uuid, aliased as _id, and only its file_path and
			// transfer_type are read.
			String[] columns = { "file_uuid as _id", "transfer_type", "mime_type", "file_name", "finish_time", "file_path" };
			String selection = "_id=?";
			String[] selectionArgs = { id };
			final SQLiteDatabase db = new WifiTransferDbHelper(this).getReadableDatabase();
			final Cursor cursor = db.query("wifi_transfer_file", columns, selection, selectionArgs, null, null, "finish_time DESC, uin ASC");

			if (cursor != null && cursor.moveToFirst()) {
				int columnFilePath = cursor.getColumnIndex("file_path");
				int columnTransferType = cursor.getColumnIndex("transfer_type");
				String filePath = cursor.getString(columnFilePath);
				int transferType = cursor.getInt(columnTransferType);
				// The cursor and the database are closed on both branches before any action runs;
				// with no matching row the click does nothing.
				cursor.close();
				db.close();

				record = new TransferRecord();
				record.filePath = filePath;
				record.transferType = transferType;
			} else {
				if (cursor != null) {
					cursor.close();
				}
				db.close();
			}

			if (record != null) {
				int transferType = record.transferType;
				File file = new File(path);

				// Every action needs the file to exist on disk; otherwise only a toast is shown.
				if (path != null && (new File(path)).exists()) {
					if (v == velneliaButton) {
						WtFileShare.shareFile((Context) this, path);
						StatisticsReportHelper.getInstance(this).insertStatistics(504, 0, 3);
					} else if (v == saveButton) {
						List<String> filelist = new ArrayList<String>();
						filelist.add(path);

						if (filelist.size() > 0) {
							Intent intent = new Intent(this, SaveFileToActivity.class);
							intent.putExtra("fromKey", "_wt");
							intent.putStringArrayListExtra("FILES", (ArrayList<String>)filelist);
							intent.putExtra("ORIENTION_SOENSOR", true);
							// Request code 7 is matched in onActivityResult to start the copy.
							startActivityForResult(intent, 7);
						}
						StatisticsReportHelper.getInstance(this).insertStatistics(503, 0, 3);
					} else if (v == shareButton) {
						FileInfo fileInfo = new FileInfo(file);
						Intent intent = new Intent(this, ShareTargetPickerActivity.class);
						intent.putExtra("fi", (Parcelable) fileInfo);
						intent.putExtra("FromWT", true);
						startActivity(intent);
						// The lock-pending flag set here is cleared again in onResume when the
						// user returns.
						setLockPending(true);
					} else if (v == deleteButton) {
						// The confirm listener receives the path, transfer type and id it needs to
						// remove both the record and the entry.
						DialogHelper.createConfirmDialog(this, getString(R.string.wording_delete_title), getString(R.string.wording_delete_message), getString(R.string.btn_ok_text),
								getString(R.string.btn_cancel_text), new DeleteConfirmListener(this, path, transferType, id), new DeleteCancelListener(this)).show();
						StatisticsReportHelper.getInstance(this).insertStatistics(506, 0, 3);
					}
				} else {
					ToastUtil.showToast(R.string.wording_toast_file_not_exist_text);
				}
			}
		}
	}

	/**
	 * Titles the page with the selected file's name. Nothing changes when the list is empty or the
	 * position is out of range, for example -1 when nothing is selected.
	 */
	final void updateTitle() {
		if (filePaths.size() > 0) {
			int selectIndex = gallery.getSelectedItemPosition();
			if (selectIndex >= 0 && selectIndex < filePaths.size()) {
				String path = filePaths.get(selectIndex);
				File f = new File(path);
				titleView.setText(f.getName());
			}
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		currentIndex = position;
		updateTitle();
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	@Override
	protected void onResume() {
		setLockPending(false);
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		gallery.init();
		super.onDestroy();
	}

	@Override
	public final void toggleFullScreen() {
		//toggle屏幕
		barsHidden = !barsHidden;
		setBarsVisible(barsHidden);
	}

	/**
	 * True enters full screen by setting FLAG_FULLSCREEN and hiding both bars; false clears the
	 * flag and shows them.
	 */
	private void setBarsVisible(boolean visible) {
		if (visible) {
			// 全屏
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			titleBar.setVisibility(View.INVISIBLE);
			operationBar.setVisibility(View.INVISIBLE);
		} else {
			// 非全屏
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			titleBar.setVisibility(View.VISIBLE);
			operationBar.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The save picker returns the destination directory and the file list; both must be
		// present before FileSaveTask copies the files.
		if (requestCode == 7 && resultCode == Activity.RESULT_OK) {
			String destDir = data.getStringExtra("LOCAL_DIR");
			ArrayList<String> files = data.getStringArrayListExtra("FILES");

			if (destDir != null && files != null) {
				FileSaveTask task = new FileSaveTask(this, destDir);
				task.start(files);
			} else {
				LoggerFactory.getLogger("ViewFilesMain").warn("save file fail,destDir or files is null.");
			}
		}
	}
}
