/*
 * Finds files with fixed extensions under storage directories and, depending on mode, records new
 * ones in FilesStoreManager or hands recently changed ones to the Android media scanner. startScan
 * claims the scanning flag and runs scanPaths on the TaskRunner; scanPaths calls onScanStart,
 * walks each root with FileWalker, which calls back onFileFound, and ends with onScanEnd. The
 * incremental flag picks both the per-file check (checkOsNewFile or handleNewFile) and the end
 * step (notifyMediaScanner or commitScan). pendingPaths collects paths between them until the end
 * step clears it, and listeners hear the start, each added file and the finish.
 */
package app.scan3;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.text.TextUtils;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.utils.Logger2;
import com.qq.qcloud.utils.PreferenceUtil;
import com.qq.qcloud.utils.StorageUtils;

import app.permission.AccountPermissionHelper;
import app.collect.SingletonFactory;
import app.event.model.StorageManager;
import app.filestore.FilesStoreManager;
import app.res.ExternalPaths;
import app.task.TaskRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/** 文件扫描器 */
public class FileScannerManager implements ScanCallback {
    /** 文件扫描器回调接口 */
    public interface ScanListener {
	    /**
	     * Called from scanPaths, so they run inside the submitted TaskRunner task rather than in
	     * the caller of startScan.
	     */
	    void onScanStarted();
	    void onScanFinished();
	    void onFileAdded(String path);
	}

	/**
	 * Builds the singleton with the application context; getInstance passes null as the unused
	 * argument.
	 */
	public static SingletonFactory<FileScannerManager, Void> instanceFactory = new SingletonFactory<FileScannerManager, Void>() {
        @Override
        public FileScannerManager create(Void args) {
            return new FileScannerManager(VelneliaApplication.getInstance().getApplicationContext());
        }
    };
	public final Context  context;
	public final FileWalker       walker;
    public final FilesStoreManager fileDb;
	public final List<ScanListener>  listeners;
	/**
	 * Per-scan buffer: new paths to insert in full mode, or paths for the media scanner in
	 * incremental mode; both end steps clear it.
	 */
	public final List<String> pendingPaths;

	/**
	 * Allows one scan at a time; set by startScan and cleared in the finally block of scanPaths.
	 */
	public final AtomicBoolean      scanning  = new AtomicBoolean(false);
	public long scanStartTime = 0;
    public boolean incremental = false;
    /**
     * -1 means not yet read; checkOsNewFile loads it from preferences on first use, defaulting to
     * 0 so any file with a later modification time counts as new.
     */
    public long lastOsNotifyTime = -1;

	public static FileScannerManager getInstance() {
		return instanceFactory.get(null);
	}

	public static void start() {
		// Without a login or storage permission nothing is scheduled.
		if (VelneliaApplication.getInstance().isLoggedIn() && AccountPermissionHelper.isStorageGranted()) {
			VelneliaApplication.getInstance().getTaskRunner().submit(new TaskRunner.Task<Void>() {
				@Override
				public Void run(TaskRunner.TaskContext taskContext) {
					String dir = ExternalPaths.wechatMsgDir;
					// Incremental mode, so files found in these folders only feed the media
					// scanner.
					getInstance().startScan(true, dir + "/download", dir + "/weixin",
							ExternalPaths.qqFileRecvDir, ExternalPaths.mobileQqFileRecvDir);
					return null;
				}
			});
		}
	}

	/**
	 * 构造函数
	 */
    public FileScannerManager(Context context) {
		this.context = context;
		this.walker  = new FileWalker();

		// FileWalker reports only files whose extension exactly matches one of these entries.
		this.walker.addExtension("doc");
		this.walker.addExtension("docx");
		this.walker.addExtension("pages");
		this.walker.addExtension("xls");
		this.walker.addExtension("xlsx");
		this.walker.addExtension("numbers");
		this.walker.addExtension("ppt");
		this.walker.addExtension("pptx");
		this.walker.addExtension("keynote");
		this.walker.addExtension("pdf");
		this.walker.addExtension("txt");
		this.walker.addExtension("zip");
		this.walker.addExtension("7z");
		this.walker.addExtension("apk");

		this.fileDb = FilesStoreManager.getInstance(context);

		this.listeners = new ArrayList<ScanListener>();
		this.pendingPaths = new ArrayList<String>();
	}

	@Override
	public void onScanDirStart(String absolutePath) {
	  Logger2.logVerbose("FileScannerManager", "onStartScanDir:" + absolutePath);
	}

	@Override
	public void onFileFound(final File file) {
		String path = file.getAbsolutePath();
        // The mode chosen in startScan decides how each found file is handled.
        if (incremental) {
            checkOsNewFile(file, path);
        } else {
            handleNewFile(path);
        }
	}

	@Override
	public void onScanDirEnd(String absolutePath) {
	  Logger2.logVerbose("FileScannerManager", "onEndScanDir:" + absolutePath);
	}

	public void addListener(ScanListener listener) {
		// Registering the same listener twice has no effect.
		if (!this.listeners.contains(listener)) {
			this.listeners.add(listener);
		}
	}

    public final void commitScan() {
        // 清除无效文件
        fileDb.removeMissingFiles();
        // 新增文件
        fileDb.beginTransaction();
        // Inserts run in one transaction, after files no longer present were removed above.
        for (String path : pendingPaths) {
            fileDb.insertFile(new File(path));
        }
        fileDb.commitTransaction();
        // clearCache runs only after the paths cached by handleNewFile have been written and
        // committed.
        fileDb.clearCache();
        pendingPaths.clear();
    }

    public final void notifyMediaScanner() {
        // The time is taken and saved before the files are handed over, so the next incremental
        // scan picks only files modified strictly later; e.g. a saved time T selects a file at T+1
        // but not one at T.
        lastOsNotifyTime = System.currentTimeMillis();
        PreferenceUtil.setLongByKey("file_scan_notify_os_time", false, lastOsNotifyTime);
        int size = pendingPaths.size();
        if (size > 0) {
            // Skipped for an empty list; no MIME types or completion callback are passed.
            MediaScannerConnection.scanFile(context, pendingPaths.toArray(new String[size]), null, null);
        }
        pendingPaths.clear();
    }

	public final void onScanEnd() {
		Logger2.logDebug("FileScannerManager", "onScanEnd");

        if (incremental) {
            notifyMediaScanner();
        } else {
            commitScan();
        }

		for (ScanListener listener : this.listeners) {
			listener.onScanFinished();
		}
        Logger2.logDebug("FileScannerManager", "scan cost time:" + (System.currentTimeMillis() - scanStartTime));
	}

	public final void onScanStart() {
		Logger2.logDebug("FileScannerManager", "onScanStart");

		for (ScanListener listener : this.listeners) {
			listener.onScanStarted();
		}
        // The start time is taken after the listeners ran, so the logged cost excludes their
        // onScanStarted work.
        scanStartTime = System.currentTimeMillis();
	}

	public void removeListener(ScanListener listener) {
		this.listeners.remove(listener);
	}

    public final void scanPaths(String ... paths) {
        List<String> scanPathList = new ArrayList<String>();
        // Only an explicit null reaches here, since startScan with no paths passes an empty array,
        // which scans nothing. With null, every non-empty external storage root is scanned,
        // falling back to the StorageUtils path when none are reported.
        if (paths == null) {
            String[] extDirs = StorageManager.getExternalStoragePaths(context);
            if (extDirs != null && extDirs.length > 0) {
                for (String extDir : extDirs) {
                    if (!TextUtils.isEmpty(extDir)) {
                        scanPathList.add(extDir);
                    }
                }
            } else {
                scanPathList.add(StorageUtils.getExternalStoragePath());
            }
        } else {
            for (String path : paths) {
                if (!TextUtils.isEmpty(path)) {
                    scanPathList.add(path);
                }
            }
        }

        // onScanStart sits inside the try so the flag is cleared even if a listener throws.
        try {
            onScanStart();
            for (String path : scanPathList) {
                walker.walk(new File(path), this);
            }
            onScanEnd();
        } finally {
            // The flag is cleared even when the walk or the commit throws, so later scans can run.
            scanning.set(false);
        }
    }

    public final void handleNewFile(final String path) {
        // Full mode checks only fileDb.hasFilePath, not pendingPaths, and records each new path
        // with cachePath as it is queued.
        if (!fileDb.hasFilePath(path)) {
            pendingPaths.add(path);
            fileDb.cachePath(path);
            Logger2.logDebug("FileScannerManager", "onScanNewFile:" + path);
            for (ScanListener listener : listeners) {
                listener.onFileAdded(path);
            }
        }
    }

    public final void checkOsNewFile(final File file, final String path) {
        // Loaded once per instance; after that notifyMediaScanner keeps the field current.
        if (lastOsNotifyTime < 0) {
            lastOsNotifyTime = PreferenceUtil.getLongByKey("file_scan_notify_os_time", false, 0L);
        }
        // pendingPaths.contains skips a path already queued in this scan, and the time comparison
        // is strict.
        if (!pendingPaths.contains(path) && file.lastModified() > lastOsNotifyTime) {
            pendingPaths.add(path);
            Logger2.logDebug("FileScannerManager", "onScanNewFile:" + path);
            for (ScanListener listener : listeners) {
                listener.onFileAdded(path);
            }
        }
    }

    public final void startScan(boolean incremental, final String ... paths) {
        // Only the caller that flips false to true proceeds; a concurrent call returns at once and
        // its mode and paths are dropped.
        if (!scanning.compareAndSet(false, true)) {
            return;
        }
        // Set before the task is submitted, and read by onFileFound and onScanEnd during the walk.
        this.incremental = incremental;
        VelneliaApplication.getInstance().getTaskRunner().submit(new TaskRunner.Task<Object>() {
            @Override
            public Object run(TaskRunner.TaskContext taskContext) {
                scanPaths(paths);
                return null;
            }
        });
    }

}
