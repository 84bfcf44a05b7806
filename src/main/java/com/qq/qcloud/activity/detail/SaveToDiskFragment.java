/*
 * Dialog that makes the host activity's current cloud file available locally and then acts on it.
 * If the file is already on disk it posts code 102 at once; otherwise it registers an observer
 * with the download manager, starts the download and shows a progress view. handleMsg dispatches
 * on the codes the other methods post through getHandler(). For code 102, the operation argument
 * selects the action: copy the file into dstDir, open it with a system app, or report to the
 * activity. The instance is retained across rotation, and started makes sure the download or save
 * begins only once.
 */
package com.qq.qcloud.activity.detail;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.activity.BaseFragmentActivity;
import ui.dialog.BaseDialogFragment;
import com.qq.qcloud.dialog.DialogClickListener;
import com.qq.qcloud.local.FileIdJoiner;
import com.qq.qcloud.local.LocalFileChecker;
import com.qq.qcloud.model.CloudFileItem;
import com.qq.qcloud.model.MediaFile;
import com.qq.qcloud.transfer.download.DownloadManager;
import com.qq.qcloud.transfer.download.DownloadObserver;
import com.qq.qcloud.utils.AccountUtils;
import com.qq.qcloud.utils.FileIntent;
import com.qq.qcloud.utils.FileSizeFormatter;
import com.qq.qcloud.utils.FileUtils;
import com.qq.qcloud.utils.Logger;
import com.qq.qcloud.utils.StorageUtils;
import com.qq.qcloud.widget.HorizontalProgressBar;
import com.velnelia.sdk.util.Utils;

import java.io.File;
import java.util.List;

public class SaveToDiskFragment extends BaseDialogFragment implements Handler.Callback,
		View.OnClickListener {

	/**
	 * Always stores operation 2, so a dialog built here opens the file with a system app once it
	 * is local.
	 */
	public static SaveToDiskFragment newInstance(String dstPath) {
		SaveToDiskFragment fragment = new SaveToDiskFragment();
		Bundle bundle = new Bundle();
		bundle.putString("KEY_DST_DIR", dstPath);
		bundle.putInt("KEY_FLAG_OPERATION", 2);
		fragment.setArguments(bundle);
		return fragment;
	}
	
	/**
	 * Set from the activity in onActivityCreated; every step reads the current item from it.
	 */
	private ActivityHost host;
	String dstDir = null;
	/**
	 * 1 copies into dstDir, 2 opens with a system app, and 0 notifies the activity; an absent
	 * argument gives 0.
	 */
	private int operation = 0;
	private boolean started = false;

	// 将文件逐个复制到目标目录，重名时换一个新名字，复制后通知媒体库扫描
	static void saveFiles(SaveToDiskFragment fragment, String dstDir, List<String> files) {
		// The first failed copy posts 104 and returns, and files copied before it stay in dstDir;
		// 103 is posted only after every file is copied.
		for (String path : files) {
			Logger.info("SaveToDiskFragment", "copy file, file=" + path);
			File srcFile = new File(path);
			String dstPath = dstDir + "/" + srcFile.getName();
			File dstFile;
			String newPath;
			// Each retry derives a new name from the clashing one until no file exists at that
			// path, so an existing file is never overwritten.
			for (dstFile = new File(dstPath); dstFile.exists(); dstFile = new File(newPath)) {
				newPath = dstDir + "/" + FileUtils.nextAvailableName(dstFile.getName());
			}
			if (!FileUtils.copy(srcFile, dstFile)) {
				fragment.getHandler().sendEmptyMessage(104);
				return;
			}
			Context context = fragment.getActivity().getApplicationContext();
			Uri uri = Uri.fromFile(dstFile);
			// Asks the media scanner to index the new copy so media apps can see it.
			Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
			intent.setData(uri);
			context.sendBroadcast(intent);
		}
		// The two-second delay keeps the loading spinner up before 103 shows the success tip and
		// dismisses.
		fragment.getHandler().sendEmptyMessageDelayed(103, 2000L);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Retaining keeps started, the listener and the old views across rotation, which
		// onActivityCreated and onCreateView rely on.
		setRetainInstance(true);
		dstDir = getArguments().getString("KEY_DST_DIR");
		operation = getArguments().getInt("KEY_FLAG_OPERATION", 0);
		// Every operation requires KEY_DST_DIR, even though only the copy path uses it.
		if (null == dstDir) {
			// 不应该为空，否则说明有bug
			throw new NullPointerException();
		}
		setStyle(DialogFragment.STYLE_NO_TITLE,R.style.default_dialog);
		// Created once per instance, so the observer registered in onActivityCreated is the same
		// one onDestroy unregisters.
		downloadListener = new DownloadListener(this);
	}
	
	@Override
    public void onActivityCreated(Bundle savedInstanceState) {
	    super.onActivityCreated(savedInstanceState);
	    // Reassigned on every attach, so after rotation host points at the new activity; the cast
	    // fails if the activity does not implement ActivityHost.
	    host = (ActivityHost) getActivity(); 
	    // A retained instance only starts the save or download once, not again after rotation.
	    if (started) {
	        return;
	    }
	    started = true;
	    // A file that is already local skips the download and goes straight to the 102 handling.
	    if (LocalFileChecker.exists(host.getCurrentItem())) {
	        // 已经存在本地存储
	    	getHandler().sendEmptyMessage(102);
	    } else {
	        // 没有存在本地存储，则发起下载
            DownloadManager downloadMgr = VelneliaApplication.getInstance().getDownloadManager();
            // The download starts only if registration succeeds; otherwise the failure is logged
            // and the dialog keeps its initial views.
            if(downloadMgr.registerObserver(host.getCurrentItem().fileId, downloadListener)) {
            	downloadMgr.startDownload(host.getCurrentItem().fileId);
            	Logger.verbose("SaveToDiskFragment", "download file:"+host.getCurrentItem().fileName);
            	// Type 2 items also show the extra hint text.
            	if (host.getCurrentItem().fileType == 2) {
            		hintText.setVisibility(View.VISIBLE);
            	}
            	downloadingView.setVisibility(View.VISIBLE);
            }else {
            	Logger.error("SaveToDiskFragment", "start download fail");
            }
	    }
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Transparent, dimmed at 0.5 and not cancelable, so only the cancel button or a handled
		// message closes the dialog.
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
		getDialog().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		getDialog().getWindow().getAttributes().dimAmount = 0.5f;
		getDialog().setCanceledOnTouchOutside(false);
		getDialog().getWindow().setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		getDialog().setCancelable(false);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_save_to_disk, container, false);
		assert(view != null);
		// A retained instance rebuilt after rotation shows the parts its previous view showed.
		int loadingState = loadingView == null ? View.GONE : loadingView.getVisibility();
		int downloadingState = downloadingView == null ? View.INVISIBLE : downloadingView.getVisibility();
		int hintState = hintText == null ? View.INVISIBLE : hintText.getVisibility();
		loadingView = (ProgressBar) view.findViewById(R.id.save_loading_progress);
		downloadingView = view.findViewById(R.id.downloading);
		progressBar = (HorizontalProgressBar) view.findViewById(R.id.progress_bar);
		percentText = (TextView) view.findViewById(R.id.progress_percent);
		hintText = (TextView) view.findViewById(R.id.progress_hint);
		view.findViewById(R.id.downloading_cancel).setOnClickListener(this);
		loadingView.setVisibility(loadingState);
		downloadingView.setVisibility(downloadingState);
		hintText.setVisibility(hintState);
		return view;
	}
	
	@Override
	public void onClick(View v) {
        DownloadManager downloadMgr = VelneliaApplication.getInstance().getDownloadManager();
        // 取消下载
        boolean ok = downloadMgr.cancelDownload(host.getCurrentItem().fileId);
        if (ok) {
        	getHandler().sendEmptyMessage(101);
        }
	}
	
	private DownloadObserver downloadListener;
	
	private TextView percentText;
	private TextView hintText;
	private HorizontalProgressBar progressBar;
	private View downloadingView;
	private ProgressBar loadingView;
	
	/**
	 * For example, percent 40 moves the bar to 40 and shows the received and total sizes,
	 * formatted, as "received/total".
	 */
	public final void updateProgress(int percent, long fileReceivedSize, long fileTotalSize) {
		progressBar.setPercent(percent);
		percentText.setText(String.format("%s/%s",FileSizeFormatter.format(fileReceivedSize), FileSizeFormatter.format(fileTotalSize)));
	}
	
	/**
	 * 处理消息
	 */
	@Override
	public final void handleMsg(Message msg) {
		// 103 and 104 are the success and failure results posted by saveFiles.
		if (103 == msg.what){
			showTip(R.string.view_save_to_disk_suc);
			dismissAllowingStateLoss();
		} else if (104 == msg.what) {
			showTip(R.string.view_save_to_disk_fail);
			dismissAllowingStateLoss();
		} else if (100 == msg.what) {
		    // Download failure; the current item must be a MediaFile or this cast throws.
		    MediaFile file = (MediaFile)host.getCurrentItem(); 
            // Code 1020 gets the file-not-found tip. Otherwise free space is compared with the
            // file size: a 300 MB file with 100 MB free shows the storage tip, and enough space
            // shows the generic failure tip.
            if (msg.arg1 == 1020) {
                showTip(getString(R.string.view_save_download_fail_file_not_exist, file.fileName));
		    } else {
		    	// 存储空间不足时提示空间不足，否则提示下载失败
		    	boolean enoughSpace = true;
				long fileTotalSize;
		    	fileTotalSize = file.getFileSize();
		    	long fileAvailableSize = StorageUtils.getAvailableSize(
					AccountUtils.getStoragePath(VelneliaApplication.getInstance().getUser()));
				if (fileAvailableSize < fileTotalSize) {
					showTip(R.string.storage_unavailable);
					enoughSpace = false;
				}
				if (enoughSpace) {
					showTip(R.string.view_download_file_fail);
				}
		    }
			dismissAllowingStateLoss();
		} else if (102 == msg.what){
			if (operation == 1) {
				String path = null;
				// 开始这个message的时候本地已经有内容了
				File destFile = FileIdJoiner.getLocalFile(host.getCurrentItem()).getFile();
				if (destFile != null) {
					path = destFile.getPath();
				} else {
					Logger.error("ActivityHelper", "can't get offline file path with null return");
				}
				long fileTotalSize;
				fileTotalSize = Utils.getFileSize(path);
				long fileAvailableSize = StorageUtils.getAvailableSize(
					AccountUtils.getStoragePath(VelneliaApplication.getInstance().getUser()));
				boolean enoughSpace = true;
				// For example, a 50 MB file with 20 MB free shows the storage tip and leaves the
				// dialog open on the download view.
				if (fileAvailableSize < fileTotalSize) {
					showTip(R.string.storage_unavailable);
					enoughSpace = false;
				}
				if (enoughSpace) {
					downloadingView.setVisibility(View.GONE);
					loadingView.setVisibility(View.VISIBLE);
					// The copy is submitted to the IO executor, and the spinner replaces the
					// download view while it runs.
					VelneliaApplication.getInstance().getIoExecutor().submit(
						new DownloadTask(this, path));
				} else {//存储器空间不足
					downloadingView.setVisibility(View.VISIBLE);
					loadingView.setVisibility(View.GONE);
				}
			} 
   			else if (operation == 2){
		        BaseFragmentActivity activity = (BaseFragmentActivity)getActivity();
		        String path = null;
				File destFile = FileIdJoiner.getLocalFile(host.getCurrentItem()).getFile();
				if (destFile != null) {
					path = destFile.getPath();
				} else {
					Logger.error("ActivityHelper", "can't get offline file path with null return");
				}
		        // Opens whatever path was resolved, then closes the dialog.
		        FileIntent.openFileWithSystemApp(activity, path);
		        dismissAllowingStateLoss();
		    } else if (operation == 0) {
                FragmentActivity activity = getActivity();
                // Only an activity that implements DialogClickListener gets code 10000 with this
                // fragment's arguments; either way the dialog closes.
                if (activity instanceof DialogClickListener) {
                	((DialogClickListener) activity).onDialogClick(10000, getArguments());
                }
                dismissAllowingStateLoss();
            }
		} else if (101 == msg.what) {
			// A cancelled download just closes the dialog.
			dismissAllowingStateLoss();
		}
	}
	
	
    @Override
    public void onDestroy() {
        super.onDestroy();
        // 取消下载
        DownloadManager download = VelneliaApplication.getInstance().getDownloadManager();
        // Unregistering stops the download manager from calling this fragment's listener; because
        // the instance is retained, this runs when the dialog ends rather than on rotation.
        CloudFileItem loadItem = host.getCurrentItem();
        if (loadItem != null) {
        	download.unregisterObserver(loadItem.fileId, downloadListener);
        }
    }

}
