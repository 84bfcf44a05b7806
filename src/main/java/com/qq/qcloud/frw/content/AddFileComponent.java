/*
 * Runs the add-file tab: six buttons each open a picker, scanner or note screen for a result, and
 * a status strip shows the current upload task. Upload callbacks are turned into handler messages,
 * so all view updates happen in onMessage. loadCurrentTask reads the task row from the database
 * only when the upload manager's current id changes, and refreshTaskState then picks one of
 * several states for the strip. The component is registered as the upload listener only while it
 * is resumed and not hidden, and it drops that registration on pause or hide.
 */
package com.qq.qcloud.frw.content;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.activity.TaskManage.TaskItem;
import com.qq.qcloud.activity.TaskManage.TaskManageActivity;
import com.qq.qcloud.activity.picker.AddNoteActivity;
import com.qq.qcloud.activity.picker.PickerFileActivity;
import com.qq.qcloud.activity.picker.PickerGalleryActivity;
import com.qq.qcloud.activity.picker.PickerMediaActivity;
import com.qq.qcloud.activity.picker.PickerMusicActivity;
import com.qq.qcloud.adapter.ImageLoader2;
import com.qq.qcloud.data.DatabaseHelper;
import com.qq.qcloud.data.GroupInfoStore;
import com.qq.qcloud.frw.MainFrameActivity;
import com.qq.qcloud.helper.FileIconUtils;
import com.qq.qcloud.helper.HandlerScheduler;
import com.qq.qcloud.qrcode.CaptureActivity;
import com.qq.qcloud.statistics.StatisticsReporter;
import com.qq.qcloud.transfer.UploadStatus;
import com.qq.qcloud.transfer.upload.UploadListener;
import com.qq.qcloud.transfer.upload.UploadManager;
import com.qq.qcloud.utils.AccountUtils;
import com.qq.qcloud.utils.FileSizeFormatter;
import com.qq.qcloud.utils.FileUtil;
import com.qq.qcloud.utils.Logger;
import com.qq.qcloud.utils.ThumbnailUtils;
import com.qq.qcloud.widget.HorizontalProgressBar;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AddFileComponent extends ContentComponentBase implements View.OnClickListener, UploadListener {

	/**
	 * Id of the task whose row was last loaded; loadCurrentTask compares it with the manager's
	 * current id. It is zeroed in onStop, so the next start re-queries the task if the current id
	 * is non-zero.
	 */
	long uploadingId;
	/**
	 * Bitmap that updateThumbnail shows in place of the placeholder once it is non-null; it is
	 * cleared whenever the tracked task id changes.
	 */
	Bitmap thumbnail;
	private ImageLoader2 thumbnailLoader;
	/**
	 * Chooses how the task is drawn: true shows a thumbnail and the size text, false shows a type
	 * icon and the file name.
	 */
	private boolean thumbnailLoaded;

	/**
	 * shaking is set while a shake runs; shakePending records a shake request that arrived during
	 * it.
	 */
	boolean shakePending = false;
	boolean shaking = false;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		VelneliaApplication velneliaApplication = VelneliaApplication.getInstance();
		((MainFrameActivity) getActivity()).setTabComponent(4, this);
		String uid = AccountUtils.getUid(velneliaApplication.getUin());
		// The loader is keyed by account uin and derived uid, and reports through
		// ThumbnailLoaderCallback holding this component.
		thumbnailLoader = new ImageLoader2(velneliaApplication.getUin(), uid, new ThumbnailLoaderCallback(this));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.tab_add_file, null, false);
		view.findViewById(R.id.add_file).setOnClickListener(this);
		view.findViewById(R.id.add_image).setOnClickListener(this);
		view.findViewById(R.id.add_video).setOnClickListener(this);
		view.findViewById(R.id.add_music).setOnClickListener(this);
		view.findViewById(R.id.add_qr).setOnClickListener(this);
		view.findViewById(R.id.add_note).setOnClickListener(this);

		// These views form the two alternative strips that refreshTaskState shows: uploadStateView
		// for idle, failed, waiting or paused, and uploadingView for an active upload.
		uploadStateView = view.findViewById(R.id.upload_state);
		uploadStateIcon = (ImageView) view.findViewById(R.id.upload_state_icon);
		uploadStateText = (TextView) view.findViewById(R.id.upload_state_text);

		uploadingView = view.findViewById(R.id.upload_ing);
		uploadFileIcon = (ImageView) view.findViewById(R.id.upload_file_icon);
		progressSize = (TextView) view.findViewById(R.id.progress_size);
		progressBar = (HorizontalProgressBar) view.findViewById(R.id.progress_bar);
		taskNum = (TextView) view.findViewById(R.id.task_num);
		// The task strip is clickable too and opens the task manager; see the task_container case
		// in onClick.
		view.findViewById(R.id.task_container).setOnClickListener(this);
		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
		refreshStatus();
	}

	/**
	 * Runs on start and when the tab is shown again. loadCurrentTask runs first, so the later call
	 * inside refreshTaskState(-1) finds the id unchanged and skips the query. Passing -1 makes
	 * that method treat the task as changed unless the task's id is -1.
	 */
	private void refreshStatus() {
		loadCurrentTask();
		VelneliaApplication velneliaApplication = VelneliaApplication.getInstance();
		Logger.info("AddFileComponent", "on start show uploading id " + uploadingId);
		refreshTaskState(-1);
		GroupInfoStore dataProvider = GroupInfoStore.getInstance(velneliaApplication);
		// Group info is pulled only when none is stored for this uin and the network check passes.
		if (!dataProvider.hasGroupInfo(velneliaApplication.getUin()) && super.checkNetwork(false)) {
			Logger.info("AddFileComponent", "try to pull group information");
			velneliaApplication.getGroupInfoManager().pullGroupInfo(false, null);
		}
		// A pending add-note shortcut is consumed once: it is reset to -1 and the note icon is
		// highlighted, and otherwise the normal icon is restored.
		if (velneliaApplication.getPendingShortcut() == VelneliaApplication.SHORTCUT_ADD_NOTE) {
			velneliaApplication.setPendingShortcut(-1);
			((ImageView) getView().findViewById(R.id.add_note_icon)).setImageResource(R.drawable.ico_add_note_highlight);
		} else {
			((ImageView) getView().findViewById(R.id.add_note_icon)).setImageResource(R.drawable.ico_add_note);
		}
	}

	@Override
	public void onStop() {
		uploadingId = 0;
		super.onStop();
	}

	@Override
	public void onClick(View v) {
		// Each button starts its screen with a request code that onActivityResult branches on:
		// 2005 opens a directory, 2004 and 2003 can show the note list, and 2000 to 2002 go to the
		// base class. Each button also reports its own statistics event.
		switch (v.getId()) {
		case R.id.add_qr:
			startActivityForResult(new Intent(getActivity(), CaptureActivity.class), 2003);
			getActivity();
			StatisticsReporter.getInstance().report(34150);
			break;
		case R.id.add_image:
			startActivityForResult(new Intent(getActivity(), PickerGalleryActivity.class), 2001);
			getActivity();
			StatisticsReporter.getInstance().report(34001);
			break;
		case R.id.add_video:
			Intent intent = new Intent(getActivity(), PickerMediaActivity.class);
			// The media picker is told not to use photo type, so the video button reuses the
			// picker.
			intent.putExtra("media_type_photo", false);
			startActivityForResult(intent, 2001);
			getActivity();
			StatisticsReporter.getInstance().report(34050);
			break;
		case R.id.add_file:
			startActivityForResult(new Intent(getActivity(), PickerFileActivity.class), 2000);
			getActivity();
			StatisticsReporter.getInstance().report(34200);
			break;
		case R.id.add_music:
			startActivityForResult(new Intent(getActivity(), PickerMusicActivity.class), 2002);
			getActivity();
			StatisticsReporter.getInstance().report(34300);
			break;
		case R.id.add_note:
			startActivityForResult(new Intent(getActivity(), AddNoteActivity.class), 2004);
			getActivity();
			StatisticsReporter.getInstance().report(34100);
			break;
		case R.id.task_container:
			// During an active upload the task manager opens without finished tasks. Otherwise it
			// shows finished tasks only when the queue has zero tasks.
			if (uploadingView.getVisibility() == View.VISIBLE) {
				intent = new Intent(getActivity(), TaskManageActivity.class);
				intent.putExtra("show_finish", false);
				startActivityForResult(intent, 2005);
				getActivity();
				StatisticsReporter.getInstance().report(35000);
			} else {
				intent = new Intent(getActivity(), TaskManageActivity.class);
				intent.putExtra("show_finish", VelneliaApplication.getInstance().getUploadManager().getTaskCount() == 0);
				startActivityForResult(intent, 2005);
				getActivity();
				StatisticsReporter.getInstance().report(35000);
			}

			break;
		}
		((ImageView) getView().findViewById(R.id.add_note_icon)).setImageResource(R.drawable.ico_add_note);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results are ignored. 2005 needs a non-default dst_dir_id, and 2003 reaches the
		// note list only with save_as_note true. All other OK results, such as 2003 without the
		// flag, go to the base class.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == 2005) {
				long dir_key = data.getLongExtra("dst_dir_id", -1);
				if (dir_key != -1) {
					((MainFrameActivity) getActivity()).openDirectory(dir_key);
				}
			} else if (requestCode == 2004
					|| ((requestCode == 2003) && data.getBooleanExtra("save_as_note", false))) {
				((MainFrameActivity) getActivity()).showNoteList();
			} else
				super.onActivityResult(requestCode, resultCode, data);
		}
	}

	private ImageView uploadStateIcon;
	private TextView uploadStateText;
	private View uploadStateView;

	private View uploadingView;
	private ImageView uploadFileIcon;
	private TextView progressSize;
	private HorizontalProgressBar progressBar;
	private TextView taskNum;

	// 当前显示哪个文件的信息
	private TaskItem currentTask;

	@Override
	public final void onTaskIdChanged(final long currentTaskId, int taskNum, int preTaskNum) {
		// The new id travels as message 11, so refreshTaskState runs on the handler.
		Message msg = Message.obtain();
		msg.what = 11;
		msg.obj = currentTaskId;
		getHandler().sendMessage(msg);
	}

	/**
	 * Queries upload_download left-joined to work_basic_meta for one task id, reading columns by
	 * position in the order of the fileds array. A row with a null snapshot_cloud_path yields no
	 * task. When the id is not positive, no query is made and currentTask keeps its value.
	 */
	private void loadCurrentTask() {
		long newUploadId = VelneliaApplication.getInstance().getUploadManager().getCurrentTaskId();
		if (newUploadId != uploadingId) {
			uploadingId = newUploadId;
			Logger.debug("AddFileComponent", "current upload file id " + uploadingId);
			thumbnail = null;
			if (uploadingId > 0) {
				final long queryId = uploadingId;
				TaskItem task = null;
				SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
				qb.setTables("upload_download LEFT JOIN work_basic_meta ON upload_download._id = work_basic_meta._id");
				// Column order must match the index++ reads below; inserting a column shifts every
				// later field.
				String[] fileds = { "upload_download._id",
						"upload_download.cur_size",
						"upload_download.size",
						"upload_download.status",
						"upload_download.snapshot_cloud_path", "work_basic_meta.name",
						"upload_download.modify_time",
						"upload_download.error_code" };
				Cursor cursor = qb.query(DatabaseHelper.getInstance(VelneliaApplication.getInstance()).getReadableDatabase().getDelegate(),
						fileds, "upload_download._id = " + queryId, null, null, null, null);
				if (cursor != null) {
					if (cursor.moveToFirst()) {
						SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
						TaskItem item = new TaskItem();
						int index = 0;
						item.id = cursor.getLong(index++);
						item.curSize = cursor.getLong(index++);
						item.size = cursor.getLong(index++);
						item.status = cursor.getInt(index++);
						item.snapshotCloudPath = cursor.getString(index++);
						// The name column's position is reserved before the null check, so the
						// modify time and error code indices stay right.
						int tNameIndex = index++;
						if (item.snapshotCloudPath != null) {
							item.snapshotHash = item.snapshotCloudPath.hashCode();
							item.name = cursor.getString(tNameIndex);
							item.modifyTime = cursor.getLong(index++);
							item.modifyTimeText = formatter.format(new Date(item.modifyTime));
							item.errorCode = cursor.getInt(index++);
							task = item;
						}
					}
					cursor.close();
				}
				currentTask = task;
				final TaskItem task1 = currentTask;
				if (task1 != null) {
					String name;
					name = FileUtil.getExtension(task1.name);
					FileIconUtils.getInstance();
					// An extension with thumbnail support sets thumbnailLoaded, which switches
					// both updateThumbnail and updateProgress to thumbnail mode.
					if (FileIconUtils.supportsThumbnail(name)) {
						thumbnailLoaded = true;
					} else {
						thumbnailLoaded = false;
					}
				}

			}
			// Runs on every id change, including a change to zero or below.
			updateThumbnail();
		}
	}

	/**
	 * Nothing happens while currentTask is null. In thumbnail mode with no bitmap yet, a
	 * placeholder with padding is shown and a load is started for the task's thumbnail path. With
	 * a bitmap, the bitmap fills the view with zero padding. In icon mode, a type icon is shown
	 * with padding.
	 */
	private void updateThumbnail() {
		if (currentTask != null) {
			String name;
			name = FileUtil.getExtension(currentTask.name);
			if (thumbnailLoaded) {
				if (thumbnail == null) {
					FileIconUtils.getInstance();
					uploadFileIcon.setImageResource(FileIconUtils.getThumbnailPlaceholder(name));
					// Converts dp to pixels with rounding: at density 2.0, 10*2.0+0.5 is 20.5,
					// which truncates to 20 px; at density 1.5, 15*1.5+0.5 gives 23 px.
					int normalPaddingTop = (int) (10 * getActivity().getResources().getDisplayMetrics().density + 0.5f);
					int normalPaddingLeft = (int) (15 * getActivity().getResources().getDisplayMetrics().density + 0.5f);
					int normalPaddingRight = (int) (5 * getActivity().getResources().getDisplayMetrics().density + 0.5f);
					uploadFileIcon.setPadding(normalPaddingLeft, normalPaddingTop, normalPaddingRight,
							normalPaddingTop);
					String tPath = ThumbnailUtils.getThumbnailPath(currentTask.id);
					Logger.debug("AddFileComponent", "thumbnail path:" + tPath);
					thumbnailLoader.loadThumbnail(currentTask.id, tPath, uploadFileIcon, new ThumbnailLoadListener(this));
				} else {
					uploadFileIcon.setImageBitmap(thumbnail);
					uploadFileIcon.setPadding(0, 0, 0, 0);
				}
			} else {
				FileIconUtils.getInstance();
				uploadFileIcon.setImageResource(FileIconUtils.getIconResource(name));
				int normalPaddingTop = (int) (10 * getActivity().getResources().getDisplayMetrics().density + 0.5f);
				int normalPaddingLeft = (int) (15 * getActivity().getResources().getDisplayMetrics().density + 0.5f);
				int normalPaddingRight = (int) (5 * getActivity().getResources().getDisplayMetrics().density + 0.5f);
				uploadFileIcon.setPadding(normalPaddingLeft, normalPaddingTop, normalPaddingRight, normalPaddingTop);
			}
		}

	}

	@Override
	public final void onUploadProgress(long taskId, long uploadedSize, long currentSize) {
		// A zero total is skipped to avoid division by zero. The product is done in long before
		// the cast: 512 of 2048 bytes gives 51200/2048 = 25 percent. The value goes out as message
		// 12 with arg1 as the percent and obj as the size text.
		if (currentSize != 0) {
			int process = (int) (100 * uploadedSize / currentSize);
			String text = FileSizeFormatter.format(uploadedSize) + "/" + FileSizeFormatter.format(currentSize);
			Message.obtain(getHandler(), 12, process, 0, text).sendToTarget();
		}
	}

	@Override
	protected final void onMessage(Message msg) {
		// Message 11 refreshes the whole strip, 12 updates the progress only, and 13 redraws the
		// icon from the current thumbnail field; every message is then passed to the base class.
		if (msg.what == 11) {
			refreshTaskState((Long) msg.obj);
		} else if (msg.what == 12) {
			updateProgress(msg.arg1, (String) msg.obj);
		} else if (msg.what == 13) {
			updateThumbnail();
		}
		super.onMessage(msg);
	}

	private void updateProgress(int process, String text) {
		progressBar.setProgress(process);
		// In thumbnail mode the text shows the sizes. In icon mode the file name replaces it, and
		// a null task leaves the text unchanged.
		if (thumbnailLoaded) {
			progressSize.setText(text);
		} else {
			if (currentTask != null) {
				progressSize.setText(currentTask.name);
			}
		}
	}

	/**
	 * Reloads the task when none is held or its id differs from the expected one. A null task
	 * forces ALL_FINISH, so the uploading branch only runs with a non-null currentTask.
	 */
	private void refreshTaskState(long shouldCurrentTaskId) {

		UploadManager queue = VelneliaApplication.getInstance().getUploadManager();
		boolean tTaskHasChanged = (currentTask == null || currentTask.id != shouldCurrentTaskId);
		UploadStatus status = queue.getStatus();
		if (tTaskHasChanged) {
			loadCurrentTask();
		}

		if (currentTask == null) {
			Logger.info("AddFileComponent", "task is null");
			status = UploadStatus.ALL_FINISH;
		}

		if (status == UploadStatus.HAS_UPLOADING) {

			uploadStateView.setVisibility(View.GONE);
			uploadingView.setVisibility(View.VISIBLE);
			int totalTaskNum = queue.getTaskCount();
			// Counts above 99 are capped as "99+"; for example 150 tasks show "99+" and 42 show
			// "42".
			if (totalTaskNum > 99) {
				taskNum.setText("99+");
			} else {
				taskNum.setText(String.valueOf(totalTaskNum));
			}

			currentTask.curSize = queue.getUploadedSize(currentTask.id);
			// A zero-byte task counts as 100 percent. Otherwise it is curSize*100/size in long
			// arithmetic, for example 300 of 1200 bytes gives 25.
			int process = (currentTask.size == 0) ? 100 : (int) (currentTask.curSize * 100 / currentTask.size);
			String progress = "";
			progress = FileSizeFormatter.format(currentTask.curSize) + "/"
					+ FileSizeFormatter.format(currentTask.size);
			updateProgress(process, progress);

		} else {
			if (status == UploadStatus.ALL_FAIL) {
				uploadStateView.setVisibility(View.VISIBLE);
				uploadingView.setVisibility(View.GONE);
				uploadStateIcon.setImageResource(R.drawable.ico_warning);
				int num = queue.getTaskCount();
				uploadStateText.setText(getString(R.string.task_manager_fail, num));
				// The current id is stored under a key prefixed by the uin, so each account keeps
				// its own last failed task id.
				long velneliaAllFailedTId = queue.getCurrentTaskId();
				VelneliaApplication.getInstance().getPreferences().edit()
						.putLong(VelneliaApplication.getInstance().getUin() + "key_last_all_fail_id", velneliaAllFailedTId)
						.commit();
			} else if (status == UploadStatus.ALL_WAITING_FOR_NETWORK) {
				uploadStateView.setVisibility(View.VISIBLE);
				uploadingView.setVisibility(View.GONE);
				uploadStateIcon.setImageResource(R.drawable.ico_warning);
				int networkStatus = HandlerScheduler.getInstance().getNetworkType();
				int resId = R.string.upload_waiting_for_network;
				// Network type 0 selects the general waiting-for-network text, and any other type
				// selects the Wi-Fi text.
				if (networkStatus == 0) {
					resId = R.string.upload_waiting_for_network;
				} else {
					resId = R.string.upload_waiting_wifi;
				}
				uploadStateText.setText(resId);
				// 等待网络
			} else if (status == UploadStatus.ALL_FINISH) {
				uploadStateView.setVisibility(View.VISIBLE);
				uploadingView.setVisibility(View.GONE);
				uploadStateIcon.setImageResource(R.drawable.ico_upload);
				uploadStateText.setText(R.string.task_manager);
			} else {
				// 手动暂停
				uploadStateView.setVisibility(View.VISIBLE);
				uploadingView.setVisibility(View.GONE);
				uploadStateIcon.setImageResource(R.drawable.ico_upload);
				uploadStateText.setText(R.string.task_manager_pause);
			}
		}
	}

	/**
	 * Does nothing without a view. A call during a running shake only sets shakePending. Otherwise
	 * each of the six buttons gets its own freshly loaded animation instance.
	 */
	public final void shakeIcons() {
		View v = getView();
		if (v == null)
			return;
		if (shaking) {
			shakePending = true;
		} else {
			shaking = true;
			Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.iphone_style_shake_animation);
			v.findViewById(R.id.add_file).startAnimation(animation);
			animation = AnimationUtils.loadAnimation(getActivity(), R.anim.iphone_style_shake_animation);
			v.findViewById(R.id.add_image).startAnimation(animation);
			animation = AnimationUtils.loadAnimation(getActivity(), R.anim.iphone_style_shake_animation);
			v.findViewById(R.id.add_video).startAnimation(animation);
			animation = AnimationUtils.loadAnimation(getActivity(), R.anim.iphone_style_shake_animation);
			v.findViewById(R.id.add_music).startAnimation(animation);
			animation = AnimationUtils.loadAnimation(getActivity(), R.anim.iphone_style_shake_animation);
			v.findViewById(R.id.add_qr).startAnimation(animation);
			animation = AnimationUtils.loadAnimation(getActivity(), R.anim.iphone_style_shake_animation);
			v.findViewById(R.id.add_note).startAnimation(animation);

			// the last animation's listener ends the shake for all icons
			animation.setAnimationListener(new ShakeAnimationListener(this));
		}
	}

	/**
	 * The add-file tab was tapped again while showing: the add buttons shake to draw the eye.
	 */
	public final void onTabReselected() {
		shakeIcons();
	}

	@Override
	public final String getComponentName() {
		return "AddFileComponent";
	}

	@Override
	public void onResume() {
		super.onResume();
		// Listener registration is tied to resume and pause here, and to show and hide in
		// onHiddenChanged, because hiding a fragment does not pause it.
		VelneliaApplication.getInstance().getUploadManager().setUploadListener(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		VelneliaApplication.getInstance().getUploadManager().setUploadListener(null);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			Logger.debug("AddFileComponent", "onHiddenChanged: show");
			// Showing the tab refreshes status before re-registering, so the strip is current
			// before new callbacks arrive.
			refreshStatus();
			VelneliaApplication.getInstance().getUploadManager().setUploadListener(this);
		} else {
			Logger.debug("AddFileComponent", "onHiddenChanged: hide");
			VelneliaApplication.getInstance().getUploadManager().setUploadListener(null);

		}
	}
}
