/*
 * Lets the user browse inside a cloud archive as a directory list and fetch single entries when
 * tapped. onCreate looks up the archive item from the intent id, sets up the list, the scroll
 * restorer and a DataLoader whose results fill the adapter, then calls loadFileList. pathStack
 * holds the directories entered so far. getCurrentPath joins it into the path used for listing
 * requests, cache checks and the extract URL. Back navigation pops the stack and restores the
 * saved scroll row. Tapping a file opens a cached copy or starts one download job; its events come
 * through handleMsg and end in onJobFinished, which clears currentJob, records the result in
 * ArchiveCache and opens the file on success.
 */
package com.qq.qcloud.activity.archive;

import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.activity.BaseFragmentActivity;
import com.qq.qcloud.model.CloudFileItem;
import com.qq.qcloud.data.PathEntry;
import com.qq.qcloud.transfer.DownloadRequestInfo;
import com.qq.qcloud.loader.DataLoader;
import com.qq.qcloud.data.FileListRequest;
import com.qq.qcloud.loader.LoadResult;
import com.qq.qcloud.loader.LoaderCallbackFactory;
import com.qq.qcloud.loader.LoaderConfig;
import com.qq.qcloud.loader.CommonItemProvider;
import com.qq.qcloud.service.file.archive.ArchiveCache;
import com.qq.qcloud.service.file.archive.ArchiveDownloader;
import com.qq.qcloud.utils.FileIntent;
import com.qq.qcloud.utils.Logger;
import com.qq.qcloud.utils.AccountUtils;
import com.velnelia.sdk.job.BaseDownloadJob;
import com.velnelia.sdk.job.BaseJob;
import com.velnelia.sdk.job.DownloadJobContext;
import com.velnelia.sdk.job.Job;
import com.velnelia.sdk.util.Utils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;

public class ArchiveFileSystemActivity extends BaseFragmentActivity implements
		AdapterView.OnItemClickListener {

	/**
	 * Intent key for the archive item's long id; ViewArchiveActivity uses the same string, so its
	 * extra is read here unchanged.
	 */
	public static String EXTRA_SOURCE = "intent_source";
	ListView listView;
	FileListAdapter adapter;
	DataLoader<CloudFileItem, LoadResult> loader;
	/**
	 * Row to restore after going back up a level; -1 means nothing is pending. onBackBtnClick sets
	 * it and the next onScroll uses it up.
	 */
	int scrollPosition = -1;

	private long sourceId; // 压缩包文件id
	private CloudFileItem sourceItem; // 压缩包文件信息
	private final LinkedList<PathEntry> pathStack = new LinkedList<PathEntry>(); // 用于保存压缩包内的导航路径

	private ArchiveCache archiveCache; // 压缩文件导航树和文件下载缓存
	/**
	 * While this is non-null no new download starts; onJobFinished sets it back to null.
	 */
	private BaseJob currentJob = null; // 当前下载请求

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_view_archive_file_system);
		// A missing extra gives 0, which is treated as invalid below and closes the activity.
		sourceId = getIntent().getLongExtra(EXTRA_SOURCE, 0);

		boolean initOK = false; // 压缩包文件信息是否初始化成功
		if (sourceId == 0) {
			Logger.info("ArchiveFileSystemActivity", "source id=0");

		} else {
			sourceItem = CommonItemProvider.getCommonItem(sourceId);
			if (sourceItem == null) {
				Logger.info("ArchiveFileSystemActivity", "CommonItemProvider.getCommonItem return null");
			} else {
				initOK = true;
			}
		}

		if (initOK) {
			listView = (ListView) findViewById(R.id.list_view);
			adapter = new FileListAdapter(this);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(this);
			adapter.setViewMode(2);

			listView.setOnScrollListener(new AbsListView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
					adapter.setScrollState(scrollState);
				}

				@Override
				public void onScroll(final AbsListView view, final int firstVisibleItem, final int visibleItemCount,
						final int totalItemCount) {
					// The restore is applied here so that it acts on the repopulated list, and it
					// is reset so later scrolls are not pulled back. For example, going back from
					// /a/b to /a with saved row 12 leaves a stack size of 1, so the list jumps to
					// row 12. At the root the saved row is not applied.
					if (scrollPosition != -1 && pathStack.size() > 0) {
						// 说明当前已经是目录的下级，需要滚动到进入子目录前的位置
						listView.setSelectionFromTop(scrollPosition, 0);
						scrollPosition = -1;
					}
				}
			});

			archiveCache = new ArchiveCache(this);

			// The loader is fed a FileListRequest for the current path, and each result replaces
			// the adapter's items.
			loader = new DataLoader<CloudFileItem, LoadResult>(null, new LoaderCallbackFactory(LoaderConfig.ARCHIVE_FILE_LIST),
					new DataLoader.LoadCompleteListener<LoadResult>() {
				@Override
				public void onLoadComplete(LoadResult data) {
					adapter.setItems(data.items);
				}
			});
			loadFileList();
		} else {
			finish();
		}
	}

	@Override
	protected void handleMsg(Message msg) {
		switch (msg.what) {
		// In message 1, arg1 is the job event and obj is the Job. In message 2, arg1 and arg2 are
		// the progress counts.
		case 1:
			int event = msg.arg1;
			Job job = (Job) msg.obj;
			switch (event) {
			// Events 7 and 8 end the job without opening a file and without showing a bubble.
			case 7:
			case 8:
				onJobFinished(false, job);
				break;

			case 5: // 下载成功
				onJobFinished(true, job);
				break;

			case 6: // 下载失败
				onJobFinished(false, job);
				// A specific bubble is shown only when showCommonErrorCodeTips returns false.
				// Error 10408 gets the encrypted-archive string.
				if (!showCommonErrorCodeTips(job.getLastErrorNo())) {
					if (job.getLastErrorNo() == 10408) {
						showBubble(R.string.archive_file_is_encrypt);
					} else {
						showBubble(R.string.download_fail);
					}
				}
				break;

			default:
				break;
			}
			break;

		case 2: // 下载进度
			int percent = 0;
			long curr = msg.arg1;
			long total = msg.arg2;
			if (total != 0) {
				// Multiplying before dividing keeps integer precision; for example, curr 512 and
				// total 2048 give 25. A total of 0 leaves the percent at 0.
				percent = (int) (curr * 100 / total);
			}
			Logger.debug("ArchiveFileSystemActivity", "download archive file progress:" + curr + "/" + total);
			updateLoadingDialogMessage(getString(R.string.archive_get_file_data) + percent + "%");
			break;

		default:
			break;
		}
	}

	/**
	 *  获取压缩包内的文件列表，如果缓存没有或者缓存失效，则重新拉取
	 */
	private void loadFileList() {
		if (pathStack.size() <= 0) {
			setTitleText(sourceItem.name);
		} else {
			setTitleText(pathStack.get(pathStack.size() - 1).name);
		}

		// 清空列表
		adapter.clear();

		// 加载文件列表
		String path = getCurrentPath();
		FileListRequest request = new FileListRequest(sourceId, path);
		loader.load(request);

		// 判断缓存是否有效，无效的话拉取数据
		if (!archiveCache.isCacheValid(sourceId, path) && checkAndShowNetworkStatus()) {
			showLoadingDialog(getString(R.string.archive_get_file_list));
			ArchiveDownloader.getInstance().download(sourceId, path, new DownloadListener() {
				@Override
				public void onDownloadDataStart() {
				}

				@Override
				public void onDownloadDataFinish(final boolean succ, final int errorCode) {
					// Dialog and list calls are posted to the UI thread because the listener's
					// calling thread is not fixed here.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (succ) { // 获取成功，重新拉取文件列表
								dismissLoadingDialog();
								loadFileList();
							} else {
								dismissLoadingDialog();
								showBubble(R.string.archive_get_file_list_fail);
							}
						}
					});
				}
			}, null);
		}
	}

	/**
	 * Builds the path from the stack; for example, [docs, img] gives "/docs/img" and an empty
	 * stack gives "/". Names are appended without escaping.
	 */
	final String getCurrentPath() {
		String path;
		if (pathStack.size() <= 0) {
			path = "/";
		} else {
			StringBuilder builder = new StringBuilder();
			for (PathEntry entry : pathStack) {
				builder.append("/");
				builder.append(entry.name);
			}
			path = builder.toString();
		}
		return path;
	}

	/**
	 *  文件列表点击事件，如果是目录就进入下级目录，否则下载或者打开文件
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		CloudFileItem dirItem = adapter.getFileItem(position);
		if (dirItem != null) {
			// Rows of type 7 are treated as directories and pushed onto the stack.
			if (dirItem.type == 7) { // 点击目录事件
				// The negated item id is the key that ArchiveCache and the download job use for an
				// entry.
				PathEntry path = new PathEntry(dirItem.name, -dirItem.id, dirItem.fileId, 0);
				// The first visible row is saved so that going back can return to it.
				path.position = listView.getFirstVisiblePosition();
				scrollPosition = -1;
				pathStack.add(path);
				loadFileList();
			} else { // 处理文件事件
				String file = archiveCache.getCachedFilePath(-dirItem.id);
				// A cached file counts only if its path is non-empty and its size is above zero,
				// so a zero-byte leftover triggers a new download.
				if (!Utils.isEmptyString(file) && Utils.getFileSize(file) > 0) {         // 直接打开本地缓存
					FileIntent.openFileWithSystemApp(this, file);
				} else if (currentJob != null) {                                    // 已有下载任务
					Logger.error("ArchiveFileSystemActivity", "current job is not null!");
					showLoadingDialog(getString(R.string.archive_get_file_data) + "0%", true, 1, 0L);
				} else if (checkAndShowNetworkStatus()) {                             // 下载文件
					currentJob = createDownloadJob(dirItem);
					if (currentJob != null) {
						currentJob.addListener(new DownloadJobListener(this));
						currentJob.bindThreadPool(VelneliaApplication.getInstance().getThreadPool());
						if (!currentJob.start()) {
							Logger.error("ArchiveFileSystemActivity", "start job failed!");
						}
						showLoadingDialog(getString(R.string.archive_get_file_data) + "0%", true, 1, 0L);
					}
				}
			}
		}
	}

	@Override
	public boolean onDialogClick(int which, Bundle data) {
		// A click with which == 1 cancels the running download job.
		if (which == 1) {
			if (currentJob != null) {
				currentJob.cancel();
			}
		}

		return super.onDialogClick(which, data);
	}

	/**
	 * 构造下载任务
	 * @param item  用户点击的条目
	 * @return 下载任务
	 */
	private BaseJob createDownloadJob(CloudFileItem item) {
		long id = -item.id;
		String fileName = item.name; // 文件名

		String destFileName = fileName;
		// A destination name recorded from an earlier download is reused, so the same local file
		// name is kept.
		String cachedPath = archiveCache.getDownloadPath(id);
		if (!Utils.isEmptyString(cachedPath)) {
			destFileName = Utils.getFileNameFromPath(cachedPath);
		}

		VelneliaApplication application = VelneliaApplication.getInstance();
		String seed = AccountUtils.getSeed(application.getUin());
		Date nowTime = new Date();
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
		String md5 = ArchiveCache.getFileMd5(sourceItem.id);
		// The in-archive path is the current path plus "/" plus the name, URL-encoded; the version
		// field is today's date as yyyyMMdd. A null md5 is sent as an empty string.
		String url = String.format("http://203.0.113.10:8080/velnelia_web_download.fcg?"
				+ "cmd=extract_zip_file&appid=%d&version=%s&pdir_key=%s&file_md5=%s&file_id=%s&file_path=%s&file_name=%s&download_name=%s",
				0, dateFormat.format(nowTime), sourceItem.dirKey,
				md5 == null ? "" : md5,
				sourceItem.fileId, Utils.encodeUrlString(getCurrentPath() + "/" + item.name), Utils.encodeUrlString(sourceItem.name), Utils.encodeUrlString(destFileName));
		DownloadRequestInfo info = new DownloadRequestInfo(application.getUin(), seed);
		info.setUrl(url);
		info.setFileName(fileName);
		info.setDestFileName(destFileName);
		info.setModifyTime(id);

		// The data path is read before the loop so that, if the destination name changes, an
		// existing data file can be moved to the path for the new name.
		String tmpFilePath = info.getDataFilePath();
		boolean needMoveTmpFile = false;
		// The loop keeps generating new names until no file exists at the destination.
		while (Utils.checkFileExist(info.getDestFilePath())) {
			info.setDestFileName(Utils.generateNewFilename(info.getDestFileName()));
			needMoveTmpFile = true;
		}
		if (needMoveTmpFile && Utils.checkFileExist(tmpFilePath)) {
			Logger.info("ArchiveFileSystemActivity", "tmp file need moved:" + tmpFilePath);
			// A failed move is only logged, and the job is still created.
			if (!new File(tmpFilePath).renameTo(new File(info.getDataFilePath()))) {
				Logger.error("ArchiveFileSystemActivity", "move file failed. dest:" + info.getDataFilePath());
			}
		}

		return new ArchiveDownloadJob(id, info);
	}

	@Override
	public boolean onBackBtnClick() {
		// At the root, back leaves the activity; otherwise it pops one level and queues that
		// level's scroll row.
		if (pathStack.size() <= 0) {
			return super.onBackBtnClick();
		} else {
			PathEntry path = pathStack.remove(pathStack.size() - 1);
			scrollPosition = path.position;
			loadFileList();
			return true;
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// The hardware back key goes through the same stack logic as the title-bar back button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return onBackBtnClick();
		}
		return super.onKeyUp(keyCode, event);
	}


	/**
	 * 处理Job下载完成事件
	 * @param result  结果
	 * @param job     下载结束的任务
	 */
	private void onJobFinished(boolean result, Job job) {
		// Jobs that arrive here are read as BaseDownloadJob to get the destination path.
		DownloadJobContext downloadJobContext = ((BaseDownloadJob) job).getDownloadJobContext();
		// Clearing the job first lets the next tap start a new download.
		currentJob = null;

		dismissLoadingDialog();

		// Failures are recorded as well, keyed by the job id, which is the negated entry id.
		archiveCache.saveDownloadResult(job.getId(), downloadJobContext.getDestFilePath(), result);

		if (result) {
			FileIntent.openFileWithSystemApp(this, downloadJobContext.getDestFilePath());
		}
	}
}
