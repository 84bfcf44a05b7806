/*
 * Keeps a single, shared view of a user's remote disk directory tree. It tracks a current
 * directory and a filtered list of its entries, and notifies registered Android Handlers when
 * either changes. listDir is the hub: it first needs a query-user response (see queryUser), then
 * serves listings from FileInfoCache, in memory or from a json cache file, and falls back to
 * fetchDir, which picks a loader object that fills the cache. Requests to the server (query user,
 * timestamp, create directory, delete) get a header from QQDiskJsonProtoParser, go out through
 * CloudMessageSender, and carry callback objects that report back to this instance. A timer
 * repeatedly sends timestamp requests, leaving out device values equal to the last recorded ones.
 */
package com.qq.qcloud.api;

import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.qq.qcloud.QQDiskApplication;
import com.qq.qcloud.helper.CloudMessageSender;
import com.qq.qcloud.helper.ServiceCallback;
import com.qq.qcloud.proto.QQDiskJsonProto.DirAttr;
import com.qq.qcloud.proto.QQDiskJsonProto.DirCreateReqMessage;
import com.qq.qcloud.proto.QQDiskJsonProto.DirCreateReqMessage.DirCreateReqBody;
import com.qq.qcloud.proto.QQDiskJsonProto.DirDeleteReqMessage;
import com.qq.qcloud.proto.QQDiskJsonProto.DirDeleteReqMessage.DirDeleteReqBody;
import com.qq.qcloud.proto.QQDiskJsonProto.FileDeleteReqMessage;
import com.qq.qcloud.proto.QQDiskJsonProto.FileDeleteReqMessage.FileDeleteReqBody;
import com.qq.qcloud.proto.QQDiskJsonProto.GetTimestampReqMessage;
import com.qq.qcloud.proto.QQDiskJsonProto.GetTimestampReqMessage.GetDiskTimestampReqBody;
import com.qq.qcloud.proto.QQDiskJsonProto.GetTimestampRspMessage;
import com.qq.qcloud.proto.QQDiskJsonProto.QueryUserReqMessage;
import com.qq.qcloud.proto.QQDiskJsonProto.QueryUserRspMessage;
import com.qq.qcloud.proto.QQDiskJsonProtoParser;
import com.qq.qcloud.proto.QQDiskJsonProtoParser.CMD;
import com.qq.qcloud.ps.backup.PhotoBackupHelper;
import com.qq.qcloud.util.NetworkUtil;
import com.qq.qcloud.wt.service.WifiTransferManager;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * remote file system.
 * 
 */
public final class RemoteFile implements FileNodeSource {

	/**
	 * Created on the first getInstance call and then reused.
	 */
	private static RemoteFile instance = null;

	/**
	 * Handlers that receive change messages; addListener keeps out duplicates, and the list is not
	 * synchronized.
	 */
	private List<Handler> listeners = new ArrayList<Handler>();

	/**
	 * Filtered children of the current directory; stays null until the first updateNodes, so
	 * readers go through getCurNodes.
	 */
	private List<FileInfo> nodes;

	/**
	 * Current directory, used as a cache key; directory paths end with "/" and the root is "/".
	 */
	String dirPath;
	/**
	 * Minimum number of seconds between disk saves in cacheFileInfo.
	 */
	private static long cacheIntervalSec = 3;

	/**
	 * When set, fetchDir uses OfflineDirLoader, and listDir stops serving cached listings
	 * directly.
	 */
	boolean offlineMode = false;

	FileInfoCache fileCache = null;

	QQDiskApplication app = null;

	/**
	 * Time in milliseconds of the last save made by cacheFileInfo; 0 until the first save.
	 */
	private long lastCacheTime = 0;
	CloudMessageSender cloudSender = null;

	/**
	 * Set by listDir when the listed directory's parent key equals the user's root key.
	 */
	String mainDirPath;
	/**
	 * Static, so every instance shares it; rebuilt by initCachePath.
	 */
	static String fsCachePath = null;
	/**
	 * Static and replaced only while holding lock in startTimestampTimer.
	 */
	static Timer timer = null;
	/**
	 * Query-user response; while null, listDir starts a query instead of listing, and reset sets
	 * it back to null.
	 */
	QueryUserRspMessage userRsp;
	/**
	 * Directories waiting for the background batch query, keyed by directory key; listDir adds a
	 * key only when it is absent.
	 */
	ConcurrentHashMap<String, DirEntryRecord> pendingDirs = new ConcurrentHashMap<String, DirEntryRecord>();
	static final Integer ONE = 1;

	/**
	 * This field and the ones up to lastWifiFlag are compared in sendTimestampReq; null or -1
	 * means nothing is recorded yet, so the first request carries those values.
	 */
	String lastApMac = null;
	String lastApName = null;
	int devType = -1;
	String lastLocalMac = null;
	int lastPhotoCnt = -1;
	int lastPhotoFlag = -1;
	int lastWifiFlag = -1;
	/**
	 * Guards replacing the static timer.
	 */
	Object lock = new Object();

	private static final Logger logger = LoggerFactory.getLogger("RemoteFile");

	/**
	 * Private, so getInstance is the only way to get an instance; it starts at the root and builds
	 * the cache directory.
	 */
	private RemoteFile(QQDiskApplication application) {

		this.app = application;
		this.fileCache = new FileInfoCache(this.app);
		this.cloudSender = CloudMessageSender.getInstance();

		logger.debug("init");
		this.dirPath = "/";
		initCachePath();
	}

	/**
	 * Synchronized, so concurrent first calls create only one instance; later calls ignore their
	 * argument.
	 */
	public static synchronized RemoteFile getInstance(
			QQDiskApplication application) {
		if (null == instance) {
			instance = new RemoteFile(application);
		}
		return instance;
	}

	/**
	 * Unlike reset, this keeps the cached entries and userRsp, and only moves back to the root and
	 * rebuilds the cache path.
	 */
	public void reinit() {
		logger.debug("init");
		this.dirPath = "/";
		initCachePath();
	}

	public void refreshCachePath() {
		initCachePath();
	}

	/**
	 * Picks a loader, then returns whatever the cache holds for path once load returns. In offline
	 * mode it uses OfflineDirLoader; when the current directory is "/", DirLoader; when path
	 * equals a non-root current directory, SubDirLoader; otherwise DirLoader.
	 */
	private List<FileInfo> fetchDir(String path) {
		if (this.offlineMode) {
			new OfflineDirLoader(this).load(path);
		} else {
			if (this.dirPath.equals("/")) {
				new DirLoader(this).load(path);
			} else {
				if (path == this.dirPath || path.equals(this.dirPath)) {
					new SubDirLoader(this).load(path);
				} else {
					new DirLoader(this).load(path);
				}
			}
		}
		return this.fileCache.getChildren(path);
	}

	/**
	 * Copies the user's keys into the application. When bSync is false it also adds root and
	 * main-directory entries to the cache and lists a directory; when bSync is true only the
	 * application fields change.
	 */
	void applyUserConfig(String path, boolean bSync) {
		try {
			if (userRsp != null) {
				app.setUserRspBody(userRsp.getRsp_body());
				app.setRootKey(userRsp.getRsp_body().getRoot_key());
				app.setMainKey(userRsp.getRsp_body().getMain_key());
				if(!bSync)
				{
					// For the root, e.g. main directory name "disk": the root entry is cached
					// under "/", the main entry under "/disk/" with parent "/", and both of that
					// entry's parent keys are the root key.
					if (path == null || path.equals("/")) {

						if (!fileCache.isCached("/")) {
							FileInfo fi = UserRootInfoBuilder.buildRootInfo(userRsp);
							this.fileCache
									.putFileInfo("/", null, fi);
						}
						String keyPath = "/" + userRsp.getRsp_body().getMain_dir_name()
								+ "/";
						FileInfo mainInfo = new FileInfo();
						mainInfo.setName(userRsp.getRsp_body().getMain_dir_name());
						mainInfo.type = "dir";
						mainInfo.ppdirKey = mainInfo.pdirKey = userRsp.getRsp_body()
								.getRoot_key();
						mainInfo.key = userRsp.getRsp_body().getMain_dir_key();
						mainInfo.createTime = userRsp.getRsp_body().getUser_ctime();
						mainInfo.modTime = userRsp.getRsp_body().getUser_ctime();
						if (!fileCache.isCached(keyPath)) {
							fileCache.putFileInfo(keyPath, "/", mainInfo);
						}
						// Writes the root entry through the cache's save path before listing the
						// main directory.
						this.fileCache.saveEntry(this.fileCache.getEntry("/"));
						listDir(keyPath);

					}

					else {
						// Other paths get a root-style entry cached under that path, but the
						// reload that follows lists the current directory, not path.
						if (!fileCache.isCached(path)) {

							FileInfo fi = UserRootInfoBuilder.buildRootInfo(userRsp);
							this.fileCache
								.putFileInfo(path, null, fi);
						}
						reloadCurrentDir();
					}
				}
			}
		} catch (Exception e) {
			logger.warn(Log.getStackTraceString(e));
		}
	}

	public void reloadCurrentDir() {
		updateNodes(listDir(this.dirPath));
	}

	/**
	 * Loads the json cache file only when the directory is not already in memory, then publishes
	 * and notifies even if the list is empty.
	 */
	public synchronized void loadCurrentDirFromCache() {
		if (!this.fileCache.isCached(this.dirPath)
				&& new File(FileInfoCache.getCacheFilePath(this.dirPath)).exists()) {
			this.fileCache.loadFromJsonFile(this.dirPath);
		}
		updateNodes(this.fileCache.getChildren(this.dirPath));
		notifyChange();
	}

	@Override
	public List<FileInfo> getCurNodes() {
		// Never returns null; before the first update it hands out a new empty list.
		return nodes == null ? new ArrayList<FileInfo>() : nodes;
	}

	/**
	 * Keeps only directories and files whose curSize has reached fileSize. Null or empty input
	 * replaces nodes with a new empty list; any exception is logged and leaves nodes as it was.
	 */
	void updateNodes(List<FileInfo> list) {
		try {
			if (this.nodes == null)
				this.nodes = new ArrayList<FileInfo>();
			if (list == null || list.isEmpty()) {
				this.nodes = new ArrayList<FileInfo>();
			} else {
				if (list == this.nodes && list.size() == this.nodes.size())
					return;
				// The input is copied first because it can be nodes itself (listDir may return
				// getCurNodes, and changeDir feeds that back here), and clearing nodes would then
				// empty the source.
				List<FileInfo> tList = new ArrayList<FileInfo>();
				List<FileInfo> nList = new ArrayList<FileInfo>();
				tList.addAll(list);
				for (int i = 0; i < tList.size(); i++) {
					FileInfo info = tList.get(i);
					if ((info != null)
							&& ((info.isDir()) || (info.isFile() && info.curSize >= info.fileSize))) {
						nList.add(info);
					}
				}
				this.nodes.clear();
				this.nodes.addAll(nList);
			}
		} catch (Exception e) {
			logger.warn(Log.getStackTraceString(e));
		}
	}

	/**
	 * A synchronous query skips the cached response and only refreshes the application's user
	 * fields when the reply arrives.
	 */
	public void reloadUserInfo() {
		 queryUser(null, true);
	}

	/**
	 * Uses the on-disk response only; no network request is made.
	 */
	public void loadUserConfig() {
		try {
			if (FileInfoCache.hasUserRspCache()) {
				userRsp = fileCache.loadUserRsp();
				applyUserConfig("/", false);
			}
		} catch (Exception e) {
			logger.debug("loadUserConfig");
			logger.debug(Log.getStackTraceString(e));
		}
	}

	/**
	 * When a cached response exists and bSync is false, it is applied at once. A network query is
	 * then sent whenever connected. With neither a cache nor a network, handlers get -2006; with a
	 * cache but no network nothing more happens.
	 */
	public void queryUser(String path, boolean bSync) {
		boolean isAvailable = FileInfoCache.hasUserRspCache();
		if (isAvailable && !bSync ) {
			userRsp = fileCache.loadUserRsp();
			applyUserConfig(path,bSync);
		}
		boolean isNetworkConnected = NetworkUtil.isConnected(app);
		if (!isAvailable &&!isNetworkConnected){
			notifyHandlers(-2006);
		} else {
			if (isNetworkConnected) {

				QueryUserReqMessage req = new QueryUserReqMessage();
				req.setServiceCallback(new QueryUserCallback(this, path,bSync));

				QQDiskJsonProtoParser parser = new QQDiskJsonProtoParser();

				parser.setCmd(CMD.QUERY_USER);
				req.setReq_header(parser.getCloudMessageReqHeader(this.app
						.getSession()));

				this.cloudSender.send(CMD.QUERY_USER, req);

			}
		}
	}

	/**
	 * Applies fields only when the header's ret is 0. If the number strings fail to parse, the
	 * exception is logged and later fields stay unset; e.g. a valid timestamp with a bad
	 * used-space string updates the timestamp but not the counts.
	 */
	void onTimestampRsp(Object rsp) {
		try {
			GetTimestampRspMessage message = (GetTimestampRspMessage) rsp;
			if (message != null && message.getRsp_header() != null
					&& message.getRsp_header().getRet() == 0) {
				String timestamp = message.getRsp_body().getTimestamp();
				if (timestamp != null) {
					this.app.getUserInfo().setTimestamp(Long.parseLong(timestamp));
				}
				String usedSpace = message.getRsp_body().getUsed_space();
				if (usedSpace != null) {
					this.app.getUserInfo().setUsedSpace(Long.parseLong(usedSpace));
				}
				int fileCount = message.getRsp_body().getFile_count();
				this.app.getUserInfo().setFileCount(fileCount);
				int dirCount = message.getRsp_body().getDir_count();
				this.app.getUserInfo().setDirCount(dirCount);
			}
		} catch (Exception e) {
			logger.warn(Log.getStackTraceString(e));
		}
	}

	/**
	 * Cancels any previous timer, because a cancelled java.util.Timer cannot be reused, then
	 * schedules at once with a period of interval × 1000 ms, e.g. 60 s gives 60000 ms. Without
	 * user info the old timer is still cancelled and none replaces it.
	 */
	void startTimestampTimer() {
		synchronized (this.lock) {
			if (timer != null) {
				timer.cancel();
			}
			if (this.app.getUserInfo() != null) {
				timer = new Timer("GetUserTimestamp");
				timer.schedule(new TimestampTask(this), 0L,
						this.app.getUserInfo().getTimestampInterval() * 1000);
			}
		}
	}

	/**
	 * Runs only when connected and user info exists. The BSSID is lower-cased with colons turned
	 * into dashes, e.g. "AA:BB:CC" becomes "aa-bb-cc". The request goes through sendBackground,
	 * and the callback receives the values that were sampled.
	 */
	void sendTimestampReq() {
		try {
			String apName = null;
			int wifiFlag = 0;
			if (NetworkUtil.isConnected(this.app) && this.app.getUserInfo() != null) {
				WifiInfo connectionInfo = ((WifiManager) this.app
						.getSystemService("wifi")).getConnectionInfo();
				String apMac;
				if (connectionInfo != null && connectionInfo.getBSSID() != null) {
					apMac = connectionInfo.getBSSID().toLowerCase().replaceAll(":", "-");
				} else {
					apMac = null;
				}
				WifiInfo ssidInfo = ((WifiManager) this.app
						.getSystemService("wifi")).getConnectionInfo();
				if (ssidInfo != null && ssidInfo.getSSID() != null) {
					apName = ssidInfo.getSSID();
				}
				String localMac = this.app.getLocalMac();
				int photoCnt = PhotoBackupHelper.getPhotoCount(this.app);
				int photoFlag;
				if (PhotoBackupHelper.isBackupEnabled(this.app)) {
					photoFlag = 1;
				} else {
					photoFlag = 0;
				}
				if (WifiTransferManager.getInstance().isRunning()) {
					wifiFlag = 1;
				}

				GetTimestampReqMessage req = new GetTimestampReqMessage();
				req.setServiceCallback(new TimestampCallback(this, apMac, apName,
						localMac, photoCnt, photoFlag, wifiFlag));

				QQDiskJsonProtoParser parser = new QQDiskJsonProtoParser();

				parser.setCmd(CMD.GET_TIMESTAMP);
				req.setReq_header(parser.getCloudMessageReqHeader(this.app.getSession()));

				GetDiskTimestampReqBody body = new GetDiskTimestampReqBody();
				body.setLocal_timestamp(String.valueOf(this.app.getUserInfo().getTimestamp()));
				// values equal to the last known ones are left out of the request
				if (apMac != null && !apMac.equals(this.lastApMac)) {
					body.setAp_mac(apMac);
				}
				if (apName != null && !apName.equals(this.lastApName)) {
					body.setAp_name(apName);
				}
				// dev_type is a constant 1, sent while devType is not yet 1.
				if (this.devType != 1) {
					body.setDev_type(1);
				}
				if (localMac != null && !localMac.equals(this.lastLocalMac)) {
					body.setLocal_mac(localMac);
				}
				if (photoCnt != this.lastPhotoCnt) {
					body.setPhoto_cnt(photoCnt);
				}
				if (photoFlag != this.lastPhotoFlag) {
					body.setPhoto_flag(photoFlag);
				}
				if (wifiFlag != this.lastWifiFlag) {
					body.setWifi_flag(wifiFlag);
				}
				req.setReq_body(body);
				this.cloudSender.sendBackground(CMD.GET_TIMESTAMP, req);
			}
		} catch (Exception e) {
			logger.warn(Log.getStackTraceString(e));
		}
	}

	/**
	 * Checks the local cache only, never the server. With current "/a/" and name "b", the path
	 * "/a//b/" collapses to "/a/b/".
	 */
	public boolean hasDir(String dirName) {
		String parent = this.getCurrentPath();
		String path = parent + "/" + dirName + "/";
		path = path.replace("//", "/");

		FileInfo myInfo = this.fileCache.getFileInfo(path);
		return !(myInfo == null);
	}

	/**
	 * Same as hasDir, but without a trailing slash, so it matches file keys.
	 */
	public boolean hasFile(String path) {
		String parent = this.getCurrentPath();
		path = parent + "/" + path;
		path = path.replace("//", "/");

		FileInfo myInfo = this.fileCache.getFileInfo(path);
		return !(myInfo == null);
	}

	@Override
	public String getCurrentPath() {
		return this.dirPath;
	}

	/**
	 * For "/a/b/" the last slash inside "/a/b" is at 2, so the name is "b". For "/" the position
	 * is -1, which gives "/" back unchanged.
	 */
	public String getCurrentDirName() {
		int pos = this.dirPath.substring(0, this.dirPath.length() - 1)
				.lastIndexOf("/");
		String name = this.dirPath.substring(pos + 1, this.dirPath.length() - 1)+"/";

		if (name.endsWith("/") && !name.equals("/")) {
			return name.substring(0, name.length() - 1);
		}
		return name;
	}

	public void addListener(Handler handler) {
		if (!this.listeners.contains(handler)) {
			this.listeners.add(handler);
		}
	}

	public void removeListener(Handler handler) {
		if (this.listeners.contains(handler))
			this.listeners.remove(handler);
	}

	private void notifyChange() {
		this.notifyHandlers(0);
	}

	/**
	 * Each non-null Handler gets a message of what 4352, with the code stored under "ret" in its
	 * data bundle; sendMessage queues it for the handler's own thread.
	 */
	public void notifyHandlers(int reTyCode) {
		if (this.listeners == null)
			return;

		for (int i = 0; i < this.listeners.size(); i++) {
			Handler h = this.listeners.get(i);
			if (h != null) {
				Message msg = h
						.obtainMessage(4352);
				msg.getData().putInt("ret", reTyCode);
				h.sendMessage(msg);
			}
		}
	}

	/**
	 * If there is no user response or user info, this starts a query and returns the children of
	 * the current directory, not of path. If path has no cached info it returns null. If the path
	 * is cached and online it publishes the cached children, makes path current, notifies, and
	 * refetches only when needed. Otherwise it fetches, without changing dirPath here.
	 */
	final List<FileInfo> listDir(String path) {
		logger.debug("list, path: " + path);

		List<FileInfo> myList = null;

		if (userRsp == null || app.getUserInfo() == null ){
			queryUser(path,false);
			logger.debug("list 1");
			myList = this.fileCache.getChildren(this.dirPath);
			return myList;
		}

		// local entries are only looked at when the dir is cached or has a json cache file
		if (this.fileCache.isCached(path)
				|| new File(FileInfoCache.getCacheFilePath(path)).exists()) {
			if (this.fileCache.isCached(path) == false
					&& new File(FileInfoCache.getCacheFilePath(path)).exists()) {
				logger.debug("list:loadCacheFromJsonFile");
				this.fileCache.loadFromJsonFile(path);
			}

			List<FileInfo> nodeList = new ArrayList<FileInfo>();
			nodeList.addAll(this.fileCache.getChildren(path));
			for (FileInfo node : nodeList) {
				if (node == null || !node.isDir())
					continue;

				if (!this.pendingDirs.containsKey(node.key)) {
					this.pendingDirs.put(node.key, new DirEntryRecord(node.path,
							node.key, node.pdirKey, node.modTime));
				}
			}

			// Starts a new batch thread whenever anything is pending, including entries left over
			// from earlier calls.
			if (this.pendingDirs.size() > 0) {
				logger.debug("list:BatDirQuery");
				Runnable r = new BatchTaskRunner(
						new BatchDirQuery(this));
				new Thread(r).start();
			}
		}
		
		
		if (path.equals("/")) {
			if (!this.fileCache.isCached(path)){
			FileInfo fi = UserRootInfoBuilder.buildRootInfo(userRsp);
			this.fileCache
					.putFileInfo(path, null, fi);

			}
		}
		FileInfo myInfo = this.fileCache.getFileInfo(path);
		
		if (myInfo == null) {
			logger.warn("list myInfo is null.");
			return null;
		} else if (this.fileCache.isCached(path)
				&& !this.offlineMode) {
			logger.debug("list 2.");
			updateNodes(this.fileCache.getChildren(path));
			this.dirPath = path;
			if (myInfo.pdirKey.equals(app.getUserInfo().getRootKey()))
				mainDirPath = myInfo.path;
			notifyChange();

			// For example, dirTime 100 and useTime 120 trigger a refetch; a useTime of 0 means no
			// server timestamp yet, so that alone never triggers one.
			long dirTime = myInfo.cacheTime;
			long useTime = app.getUserInfo().getTimestamp();
			if (NetworkUtil.isConnected(app)
					&& useTime != 0 && dirTime != useTime) {
				logger.info("user timestamp changed" + "(dirTime:" + dirTime
						+ ",useTime:" + useTime + "), " + "to get list info");

				// reget the dir change from remote server.
				logger.debug("list 3.");
				myList = fetchDir(path);
			} else {
				// An empty filtered list is also refetched, since it may only hold incomplete
				// files or nothing yet.
				if (this.getCurNodes().size() <= 0)
				{
					logger.debug("list 4.");
					myList = fetchDir(path);
				}
				else
				{ logger.debug("list 5.");
				myList = this.getCurNodes();
				}
			}
			return myList;
		}
		
		logger.debug("list 6.");
		myList = fetchDir(path);
		return myList;
	}

	public boolean isCached(String path) {
		return this.fileCache.isCached(path);
	}

	public static boolean isLoggedIn() {
		return FileInfoCache.hasUserRspCache();
	}

	public static boolean hasCacheFile(String path) {
		return new File(FileInfoCache
				.getCacheFilePath(path))
				.exists();
	}

	public FileInfo getFileInfo(String path) {
		return this.fileCache.getFileInfo(path);
	}

	public List<FileInfo> getCachedNodes(String path) {
		return this.fileCache.getChildren(path);
	}

	/**
	 * Every call adds to the cache and raises the user's file count by one, but saves at most once
	 * per interval. With an interval of 3 s, calls at 0 ms, 1000 ms and 3500 ms after a save give
	 * no save, no save, then a save. The saved entry is the one under the second argument, which
	 * the other putFileInfo calls here use as the parent path.
	 */
	public RemoteFile cacheFileInfo(String parentPath, String path, FileInfo info) {
		long curTime = System.currentTimeMillis();
		this.fileCache.putFileInfo(parentPath, path, info);

		if (curTime - this.lastCacheTime >= (cacheIntervalSec * 1000)) {
			this.fileCache.saveEntry(this.fileCache.getEntry(path));
			this.lastCacheTime = curTime;
		}
		if (this.app != null && this.app.getUserInfo() != null) {
			this.app.getUserInfo()
			.setFileCount(this.app.getUserInfo().getFileCount() + 1);
		}
		return this;
	}

	public RemoteFile removeCached(FileInfo info) {
		this.fileCache.removeFileInfo(info);
		return this;
	}

	/**
	 * Builds the root path plus ".cache/.fscache/", adding the uin and "/" when the uin is
	 * positive, e.g. ".../.cache/.fscache/12345/". Exceptions are logged and the previous static
	 * value is returned.
	 */
	private String initCachePath() {

		try {
			long uid = this.app.getUin();
			fsCachePath = LocalFile.getInstance(this.app).getRootPath()
					+ ".cache/.fscache/";
			if (uid > 0) {
				fsCachePath += "" + this.app.getUin() + "/";
			}
			logger.info("getFileStystemCachePath,path:" + fsCachePath);
			File cacheDir = new File(fsCachePath);
			if (!cacheDir.exists()) {
				cacheDir.mkdirs();
			}
		} catch (NullPointerException e) {
			logger.warn(Log.getStackTraceString(e));
		} catch (Exception e) {
			logger.warn(Log.getStackTraceString(e));
		}
		return fsCachePath;
	}

	/**
	 * Returns false at the root, when not logged in, or when the current directory is not cached.
	 * True only means the request was sent; the outcome reaches DirCreateCallback.
	 */
	public boolean createDir(String dirName) {
		boolean sent = false;

		if (userRsp != null && !this.dirPath.equals("/")) {
			String keyPath = getCurrentPath();
			final FileInfo myInfo = this.fileCache
					.getFileInfo(keyPath);

			if (myInfo == null) {
				return false;
			}

			CloudMessageSender sender = this.app
					.getCloudSender();

			DirCreateReqMessage req = new DirCreateReqMessage();
			req.setServiceCallback(new DirCreateCallback(this, myInfo, dirName,
					req));

			QQDiskJsonProtoParser parser = new QQDiskJsonProtoParser();

			parser.setCmd(CMD.DIR_CREATE);
			req.setReq_header(parser.getCloudMessageReqHeader(this.app.getSession()));

			DirAttr dirAttr = new DirAttr(dirName, null);
			req.setReq_body(new DirCreateReqBody(myInfo.key, myInfo.pdirKey,
					dirAttr));
			sender.send(CMD.DIR_CREATE, req);
			sent = true;

		}

		return sent;
	}

	public RemoteFile updateCacheTime(String path, long cacheTime) {
		this.fileCache.setCacheTime(path, cacheTime);
		return this;
	}

	/**
	 * Files go through sendFileDelete and directories through DIR_DELETE. In both cases DeleteTask
	 * starts on a new thread right away without waiting for the server reply, so this returns true
	 * for any non-null info.
	 */
	public boolean deleteNode(FileInfo info) {
		if(info==null) return false;
		
		if(info.isFile())
		{
			FileDeleteCallback callBack = new FileDeleteCallback(this,null,info) ;
			sendFileDelete(info, callBack);
		}
		else 
		{
			DirDeleteCallback callBack = new DirDeleteCallback(this,info) ;
			
			CloudMessageSender sender = this.app
					.getCloudSender();

			DirDeleteReqMessage req = new DirDeleteReqMessage();
			req.setServiceCallback(callBack);

			QQDiskJsonProtoParser parser = new QQDiskJsonProtoParser();

			parser.setCmd(CMD.DIR_DELETE);
			req.setReq_header(parser.getCloudMessageReqHeader(this.app.getSession()));

			req.setReq_body(new DirDeleteReqBody(info.key, info.pdirKey,info.ppdirKey));
			sender.send(CMD.DIR_DELETE, req);
		}
		
		Runnable r = new DeleteTask(this, info) ;
		new Thread(r).start();
		return true;
	}

	/**
	 * Wraps the caller's callback so that FileDeleteCallback handles the reply along with the
	 * caller.
	 */
	public RemoteFile deleteFileAsync(FileInfo info, ServiceCallback callBack) {
		FileDeleteCallback delCallback = new FileDeleteCallback(this, callBack,
				info);
		sendFileDelete(info, delCallback);
		return this;
	}

	public RemoteFile sendFileDelete(FileInfo info, ServiceCallback callBack) {
		CloudMessageSender sender = this.app
				.getCloudSender();

		FileDeleteReqMessage req = new FileDeleteReqMessage();
		req.setServiceCallback(callBack);

		QQDiskJsonProtoParser parser = new QQDiskJsonProtoParser();

		parser.setCmd(CMD.FILE_DELETE);
		req.setReq_header(parser.getCloudMessageReqHeader(this.app.getSession()));

		req.setReq_body(new FileDeleteReqBody(info.pdirKey, info.ppdirKey,
				info.key, info.getName()));
		sender.send(CMD.FILE_DELETE, req);
		return this;
	}

	/**
	 * Clearing userRsp makes the next listDir query the user again; listeners get an empty list
	 * and a change notice.
	 */
	public RemoteFile reset() {
		this.fileCache.clear();
		userRsp = null;
		logger.debug("init");
		this.dirPath = "/";
		this.initCachePath();
		updateNodes(new ArrayList<FileInfo>());
		
		notifyChange();
		return this;
	}

	/**
	 * "." is refused. ".." goes to the parent: "/a/b/" becomes "/a/" and "/a/" becomes "/". Other
	 * names are made absolute from the current directory, so "c" at "/a/" becomes "/a/c/", and
	 * these return true whether or not the listing succeeds.
	 */
	public boolean changeDir(String dirName) {

		logger.debug("changDir, dirName: " + dirName);

		if (dirName.equals(".") || dirName.equals("./"))
			return false;
		else if (dirName.equals("..") || dirName.equals("../")) {
			// 返回上一级
			logger.debug("goParentDir");
			if (this.dirPath.equals("/")) {
				return false;
			}
			String tmp = this.dirPath;
			int pos = tmp.substring(0, tmp.length() - 1).lastIndexOf("/");
			String path = "/";
			if (pos != 0)
				path = this.dirPath.substring(0, pos) + "/";

			FileInfo myInfo = this.fileCache.getFileInfo(path);
			if (myInfo == null || myInfo.key == null || myInfo.pdirKey == null)
				return false;

			// An entry whose key equals its own parent key is not entered.
			if (myInfo.key.equals(myInfo.pdirKey))
				return false;

			this.dirPath = path;
			updateNodes(listDir(this.dirPath));
			notifyChange();
			return true;
		} else {
			if (!dirName.endsWith("/")) {
				dirName += "/";
			}
			if (!dirName.startsWith("/")) {
				dirName = this.dirPath + dirName;
			}
			// Only a cached target becomes current here; for an uncached one, listDir fetches but
			// dirPath is left as it is.
			if (this.fileCache.isCached(dirName)) {

				updateNodes( listDir(dirName));				
				this.dirPath = dirName;
				notifyChange();
			}
			else 
				listDir(dirName);
			return true;
		}
	}

	public boolean isRoot() {
		return this.dirPath.equals("/");
	}

	/**
	 * With no cached info this returns true, and with a null parent key false. Otherwise it
	 * compares the parent and grandparent keys, so the main directory set up by applyUserConfig,
	 * whose keys are both the root key, counts as top.
	 */
	public boolean isTopDir() {
		try {
			String keyPath = this.dirPath;
			FileInfo myInfo = this.fileCache.getFileInfo(keyPath);

			if (myInfo == null)
				return true;

			if (myInfo.pdirKey == null)
				return false;

			return myInfo.pdirKey.equals(myInfo.ppdirKey);
		} catch (Exception e) {
			logger.warn(Log.getStackTraceString(e));
		}

		return false;
	}

	public int getNodeCount() {
		return (this.getCurNodes() == null) ? 0 : this.getCurNodes().size();
	}

	public void setOfflineMode(boolean mode) {
		this.offlineMode = mode;
	}

	/**
	 * Unit stored by the cache, pairing one FileInfo with its children; children stays null until
	 * a list is set, and toString then reports 0.
	 */
	public static class FileEntry implements Serializable {

		private static final long serialVersionUID = 1L;
		FileInfo fileInfo;
		List<FileInfo> children = null;

		public FileEntry() {

		}

		public FileEntry(FileInfo info) {
			this.fileInfo = info;
			this.setChildren(null);
		}

		List<FileInfo> getChildren() {
			return this.children;
		}

		void setChildren(List<FileInfo> list) {
			this.children = list;
		}

		@Override
		public String toString() {
			int childNum = 0;
			if (this.children != null)
				childNum = this.children.size();

			return this.fileInfo + "#childnum=" + childNum;
		}
	}

}
