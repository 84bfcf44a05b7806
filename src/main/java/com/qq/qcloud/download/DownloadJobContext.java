/*
 * Holds the identity and running state of one download: owner, image size type, save location,
 * progress counters, file details and listeners. The job ID is hashed from the file key, the type
 * key and a normalized save path. Equality and hashing use only that ID, so two contexts for the
 * same file, type and directory count as one job. Thumbnail types map to fixed size specs.
 * Listener changes share the object's lock, and the network check can be bypassed per job.
 */
package com.qq.qcloud.download;

import android.text.TextUtils;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.network.NetworkMonitor;
import com.velnelia.sdk.util.ThumbnailUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 下载任务上下文
 */
public class DownloadJobContext {

	/**
	 * SCREEN and ORGINAL have no entry, so lookupThumbnailSpec returns null for them;
	 * getThumbnailSpec handles SCREEN on its own.
	 */
	private static final HashMap<Integer, String> thumbnailSpecs = new HashMap<Integer, String>(DownloadType.count());
	static {
		thumbnailSpecs.put(DownloadType.MICRO.getKey(),		"16*16");
		thumbnailSpecs.put(DownloadType.MINI.getKey(),		"32*32");
		thumbnailSpecs.put(DownloadType.SMALL.getKey(),		"64*64");
		thumbnailSpecs.put(DownloadType.MIDDLE.getKey(),	"128*128");
		thumbnailSpecs.put(DownloadType.LARGE.getKey(), 	"256*256");
		thumbnailSpecs.put(DownloadType.XLARGE.getKey(),	"640*640");
		thumbnailSpecs.put(DownloadType.XXLARGE.getKey(),	"1024*1024");
	}
	
	/**
	 * 下载任务图像类型
	 */
	public static enum DownloadType {
		MICRO(1),
		MINI(2),
		SMALL(3),
		MIDDLE(4),
		LARGE(5),
		XLARGE(6),
		XXLARGE(7),
		SCREEN(8),
		ORGINAL(9);

		/**
		 * SIZE is written by hand, not taken from values(), and is used only as the initial
		 * capacity of the spec map.
		 */
		private static final int SIZE = 9;
		private final int key;
		private DownloadType(int key) {
			this.key = key;
		}
		public static int count() {
			return SIZE;
		}
		public int getKey() {
			return key;
		}
		public boolean isNotOriginal() {
			return ORGINAL.key != this.key;
		}
	}
	
	/** 下载任务ID(注意一个文件的原文和其他下载类型(如缩略/预览图等)的ID是不同的) */
	public final long jobId;
	/** 下载类型 */
	public final DownloadType downloadType;
	/** 文件存储根目录地址 */
	public final String savePath;
	
	/** 当前下载的字节数 */
	protected long downloadedBytes = 0;
	/** 下载目标字节数 */
	protected long totalBytes = 0;
	
	protected boolean extracted;
	
	/** 拥有者uin */
	public final long ownerUin;
	/** 下载信息路径信息 */
	public final DownloadPathInfo pathInfo;
	/** 文件在文件系统(sdcard)上存储的路径 */
	protected String filePath;
	/** 文件名 */
	protected String fileName;
	/** 文件在远程文件树的目录 */
	protected String fileDir;
	/** 文件扩展名 */
	protected String fileExt;
	
	/** 针对该下载对象注册的多个JobListener */
	protected ArrayList<DownloadJobListener> listeners;
	/** 针对该下载对象的进度通知 */
	protected DownloadProgressListener progressListener;

	private boolean skipNetCheck;
	/** 文件的md5 */
	protected String fileMd5;
	
	
	public DownloadJobContext(long ownerUin, String fileKey, DownloadType downloadType, String savePath) {
		this.ownerUin = ownerUin;
		this.downloadType = downloadType;
		this.savePath = savePath;
		this.jobId = computeJobIdForType(fileKey, downloadType, savePath);
		this.pathInfo = new DownloadPathInfo(ownerUin, downloadType);
	}
	
	public DownloadJobContext(long ownerUin, String fileKey, DownloadType downloadType,
            boolean skipNetCheck, String savePath) {
        this(ownerUin,fileKey,downloadType,savePath);
        this.skipNetCheck = skipNetCheck;
    }
	
	public static long computeJobId(String fileKey, String savePath) {
		return computeJobIdForType(fileKey, DownloadType.ORGINAL, savePath);
	}
	
	public static long computeJobIdForType(String fileKey, DownloadType type, String savePath) {
		// The trailing separator makes "/sd/x" and "/sd/x/" give the same ID. For example, key "k"
		// with MINI and "/sd/x" hashes "k2/sd/x/". An empty path is hashed unchanged.
		if(!TextUtils.isEmpty(savePath) && !savePath.endsWith(File.separator))
			savePath += File.separatorChar;
		// The String hash is an int widened to long, so IDs span only the int range, and different
		// inputs can share an ID that equals would treat as the same job.
		return Long.valueOf((fileKey + type.getKey() + savePath).hashCode());
	}
	
	/**
	 * Returns everything before the last separator: "/sd/a/b.jpg" gives "/sd/a". Null or empty
	 * input is returned unchanged.
	 */
	public static String parentDirOf(String savePath) {
	    if (!TextUtils.isEmpty(savePath)) {
    		int index = savePath.lastIndexOf(File.separatorChar);
    		return savePath.substring(0, index);
	    }
		return savePath;
	}
	
	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}
	
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	
	public void setFileDir(String fileDir) {
		this.fileDir = fileDir;
	}
	
	public void setFileExt(String fileExt){
		this.fileExt = fileExt;
	}
	
	/** 注册下载监听器 */
	public void addListener(DownloadJobListener jobListener) {
		// The list is created lazily on the first add. Locking on this orders add, remove and
		// count against one another.
		synchronized (this) {
			if(listeners == null) {
				listeners = new ArrayList<DownloadJobListener>();
			}
			listeners.add(jobListener);
		}
	}
	/** 注销下载监听器 */
	public void removeListener(DownloadJobListener jobListener) {
		synchronized (this) {
			if(listeners != null) {
				listeners.remove(jobListener);
			}
		}
	}
	
	public int getListenerCount() {
		synchronized (this) {
			return listeners != null ? listeners.size() :0;
		}
	}
	
	public String getThumbnailSpec() {
	    // SCREEN's spec is asked of ThumbnailUtils with the application context on every call;
	    // every other type reads the fixed table.
	    return (DownloadType.SCREEN.getKey() == downloadType.getKey())
                ? ThumbnailUtils.getScreenThumbnailSpec(VelneliaApplication.getInstance()) : lookupThumbnailSpec(downloadType);
	}
	
	@Override
	public boolean equals(Object obj) {
		return (this == obj) || ((obj instanceof DownloadJobContext) && (this.jobId == ((DownloadJobContext)obj).jobId));
	}
	
	@Override
	public int hashCode() {
	    // Folds the 64-bit ID into an int the same way Long.hashCode does, which keeps hashCode
	    // consistent with equals.
	    return (int) (jobId ^ (jobId >>> 32));

	}
	
	public static String lookupThumbnailSpec(DownloadType type) {
		return thumbnailSpecs.get(type.getKey());
	}
	
	public void setSkipNetCheck(boolean isSkipNetCheck) {
		this.skipNetCheck = isSkipNetCheck;
	}
	
	public boolean isSkipNetCheck() {
		return skipNetCheck;
	}
	
	public boolean isNetAllowed() {
		// A job with skipNetCheck set may download on any network; otherwise the global monitor
		// decides.
		if(skipNetCheck)
			return true;
		else
			return NetworkMonitor.getInstance().isNetworkAllowed();
	}
}
