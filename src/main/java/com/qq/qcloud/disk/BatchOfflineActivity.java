/*
 * Drives a batch offline download and shows its progress, its completion or its errors. The file
 * list is read from shared-data slot 2. onCreate keeps one FileState per file key, starts an
 * OfflineDownloadTask with every file, and registers the activity's handler with
 * ConnectivityMonitor. The task's callbacks mostly post FileStartTask, ProgressTask, ErrorTask and
 * FinishTask objects to that same handler instead of changing views directly. Connectivity
 * messages go to onMessageReceived. It reports a network error for the trailing unfinished files,
 * or, when no task is running, restarts the files flagged needResume or shows the finish view. On
 * exit the result is RESULT_OK once the finish view is visible; otherwise it is code 19 with the
 * number of finished files.
 */
package com.qq.qcloud.disk;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewStub;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qq.qcloud.AppContext;
import com.qq.qcloud.BaseActivity;
import com.qq.qcloud.R;
import com.qq.qcloud.api.FileInfo;
import com.qq.qcloud.disk.offline.OfflineDownloadTask;
import com.qq.qcloud.helper.ConnectivityMonitor;
import com.qq.qcloud.share2qq.ThumbnailLoader;
import com.qq.qcloud.util.ActivityNavigator;
import com.qq.qcloud.util.MimeTypeHelper;
import com.qq.qcloud.util.NetworkUtil;
import com.qq.qcloud.util.SizeFormatter;
import com.qq.qcloud.widget.HorizontalProgressBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.LoggerFactory;

/**
 * 批量离线下载页面
 */
public class BatchOfflineActivity extends BaseActivity
{
	TextView fileNameView;
	TextView filePosView;
	TextView percentView;
	LinearLayout bytesLayout;
	HorizontalProgressBar progressBar;
	
	private TextView finishSizeView;
	View progressLayout;
	View finishLayout;
	View errorLayout;
	private TextView firstFileView;
	private TextView fileCountView;

	OfflineDownloadTask offlineTask;

	List<FileInfo> fileList;

	/**
	 * One handler instance is used for posted UI tasks and for connectivity registration. The same
	 * object must be passed to unregister in onDestroy and refreshFinishView.
	 */
	private Handler handler = getHandler();

	/**
	 * Keyed by FileInfo.key, and every key in fileList must be present, because the loops below
	 * dereference fileStates.get(...) without a null check. If two files share a key, the later
	 * put overwrites the earlier state, so both files share one state.
	 */
	Map<String, FileState> fileStates = new HashMap<String, FileState>();
	Map<String, Integer> fileIndexes = new HashMap<String, Integer>();

	static String getFilePosText(int pos, int count)
	{
		return AppContext.getInstance().getAppResources().getString(R.string.offline_file_pos, pos, count);
	}

	/**
	 * Looks up both TextViews on each call and writes the formatted current and total byte counts.
	 */
	void updateBytesView(long current, long total)
	{
		((TextView) bytesLayout.findViewById(R.id.offline_file_bytes_cur)).setText(SizeFormatter.formatBytes(current));
		((TextView) bytesLayout.findViewById(R.id.offline_file_bytes_all)).setText(SizeFormatter.formatBytes(total));
	}

	void showError(String reason)
	{
		// A ViewStub can be inflated only once and is removed from the hierarchy afterward, so the
		// inflated view is kept and reused on later errors.
		if (errorLayout == null)
			errorLayout = ((ViewStub) findViewById(R.id.viewstub_error)).inflate();
		errorLayout.setVisibility(View.VISIBLE);
		progressLayout.setVisibility(View.GONE);
		finishLayout.setVisibility(View.GONE);
		((TextView) errorLayout.findViewById(R.id.error_reason)).setText(reason);
	}

	String getPercentText()
	{
		// For example, a getPercent of 42 gives "42%".
		return getPercent() + "%";
	}

	void clearResumeFlags()
	{
		// Resets needResume for every file, so a later connectivity message will not restart any
		// of them.
		for (int i = 0; i < fileList.size(); i++)
		{
			fileStates.get(fileList.get(i).key).needResume = false;
		}
	}

	void cancelOfflineTask()
	{
		if (offlineTask != null)
		{
			offlineTask.cancel();
			// Setting the field to null lets onMessageReceived see that no task is running, and
			// makes a repeated cancel a no-op.
			offlineTask = null;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_batch_offline);
		// Unchecked cast of shared-data slot 2. A null or empty list skips all setup and finishes
		// the activity at once.
		fileList = (List<FileInfo>) appContext.getSharedData(2);
		if (fileList != null && fileList.size() > 0)
		{
			for (int i = 0; i < fileList.size(); i++)
			{
				FileState fs = new FileState();
				fs.fileSize = fileList.get(i).fileSize;
				fileStates.put(fileList.get(i).key, fs);
				fileIndexes.put(fileList.get(i).key, i);
			}
			progressLayout = findViewById(R.id.batch_offline_progress_layout);

			finishLayout = findViewById(R.id.batch_offline_finish_layout);

			progressLayout.setVisibility(View.VISIBLE);
			finishLayout.setVisibility(View.GONE);
			// On a fresh create this is still null, because only showError inflates the error
			// layout.
			if (errorLayout != null)
				errorLayout.setVisibility(View.GONE);

			fileNameView = (TextView) progressLayout.findViewById(R.id.offline_file_name);
			filePosView = (TextView) progressLayout.findViewById(R.id.offline_file_pos);
			percentView = (TextView) progressLayout.findViewById(R.id.offline_percent);
			bytesLayout = (LinearLayout) progressLayout.findViewById(R.id.offline_file_bytes);
			progressBar = (HorizontalProgressBar) progressLayout.findViewById(R.id.offline_progressbar);
			firstFileView = (TextView) finishLayout.findViewById(R.id.offline_first_file);
			fileCountView = (TextView) finishLayout.findViewById(R.id.offline_file_count);
			finishSizeView = (TextView) finishLayout.findViewById(R.id.batch_offline_finish_size);

			if (fileList != null && fileList.size() > 0)
			{
				String key0 = fileList.get(0).key;
				String fileName = fileList.get(0).getName();
				// Shows the first file and a 0% progress before the task sends any callback.
				handler.post(new FileStartTask(this, fileName, key0));
				updateProgress(fileList.get(0).key, 0, getTotalSize());
			}

			FileInfo[] files = new FileInfo[fileList.size()];
			fileList.toArray(files);
			offlineTask = new OfflineDownloadTask(this);
			offlineTask.start(files);
			// Registered after the task starts, with 1 as the message code, so network changes can
			// interrupt or resume the batch.
			ConnectivityMonitor.getInstance(AppContext.getInstance()).register(handler, 1);
		}
		else
		{
			finish();
		}
	}

	@Override
	protected void onDestroy()
	{
		// Unregisters before cancelling, so no connectivity message can start a new task while the
		// activity is being destroyed.
		ConnectivityMonitor.getInstance(AppContext.getInstance()).unregister(handler);
		cancelOfflineTask();
		super.onDestroy();
	}

	public final void onFileStart(String key, String fileName)
	{
		handler.post(new FileStartTask(this, fileName, key));
	}

	public final void updateProgress(String key, long size, long totalSize)
	{
		LoggerFactory.getLogger("BatchOfflineActivity").debug("updateProgress current=" + size + ", all = " + totalSize + ", fileId = " + key);
		handler.post(new ProgressTask(this, totalSize, key, size));
	}

	public final void finishOffline()
	{
		LoggerFactory.getLogger("BatchOfflineActivity").debug("finishOffline called!");
		handler.post(new FinishTask(this));
	}

	public final void onFileFinished(String fileId)
	{
		LoggerFactory.getLogger("BatchOfflineActivity").debug("finishOneTask, fileId = " + fileId);
		FileState state = fileStates.get(fileId);
		// Sets the flag directly rather than posting it, so the next success count or finish view
		// counts this file.
		state.finished = true;
	}

	public final void onNormalError(String errMsg)
	{
		LoggerFactory.getLogger("BatchOfflineActivity").debug("offlineNormalError called!");
		handler.post(new ErrorTask(this, errMsg));
	}

	public void onClickCancel(View view)
	{
		if (offlineTask != null)
		{
			offlineTask.cancel();
			offlineTask = null;
		}
		// The finish view being visible means the batch completed, so RESULT_OK is returned.
		// Otherwise, code 19 carries the partial count; for example, 3 of 5 files finished gives
		// result_success_count=3.
		if (finishLayout.getVisibility() == View.VISIBLE)
		{
			setResult(RESULT_OK);
		}
		else
		{
			Intent intent = new Intent();
			intent.putExtra("result_success_count", getSuccessCount());
			setResult(19, intent);
		}
		finish();
	}

	public void onClickFinishOk(View view)
	{
		setResult(RESULT_OK);
		finish();
	}

	@Override
	public void onBackPressed()
	{
		// Follows the same cancel-and-result rules as onClickCancel, but lets the superclass
		// perform the finish.
		if (offlineTask != null)
		{
			offlineTask.cancel();
			offlineTask = null;
		}
		if (finishLayout.getVisibility() == View.VISIBLE)
		{
			setResult(RESULT_OK);
		}
		else
		{
			Intent intent = new Intent();
			intent.putExtra("result_success_count", getSuccessCount());
			setResult(19, intent);
		}
		super.onBackPressed();
	}

	final int getPercent()
	{
		long totalSize = getTotalSize();
		// A zero total, such as a batch of empty files, is reported as 100% and avoids dividing by
		// zero.
		if (totalSize == 0)
			return 100;
		long current = 0;
		for (int i = 0; i < fileList.size(); i++)
		{
			FileState fs = fileStates.get(fileList.get(i).key);
			current += fs.downloadedSize;
		}
		// Integer division truncates. With a total of 400 and downloaded sizes 100 and 50, the
		// result is 15000/400 = 37.
		return (int) ((current * 100L) / totalSize);

	}

	private long getTotalSize()
	{
		long totalSize = 0;
		if (fileList != null && fileList.size() > 0)
		{
			for (int i = 0; i < fileList.size(); i++)
			{
				FileState fs = fileStates.get(fileList.get(i).key);
				// Sums the sizes copied from each FileInfo in onCreate, not any size reported
				// later by the task.
				totalSize += fs.fileSize;
			}
		}
		return totalSize;
	}

	final void refreshFinishView()
	{
		long currentTotalSize = 0;
		int successNum = 0;
		int lastSuccessFile = 0;
		// Counts finished files, sums their sizes and records the index of the last finished one.
		// For example, with A, B and C where A and C finished, successNum is 2, the size is A+C
		// and lastSuccessFile is 2. If none finished, the index stays 0.
		for (int i = 0; i < fileList.size(); i++)
		{
			FileState fs = fileStates.get(fileList.get(i).key);
			if (fs.finished)
			{
				successNum++;
				currentTotalSize += fs.fileSize;
				lastSuccessFile = i;
			}
		}

		// Picks the thumbnail. A single image uses its thumbnail file, or a default icon if
		// decoding fails. A single other file gets a default icon by name, a single folder gets
		// the "folders" asset, and several files get "mix_files". Only a real thumbnail gets the
		// framed background and FIT_XY scaling.
		boolean onlyOneImage = false;
		if (fileList.size() == 1)
		{
			onlyOneImage = MimeTypeHelper.getInstance().isImage(SizeFormatter.getExtension(fileList.get(0).getName()));
		}

		boolean isDefaultImage = false;
		Bitmap bitmap = null;
		if (onlyOneImage)
		{
			bitmap = ActivityNavigator.decodeBitmap(ThumbnailLoader.getThumbnailPath(appContext, fileList.get(0)));
			if (bitmap == null)
			{
				bitmap = ThumbnailLoader.loadDefaultIcon(getAssets(), fileList.get(0).getName());
				isDefaultImage = true;
			}
		}
		else if (fileList.size() == 1)
		{
			if (fileList.get(0).isFile())
			{
				bitmap = ThumbnailLoader.loadDefaultIcon(getAssets(), fileList.get(0).getName());
				isDefaultImage = true;
			}
			else
			{
				bitmap = SizeFormatter.loadAssetBitmap(this, SizeFormatter.getIconAssetPath("folders"));
				isDefaultImage = true;
			}
		}
		else
		{
			bitmap = SizeFormatter.loadAssetBitmap(this, SizeFormatter.getIconAssetPath("mix_files"));
			isDefaultImage = true;
		}
		View thumbBg = finishLayout.findViewById(R.id.batch_offline_thumb_bg);
		ImageView imageView = (ImageView) finishLayout.findViewById(R.id.batch_offline_finish_image);
		if (isDefaultImage)
		{
			thumbBg.setBackgroundColor(Color.TRANSPARENT);
			thumbBg.setPadding(0, 0, 0, 0);
		}
		else
		{
			thumbBg.setBackgroundResource(R.drawable.share_handle_pic_bg);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		}
		imageView.setImageBitmap(bitmap);

		finishLayout.setVisibility(View.VISIBLE);
		progressLayout.setVisibility(View.GONE);
		if (errorLayout != null)
			errorLayout.setVisibility(View.GONE);

		// With no successes, the tips show the error text and the count shows all files, hidden
		// for a one-file batch. With successes, the count shows the successes, hidden when exactly
		// one file succeeded.
		if (successNum == 0)
		{
			if (fileList.size() == 1)
			{
				fileCountView.setVisibility(View.GONE);
			}
			else
			{
				fileCountView.setVisibility(View.VISIBLE);
			}
			this.finishSizeView.setVisibility(View.GONE);
			finishLayout.findViewById(R.id.batch_offline_finish_info).setVisibility(View.GONE);
			fileCountView.setText(this.getString(R.string.batch_offline_finish_file_count, fileList.size()));
			((TextView) finishLayout.findViewById(R.id.batch_offline_finish_tips)).setText(R.string.batch_offline_finish_error);
		}
		else
		{
			if (successNum == 1)
			{
				fileCountView.setVisibility(View.GONE);
			}
			else
			{
				fileCountView.setVisibility(View.VISIBLE);
			}
			this.finishSizeView.setVisibility(View.VISIBLE);
			finishLayout.findViewById(R.id.batch_offline_finish_info).setVisibility(View.VISIBLE);
			fileCountView.setText(this.getString(R.string.batch_offline_finish_file_count, successNum));
			((TextView) finishLayout.findViewById(R.id.batch_offline_finish_tips)).setText(R.string.batch_offline_finish);
		}
		// Shows the last finished file. When none finished, this falls back to the first file in
		// the list.
		firstFileView.setText(this.getString(R.string.batch_offline_finish_file_name, fileList.get(lastSuccessFile).getName()));
		this.finishSizeView.setText(SizeFormatter.formatSize(currentTotalSize));
		// Undoes the onCreate registration so no further connectivity messages arrive after the
		// final view is shown.
		ConnectivityMonitor.getInstance(AppContext.getInstance()).unregister(handler);
	}

	private List<String> getPendingNames()
	{
		List<String> pendingNames = new ArrayList<String>();
		// Walks back from the end and stops at the first finished file, so only the unfinished
		// tail is collected. Finished flags [T,F,T,F,F] collect keys 4 and 3, which are reversed
		// to [k3,k4]; index 1 is left out. The list holds keys, not display names.
		for (int i = fileList.size() - 1; i >= 0; i--)
		{
			FileInfo file = fileList.get(i);
			FileState state = fileStates.get(file.key);
			if (!state.finished)
			{
				pendingNames.add(file.key);
			}
			else
			{
				break;
			}
		}
		Collections.reverse(pendingNames);
		return pendingNames;
	}

	private int getSuccessCount()
	{
		int successCount = 0;
		for (int i = 0; i < fileList.size(); i++)
		{
			FileState fs = fileStates.get(fileList.get(i).key);
			if (fs.finished)
				successCount++;
		}
		return successCount;
	}

	@Override
	protected final void onMessageReceived(Message msg)
	{
		LoggerFactory.getLogger("BatchOfflineActivity").debug("BatchOfflineHander, handleMessge.");
		AppContext appContext = AppContext.getInstance();
		// No network, or a network the app treats as restricted, reports the unfinished tail as a
		// network error and does nothing else.
		if (!NetworkUtil.isNetworkAvailable(appContext.getAppContext()) || appContext.isNetworkRestricted())
		{
			List<String> pendingNames = getPendingNames();
			LoggerFactory.getLogger("BatchOfflineActivity").debug("offlineNetworkError called!");
			handler.post(new NetworkErrorTask(this, pendingNames));
		}
		else
		{
			// Resumes only when no task is running, so a connectivity change during an active
			// download does not start a second task.
			if (offlineTask == null)
			{
				finishLayout.setVisibility(View.GONE);
				progressLayout.setVisibility(View.VISIBLE);
				if (errorLayout != null)
					errorLayout.setVisibility(View.GONE);
				List<FileInfo> filesNeedResume = new ArrayList<FileInfo>();
				for (int i = 0; i < fileList.size(); i++)
				{
					FileState fs = fileStates.get(fileList.get(i).key);
					if (fs.needResume)
					{
						filesNeedResume.add(fileList.get(i));
					}
				}

				// If no file is flagged needResume, the batch is treated as done and the finish
				// view is shown.
				if (filesNeedResume.size() <= 0)
				{
					refreshFinishView();
				}
				else
				{

					LoggerFactory.getLogger("BatchOfflineActivity").debug("continueOffline, files = " + filesNeedResume);
					FileInfo[] files = new FileInfo[filesNeedResume.size()];
					filesNeedResume.toArray(files);
					// The new task receives only the flagged files, in list order.
					offlineTask = new OfflineDownloadTask(this);
					offlineTask.start(files);
				}
			}
		}
	}
}
