/*
 * Runs queued backup uploads one at a time. startJob and startJobAndResume put a Task into the
 * tasks map. resetActive then picks the queued task with the smallest priority value that has a
 * BackupStore record and passes it to UploadTaskHelper, with this object as the upload listener.
 * Upload callbacks are matched against the active session key and sequence and become progress
 * reports. A final status updates the store, and the terminal statuses 5 and 6 also drop the task,
 * free the active slot and schedule the next task. pendingId, activeId, pendingSeq and currentKey
 * together describe the one active upload, and the paused flag makes callbacks and job selection
 * return early.
 */
package app.backup;

import android.text.TextUtils;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.helper.FileIconHelper;
import com.qq.qcloud.helper.UploadTaskHelper;
import com.qq.qcloud.lite.UDForegroundService;
import com.qq.qcloud.meta.model.Category;
import com.qq.qcloud.utils.FileUtils2;
import com.qq.qcloud.utils.LogUtils;
import com.qq.qcloud.utils.PreferenceUtil;
import com.qq.qcloud.utils.ProgressItem;
import com.qq.qcloud.utils.ProgressNotifier;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.concurrent.atomic.AtomicLong;

import async.AsyncTaskRunner;
import transfer.BackgroundTaskManager;
import cleanup.ui.CleanupPusher;
import core.TaskExecutor;
import events.EventBus;
import app.collect.CursorUtils;
import album.backup.AlbumBackupFacade;
import app.collect.model.BackupRecord;
import app.picker.PickerRecordsManager;
import backup.progress.BackupStore;
import app.transfer2.TransferCursorBuilder;
import upload.ProgressStatistics;
import upload.UploadEvents;
import upload.UploadTask2;

public class BackupJobManager implements UploadEvents.UploadListener2 {
	/** 活动任务ID[多线程安全] */
	public final AtomicLong pendingId = new AtomicLong(-1);
	/** 活动任务KEY[单线程安全] */
	public volatile String currentKey = null;
	/** 活动任务SEQ[单线程安全] */
	public volatile long pendingSeq = -1;
	/** 活动任务ID[单线程安全] */
	public volatile long activeId = -1;
	/** 是否暂停上传[多线程安全] */
	public volatile boolean paused = false;
	public final BackupStore backupStore;
	public final TaskExecutor jobQueue;
	public final ProgressNotifier uploadQueue;
	public final HashSet<Listener> listeners;
	/**
	 * Queued tasks keyed by job id, guarded by synchronized(tasks); putting an existing id
	 * replaces the earlier task.
	 */
	public final HashMap<Long, Task> tasks;
	/**
	 * Passed to every upload and to buildHashKey, so progress keys are built from both job id and
	 * mode.
	 */
	public final int mode;
	
	public BackupJobManager(BackupStore store, int mode) {
		backupStore = store;
		jobQueue = new TaskExecutor("BackupJobManager");
		uploadQueue = new ProgressNotifier(null);
		listeners = new HashSet<Listener>();
		tasks = new HashMap<Long, Task>();
		this.mode = mode;
	}
	
	@Override
	public void onUploadJobAdded(String sessionKey, long seq, ProgressStatistics.ProgressInfo info) {
		if(paused)
			return; // 暂停时不接受更新
		
		// 仅接受当前任务的消息
		if(TextUtils.equals(sessionKey, currentKey))
			pendingSeq = seq;
	}
	
	@Override
	public void onUploadStatusChanged(String sessionKey, long seq, ProgressStatistics.ProgressInfo info, boolean finish) {
		if(paused)
			return; // 暂停时不接受更新
		
		// 仅接受当前任务的消息
		if(seq != pendingSeq)
			return;
		
		Task temp;
		// addTask and removeTask change the map from other threads, so the read takes the same
		// lock.
		synchronized(tasks) {
			temp = tasks.get(activeId);
		}
		
		// 缓存任务数据
		if(temp == null)
			return;
		
		temp.response = info;
		
		// Non-final updates only report progress and return: status 2 goes through reportProgress
		// with done and total size, and other statuses go through scheduleProgress with left time
		// and speed added.
		if(!finish) {
			
			if(info.status == 2) {
				uploadQueue.reportProgress(TransferCursorBuilder.buildHashKey(temp.jobId, mode),
						info.doneSize,
						info.totalSize);
			} else {
				uploadQueue.scheduleProgress(new ProgressItem.Entry(info.doneSize,
						info.totalSize,
						info.leftTime,
						info.speed,
						TransferCursorBuilder.buildHashKey(temp.jobId, mode)));
			}
			
			return;
		}
		
		// Set only by the terminal statuses 5 and 6, which remove the task and free the active
		// slot.
		boolean exists = false;
		// 依据状态调整
		switch(info.status) {
		case 1:
			// Status 1 is stored as 1, while statuses 2 and 3 are both stored as 4; status 2 also
			// calls getNextId(1, jobId).
			backupStore.updateStatus(temp.jobId, 1);
			break;
		
		case 2:
			backupStore.updateStatus(temp.jobId, 4);
			backupStore.getNextId(1, temp.jobId);
			break;
			
		case 3:
			backupStore.updateStatus(temp.jobId, 4);
			break;
			
		// 完成接收处理
		case 5:
			//记录已备份的照片或视频对应的文件字节大小
			if (temp.dirId == Category.CategoryKey.PHOTO.getKey()) {
				// Records the finished file in the picker image or video table when the task's
				// dirId equals the PHOTO or VIDEO category key; other directories record nothing.
				PickerRecordsManager.getInstance(VelneliaApplication.getInstance())
						.markImage(info.localPath, String.valueOf(temp.fileSize));
			} else if (temp.dirId == Category.CategoryKey.VIDEO.getKey()) {
				PickerRecordsManager.getInstance(VelneliaApplication.getInstance())
						.markVideo(info.localPath, String.valueOf(temp.fileSize));
			}
			
			// With no job attached, the branch skips the store entries and cleanup report, and
			// only exists and removeTask run.
			if(info.job != null) {
				// 尝试添加秒传数据
				if(info.job.getTask().fileExist) {
					backupStore.getCount(temp.jobId);
				}
				
				// 计算云清理流水
				UploadTask2 utask = info.job.getTask();
				if(utask != null) {
					backupStore.addDetailedEntry(temp.jobId, utask.localPath, utask.backupPath, android.os.Build.MODEL, utask.fileSha);
					// 上报照片您的已备份照片的大小
					if (!TextUtils.isEmpty(utask.mimeType) && utask.mimeType.startsWith("image")) {
						CleanupPusher.getInstance().setCleanupSize(info.totalSize);
					}
				}
			}
			
			backupStore.exists(temp.jobId, info.errorCode);
			// Drops the finished task; if this empties the map, removeTask stops the foreground
			// service.
			removeTask(activeId, false);
			exists = true;
			break;
			
		// 失败接收处理
		case 6:
			backupStore.addEntry(temp.jobId, info.errorCode, info.errorMsg);
			removeTask(activeId, false);
			// This cancel has to run before resetActive further down, because resetActive sets
			// pendingSeq back to -1.
			BackgroundTaskManager.getInstance().cancelTask(pendingSeq);
			
			// For error code 1810006 with a non-empty local path, the file is handed to
			// CursorUtils.scanFile.
			if (info.errorCode == 1810006
					&& !TextUtils.isEmpty(info.localPath)) {
				CursorUtils.scanFile(VelneliaApplication.getInstance()
						.getApplicationContext(), info.localPath);
			}
			exists = true;
			break;
		}
		
		// 记录总同步大小
		backupStore.getSum(temp.jobId, info.doneSize);
		
		// 重置并上报下一个
		if(exists) {
			// Clears the active fields only if pendingId still equals activeId, then schedules
			// selection of the next task.
			resetActive(activeId, true);
		}
		
		// Listeners are copied under the lock so a callback can add or remove listeners without
		// disturbing the loop.
		Collection<Listener> copied = new ArrayList<BackupJobManager.Listener>();
		synchronized (listeners) {
			copied.addAll(listeners);
		}
		
		// With no listeners registered, the EventBus broadcast below is skipped as well.
		if(copied.isEmpty()) {
			return;
		}
		
		// 执行监听
		for(Listener listener : copied) {
			listener.onTaskChanged(temp);
		}
		
		// 广播
		EventBus.getInstance().post(new AlbumBackupFacade.TaskHolder(temp));
	}
	
	/**
	 * 开始作业
	 */
	public void startJob(long id, long dir, UploadTask2.UploadParams fileInfo, int priority) {
		// The response is pre-filled and marked pending before any upload callback exists; this
		// method does not call resetActive, so the task waits until some later call does.
		Task task = new Task(id, dir, fileInfo, priority);
		task.response = new ProgressStatistics.ProgressInfo();
		task.response.pending = true;
		addTask(id, task);
		paused = false;
	}
	
	/**
	 * 开始作业并尝试启动下个作业
	 */
	public void startJobAndResume(long id, long dir, UploadTask2.UploadParams fileInfo, int priority) {
		Task task = new Task(id, dir, fileInfo, priority);
		task.response = new ProgressStatistics.ProgressInfo();
		task.response.pending = true;
		addTask(id, task);
		paused = false;
		// With id -1, the reset takes effect only while nothing is claimed, so a running upload is
		// left alone and the scheduled selection returns at once.
		resetActive(-1, true);
	}
	
	/**
	 * 添加监听
	 */
	public void addListener(Listener listener) {
		synchronized (listeners) {
			listeners.add(listener);
		}
	}
	
	/**
	 * 暂停所有作业
	 */
	public void suspend() {
		// paused is set first so callbacks still arriving are ignored; the active slot is then
		// cleared without scheduling, and every queued task is removed.
		paused = true;
		if(activeId != -1) {
			if(pendingSeq != -1) {
				BackgroundTaskManager.getInstance().cancelTask(pendingSeq);
			}
			resetActive(activeId, false);
		}
		// 删除所有待处理任务
		removeTask(-1, true);
	}
	
	/**
	 * 暂停所有作业
	 */
	public void suspendFor(int mask) {
		paused = true;
		// Deletes store entries for the mask but keeps the task map, so a later resume can still
		// select those tasks.
		backupStore.deleteByType(mask);
		if(activeId != -1) {
			if(pendingSeq != -1) {
				BackgroundTaskManager.getInstance().cancelTask(pendingSeq);
			}
			resetActive(activeId, false);
		}
	}
	
	/**
	 * Replacing an existing id leaves the size unchanged, so no second service start happens.
	 */
	public final void addTask(long id, Task task) {
		int oldCount;
		int newCount;
		synchronized (tasks) {
			oldCount = tasks.size();
			tasks.put(id, task);
			newCount = tasks.size();
		}
		// The foreground service is started only on the transition from an empty to a non-empty map.
		if (oldCount == 0 && newCount > 0) {
			UDForegroundService.startUdService();
		}
	}
	
	/**
	 * When resetAll is true, id is ignored and the whole map is cleared.
	 */
	public final void removeTask(long id, boolean resetAll) {
		int oldCount;
		int newCount;
		synchronized (tasks) {
			oldCount = tasks.size();
			if(resetAll) {
				tasks.clear();
			} else {
				tasks.remove(id);
			}
			newCount = tasks.size();
		}
		// The foreground service stops only when the map becomes empty, matching addTask.
		if (oldCount > 0 && newCount == 0) {
			UDForegroundService.stopUdService();
		}
	}
	
	/**
	 * 移除监听
	 */
	public void removeListener(Listener listener) {
		synchronized (listeners) {
			listeners.remove(listener);
		}
	}
	
	/**
	 * [失败作业]重试所有作业
	 */
	public void resumeWithCode(int type) {
		// Store entries of the given type are deleted before the next task is scheduled.
		paused = false;
		backupStore.deleteByType(type);
		resetActive(-1, true);
	}

    
	/**
	 * [失败作业]重试所有作业
	 */
	public void resume() {
		paused = false;
		resetActive(-1, true);
		backupStore.close();
	}

	public void stop() {
		// Same cancel and reset as suspend, but the store is cleared and the task map is kept.
		paused = true;
		if (activeId != -1) {
			if (pendingSeq != -1) {
				BackgroundTaskManager.getInstance().cancelTask(pendingSeq);
			}
			resetActive(activeId, false);
		}
		backupStore.clear();
	}
	
	/**
	 * 重置当前活动任务
	 * @param id 仅id一致时才重置
	 * @param next 是否尝试开始下个任务
	 */
	public final synchronized void resetActive(final long id, final boolean next) {
		// 尝试重置作业
		if(pendingId.compareAndSet(id, -1) && id == activeId) {
			// Reached only when pendingId held id and id is also the active id. For example, with
			// activeId 7 and pendingId 7, resetActive(7, …) clears all three fields, while a stale
			// id 5 leaves them as they are.
			activeId = -1;
			pendingSeq = -1;
			currentKey = null;
		}
		
		// 尝试启动下个作业
		if(next) {
			// Selection runs later on the jobQueue thread, so its checks below repeat against the
			// state at that time.
			jobQueue.execute(new AsyncTaskRunner.Task<Void>() {
				@Override
				public Void run(AsyncTaskRunner.TaskContext ctx) {
					// only start a new job when none is pending
					if (pendingId.get() != -1) {
						return null;
					}
					
					// 当前任务最大优先级的文件列表
					ArrayList<Task> queued = new ArrayList<Task>();
					synchronized (tasks) {
						queued.addAll(tasks.values());
					}
					
					// 进行优先级排序
					if(queued.isEmpty())
						return null;
					
					// Sorts by ascending priority value, so a task with priority 1 is tried before
					// one with 3; Collections.sort is stable, so equal priorities keep the map's
					// iteration order.
					Collections.sort(queued);
					
					// check every queued UploadTask in order to get a prioritized one that is
					// also of correct state
					Task temp = null;
					BackupRecord current = null;
					for(Task col : queued) {
						// 检测文件是否符合作业队列
						synchronized (backupStore) {
							// A task whose record is missing is skipped and stays in the map, and
							// the next one in order is tried.
							current = backupStore.queryRecord(col.jobId);
						}
						if (null == current) {
							LogUtils.logError("BackupJobManager", "temp is null!");
							continue;
						}
						// The record's picSize is cached on the task and later passed to markImage
						// or markVideo in the status 5 branch.
						col.fileSize = current.picSize;
						temp = col;
						break;
					}
					if(temp == null || current == null)
						return null;
					
					// Videos use the HD video setting; photos use the HD picture setting only when
					// the server photo-backup config is on; any other extension uploads with
					// hdQuality false.
					boolean hdQuality = false;
					
					if (FileIconHelper.getInstance().isVideo(
							FileUtils2.getExtension(current.path))) {
						hdQuality = PreferenceUtil.isHdUploadVideoAllowed();
					} else if (FileIconHelper.getInstance().isPhoto(
							FileUtils2.getExtension(current.path))) {
						hdQuality = PreferenceUtil.isServerConfigPhotoBackup() ? PreferenceUtil.isHdUploadPicAllowed()
								: false;
					}
					
					// 再次检测暂停状态以返回
					if(paused)
						return null;

					// 再次检测待启动状态以返回
					if(pendingId.compareAndSet(-1, temp.jobId)) {
						// 需要注意本方法执行所处线程非上传所处线程, 此处key需与发起上传操作时保持一致
						String sessionKey = BackgroundTaskManager.getInstance().getSessionKey();
						// Only the run that wins compareAndSet(-1, jobId) sets activeId and
						// currentKey and starts the upload; paused is checked again just before,
						// because suspend may have run since this selection was queued.
						activeId = temp.jobId;
						currentKey = sessionKey;
						// Callbacks come back to this object and are filtered by currentKey and
						// then by pendingSeq.
						UploadTaskHelper.uploadFileWithParams(sessionKey, // setup session key for callback
								current.path,
								temp.source,
								temp.priority,
								hdQuality,
								true,
								mode,
								BackupJobManager.this);
					}
					
					return null;
				}
			});
		}
	}

	public static interface Listener {
		/**
		 * 作业状态变更
		 */
		public void onTaskChanged(Task temp);
	}
	
	/**
	 * Queue entry for one backup job; ordering uses priority alone.
	 */
	public class Task implements Comparable<Task> {
		public final long jobId;
		public final long dirId;
		/**
		 * 上传参数
		 */
		public final UploadTask2.UploadParams source;
		public final int priority;
		
		/**
		 * 临时响应缓存
		 */
		public ProgressStatistics.ProgressInfo response;
		
		/**
		 * Zero until selection copies the record's picSize into it.
		 */
		public long fileSize;
		
		public Task(long id, long dir, UploadTask2.UploadParams source, int priority) {
			this.jobId = id;
			this.dirId = dir;
			this.source = source;
			this.priority = priority;
		}

		@Override
		public int compareTo(Task another) {
			// Compares with branches instead of subtraction, so extreme int priorities cannot
			// overflow the result.
			if(priority < another.priority) {
				return -1;
			} else if(priority > another.priority) {
				return 1;
			}
			return 0;
		}
		
	}
}
