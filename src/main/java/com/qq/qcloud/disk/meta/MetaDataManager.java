package com.qq.qcloud.disk.meta;

import android.os.Handler;
import android.os.Message;

import com.qq.qcloud.AppContext;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.api.FileInfo;
import com.qq.qcloud.meta.config.UserConfig;
import com.qq.qcloud.proto.VelneliaClient;
import com.qq.qcloud.proto.helper.ProtoException;
import com.qq.qcloud.proto.helper.QQDiskReqArg;
import com.qq.qcloud.utils.PathUtils;
import com.qq.qcloud.utils.PreferenceUtil;
import com.qq.qcloud.utils.StringUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import app.channel.CmdChannel;
import pb.BytesValue;

/**
 * The older disk screens' view of the account's folders: the listing of each folder seen so far,
 * by path, and the folder the user stands in. A refresh drops the listing of the current folder
 * and tells the added handlers (message {@link #MSG_REFRESH}) to load it again; save keeps the
 * current folder for the next start.
 */
public class MetaDataManager {

    /** what of the message that asks the screens to load the current folder again. */
    public static final int MSG_REFRESH = 1000;

    /**
     * what of the message that tells the screens the current folder's listing changed; its data
     * holds under "ret" 0, or the server's error code when the load or the new folder failed.
     */
    public static final int MSG_CONTENT_CHANGED = 4352;

    private static final String PREF_CURRENT_PATH = "qqdisk.meta.current_path";

    private static MetaDataManager instance;

    private final Map<String, List<FileInfo>> listings = new HashMap<>();
    private final List<Handler> handlers = new CopyOnWriteArrayList<>();
    private String currentPath;
    private boolean needRefresh;
    /** Each folder reached so far (its key, parent key and path), by path; "/" is the root. */
    private final Map<String, FileInfo> dirs = new HashMap<>();
    private boolean forceUpdate;
    /** The data version of the app (see AppContext.getDataVersion) each listing was loaded at, by path. */
    private final Map<String, Long> loadedVersions = new HashMap<>();
    /** Rises with each cancelLoading; a load started before it tells no handler. */
    private int loadGeneration;
    /** The account whose folders are held. */
    private long accountUin = AppContext.getInstance().getUin();

    private MetaDataManager() {
        currentPath = PreferenceUtil.getString(PREF_CURRENT_PATH, "/");
    }

    public static synchronized MetaDataManager getInstance(AppContext appContext) {
        if (instance == null) {
            instance = new MetaDataManager();
        }
        return instance;
    }

    public void addHandler(Handler handler) {
        if (handler != null && !handlers.contains(handler)) {
            handlers.add(handler);
        }
    }

    public void removeHandler(Handler handler) {
        handlers.remove(handler);
    }

    public synchronized void setNeedRefresh(boolean needRefresh) {
        this.needRefresh = needRefresh;
    }

    public synchronized String getCurrentPath() {
        return currentPath;
    }

    /** The listing of the current folder as last loaded; empty before the first load. */
    public synchronized List<FileInfo> getCurNodes() {
        List<FileInfo> nodes = listings.get(currentPath);
        return nodes != null ? nodes : new ArrayList<FileInfo>();
    }

    /** Takes a folder's listing as the server gave it. */
    public synchronized void putNodes(String path, List<FileInfo> nodes) {
        listings.put(path, new ArrayList<FileInfo>(nodes));
        loadedVersions.put(path, AppContext.getInstance().getDataVersion());
    }

    /** Whether the listing of dir, as loaded, holds an entry called name. */
    public synchronized boolean isFileExist(String dir, String name) {
        List<FileInfo> nodes = listings.get(dir);
        if (nodes == null || name == null) {
            return false;
        }
        for (FileInfo info : nodes) {
            if (name.equalsIgnoreCase(info.getName())) {
                return true;
            }
        }
        return false;
    }

    public void refresh() {
        synchronized (this) {
            listings.remove(currentPath);
            needRefresh = false;
        }
        for (Handler handler : handlers) {
            handler.sendEmptyMessage(MSG_REFRESH);
        }
    }

    public synchronized void save() {
        PreferenceUtil.putString(PREF_CURRENT_PATH, currentPath);
    }

    /** Takes the account's root folder from the signed-in user's info; an unknown folder goes back to the root. */
    public synchronized void init() {
        UserConfig.UserInfo user = VelneliaApplication.getInstance().getUserInfo();
        // Before sign-in there is no root to take; the folders stay unknown until init runs signed in.
        if (user == null) {
            return;
        }
        FileInfo root = new FileInfo();
        root.setName("/");
        root.type = "dir";
        root.path = "/";
        root.key = user.getRootDirKey();
        dirs.put("/", root);
        if (!dirs.containsKey(currentPath)) {
            currentPath = "/";
        }
    }

    public synchronized boolean isRoot() {
        return "/".equals(currentPath);
    }

    /** Whether the user stands in the main folder, the top of the disk that the app shows. */
    public synchronized boolean isAtTop() {
        FileInfo dir = dirs.get(currentPath);
        return dir != null && dir.key != null
                && dir.key.equals(VelneliaApplication.getInstance().getUserInfo().getMainDirKey());
    }

    public synchronized String getCurrentDirName() {
        FileInfo dir = dirs.get(currentPath);
        return dir != null ? dir.getName() : null;
    }

    /** The folder at path, as reached so far, or null. */
    public synchronized FileInfo getFileInfo(String path) {
        return dirs.get(path);
    }

    /** The listing of the folder at path as last loaded, or null when none is held. */
    public synchronized List<FileInfo> getNodes(String path) {
        return listings.get(path);
    }

    public synchronized boolean isPathCached(String path) {
        return listings.containsKey(path);
    }

    /** Whether the folder at path is known, so that its listing can be asked for. */
    public synchronized boolean canOpenPath(String path) {
        return dirs.containsKey(path);
    }

    /** With true, the next load asks the server even when the listing is held. */
    public synchronized void setForceUpdate(boolean forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    /** Whether the current folder holds an entry called name. */
    public synchronized boolean containsName(String name) {
        return isFileExist(currentPath, name);
    }

    /** The names of the root's own folders stay theirs: no folder may take one. */
    public synchronized boolean isReservedName(String name) {
        return isFileExist("/", name);
    }

    /** Shows the current folder: the held listing, or the server's when none is held or an update is forced. */
    public void loadDirList() {
        final String path;
        synchronized (this) {
            path = currentPath;
            if (!forceUpdate && listings.containsKey(path)) {
                notifyContentChanged(0);
                return;
            }
        }
        syncPath(path);
    }

    /** Shows the current folder's held listing again, when one is held, before the server answers. */
    public void reloadCachePath() {
        synchronized (this) {
            if (!listings.containsKey(currentPath)) {
                return;
            }
        }
        notifyContentChanged(0);
    }

    /** Loads the current folder from the server again. */
    public void syncFromServer() {
        syncPath(getCurrentPath());
    }

    /** Goes into the current folder's sub-folder called name, or up with "..", and shows it. */
    public void enterDir(String name) {
        synchronized (this) {
            if ("..".equals(name)) {
                if (!"/".equals(currentPath)) {
                    currentPath = parentOf(currentPath);
                }
            } else {
                String path = childPath(currentPath, name);
                if (dirs.containsKey(path)) {
                    currentPath = path;
                }
            }
        }
        loadDirList();
    }

    /**
     * Goes to path from the root, loading each folder on the way, and shows it; where a folder on
     * the way is gone, the last one found is shown. Runs off the main thread.
     */
    public void openPath(String path) {
        String reached = "/";
        int ret = load("/");
        if (path != null) {
            for (String name : path.split("/")) {
                if (name.length() == 0 || ret != 0) {
                    continue;
                }
                String next = childPath(reached, name);
                synchronized (this) {
                    if (!dirs.containsKey(next)) {
                        break;
                    }
                }
                reached = next;
                ret = load(reached);
            }
        }
        synchronized (this) {
            currentPath = reached;
            forceUpdate = false;
        }
        notifyContentChanged(ret);
    }

    /** Makes the folder name in the current folder, then shows the current folder again. */
    public void createFolder(final String name) {
        final FileInfo parent;
        final String path;
        synchronized (this) {
            path = currentPath;
            parent = dirs.get(path);
        }
        AppContext.getInstance().getBackgroundHandler().post(new Runnable() {
            @Override
            public void run() {
                int ret = 0;
                try {
                    QQDiskReqArg.DiskDirCreateMsgReq_Arg arg = new QQDiskReqArg.DiskDirCreateMsgReq_Arg();
                    arg.setDir_name(name);
                    arg.setPdir_key(BytesValue.copyFrom(PathUtils.keyToBytes(parent.key)));
                    arg.setPpdir_key(BytesValue.copyFrom(PathUtils.keyToBytes(parent.pdirKey)));
                    CmdChannel.getInstance().<VelneliaClient.DiskDirCreateMsgRsp>sendArgSync(arg);
                    AppContext.getInstance().onDirChanged();
                    ret = load(path);
                } catch (ProtoException e) {
                    ret = e.getErrorCode();
                }
                notifyContentChanged(ret);
            }
        });
    }

    /**
     * Goes into the current folder's sub-folder called name, or up with "..", and shows it; false
     * when there is no such folder to go to.
     */
    public boolean changeDir(String name) {
        synchronized (this) {
            boolean canGo = "..".equals(name) ? !"/".equals(currentPath) : dirs.containsKey(childPath(currentPath, name));
            if (!canGo) {
                return false;
            }
        }
        enterDir(name);
        return true;
    }

    /** Whether the folder at path is loaded in full: a folder's listing comes in one answer, so a held listing is whole. */
    public synchronized boolean isDirLoaded(String path) {
        return listings.containsKey(path);
    }

    /** Where the user stands, as the screens keep it for the next visit: the current folder's path. */
    public synchronized String getNavigationState() {
        return currentPath;
    }

    /** Drops what was loaded for another account when the signed-in account changed. */
    public synchronized void checkAccount() {
        long uin = AppContext.getInstance().getUin();
        if (uin != accountUin) {
            accountUin = uin;
            listings.clear();
            dirs.clear();
            currentPath = "/";
            if (uin != 0) {
                init();
            }
        }
    }

    /** Told whether the user's config (root folders, limits) came from the server. */
    public interface UserConfigListener {
        void onUserConfigLoaded(boolean success);
    }

    /** Asks the server for the signed-in user's config and keeps it; the listener hears the answer off the main thread. */
    public void loadUserConfig(final UserConfigListener listener) {
        AppContext.getInstance().getBackgroundHandler().post(new Runnable() {
            @Override
            public void run() {
                boolean success;
                try {
                    VelneliaClient.DiskUserInfoGetMsgRsp rsp = CmdChannel.getInstance()
                            .sendArgSync(new QQDiskReqArg.DiskUserInfoGetMsgReq_Arg());
                    success = VelneliaApplication.getInstance().saveUserInfo(AppContext.getInstance().getUin(), rsp);
                    init();
                } catch (ProtoException e) {
                    success = false;
                }
                listener.onUserConfigLoaded(success);
            }
        });
    }

    /** Told the server's answer to a delete: 0 when done, else its error code. */
    public interface DeleteListener {
        void onDeleted(int ret);
    }

    /** The file listed under this key in a folder loaded so far, or null. */
    public synchronized FileInfo findFileInfo(String key) {
        for (List<FileInfo> nodes : listings.values()) {
            for (FileInfo info : nodes) {
                if (key.equals(info.key)) {
                    return info;
                }
            }
        }
        return null;
    }

    /** Deletes the file on the server, then loads its folder again; the listener hears the answer off the main thread. */
    public void deleteFile(final FileInfo file, final DeleteListener listener) {
        AppContext.getInstance().getBackgroundHandler().post(new Runnable() {
            @Override
            public void run() {
                int ret = 0;
                try {
                    VelneliaClient.DiskSimpleFileItem item = new VelneliaClient.DiskSimpleFileItem();
                    item.file_id.set(file.key);
                    item.filename.set(file.getName());
                    item.pdir_key.set(BytesValue.copyFrom(PathUtils.keyToBytes(file.pdirKey)));
                    item.setHasFlag(true);
                    QQDiskReqArg.DiskItemBatchDeleteMsgReq_Arg arg = new QQDiskReqArg.DiskItemBatchDeleteMsgReq_Arg();
                    arg.getFile_list().add(item);
                    CmdChannel.getInstance().<VelneliaClient.DiskDirFileBatchDeleteExMsgRsp>sendArgSync(arg);
                    AppContext.getInstance().onDirChanged();
                    if (file.parentPath != null) {
                        load(file.parentPath);
                    }
                } catch (ProtoException e) {
                    ret = e.getErrorCode();
                }
                listener.onDeleted(ret);
            }
        });
    }

    private void syncPath(final String path) {
        final int generation = currentGeneration();
        AppContext.getInstance().getBackgroundHandler().post(new Runnable() {
            @Override
            public void run() {
                int ret = load(path);
                synchronized (MetaDataManager.this) {
                    forceUpdate = false;
                }
                if (generation != currentGeneration()) {
                    return;
                }
                notifyContentChanged(ret);
            }
        });
    }

    /** Told the server's answer to a batch delete or move: 0 when done, else its error code. */
    public interface OperationListener {
        void onDone(int ret);
    }

    /** Deletes the files and folders on the server in one request, then loads the current folder again. */
    public void deleteFiles(final List<FileInfo> files, final OperationListener listener) {
        final String path = getCurrentPath();
        AppContext.getInstance().getBackgroundHandler().post(new Runnable() {
            @Override
            public void run() {
                int ret = 0;
                try {
                    QQDiskReqArg.DiskItemBatchDeleteMsgReq_Arg arg = new QQDiskReqArg.DiskItemBatchDeleteMsgReq_Arg();
                    for (FileInfo file : files) {
                        if (file.isDir()) {
                            VelneliaClient.DiskSimpleDirItem item = new VelneliaClient.DiskSimpleDirItem();
                            item.dir_key.set(BytesValue.copyFrom(PathUtils.keyToBytes(file.key)));
                            item.dir_name.set(file.getName());
                            item.pdir_key.set(BytesValue.copyFrom(PathUtils.keyToBytes(file.pdirKey)));
                            item.setHasFlag(true);
                            arg.getDir_list().add(item);
                        } else {
                            VelneliaClient.DiskSimpleFileItem item = new VelneliaClient.DiskSimpleFileItem();
                            item.file_id.set(file.key);
                            item.filename.set(file.getName());
                            item.pdir_key.set(BytesValue.copyFrom(PathUtils.keyToBytes(file.pdirKey)));
                            item.setHasFlag(true);
                            arg.getFile_list().add(item);
                        }
                    }
                    CmdChannel.getInstance().<VelneliaClient.DiskDirFileBatchDeleteExMsgRsp>sendArgSync(arg);
                    AppContext.getInstance().onDirChanged();
                    load(path);
                } catch (ProtoException e) {
                    ret = e.getErrorCode();
                }
                listener.onDone(ret);
            }
        });
    }

    /** Moves the files and folders, all of one folder, into the folder dest; then loads the current folder again. */
    public void moveFiles(final List<FileInfo> files, final FileInfo dest, final OperationListener listener) {
        final String path = getCurrentPath();
        AppContext.getInstance().getBackgroundHandler().post(new Runnable() {
            @Override
            public void run() {
                int ret = 0;
                try {
                    FileInfo first = files.get(0);
                    List<VelneliaClient.BatchOpDirRename> dirList = new ArrayList<VelneliaClient.BatchOpDirRename>();
                    List<VelneliaClient.BatchOpFileRename> fileList = new ArrayList<VelneliaClient.BatchOpFileRename>();
                    for (FileInfo file : files) {
                        if (file.isDir()) {
                            VelneliaClient.BatchOpDirRename item = new VelneliaClient.BatchOpDirRename();
                            item.dir_key.set(BytesValue.copyFrom(PathUtils.keyToBytes(file.key)));
                            item.dir_name.set(file.getName());
                            item.src_dir_name.set(file.getName());
                            item.setHasFlag(true);
                            dirList.add(item);
                        } else {
                            VelneliaClient.BatchOpFileRename item = new VelneliaClient.BatchOpFileRename();
                            item.file_id.set(file.key);
                            item.filename.set(file.getName());
                            item.setHasFlag(true);
                            fileList.add(item);
                        }
                    }
                    QQDiskReqArg.DiskDirFileBatchMoveMsgReq_Arg arg = new QQDiskReqArg.DiskDirFileBatchMoveMsgReq_Arg();
                    arg.setSrc_pdir_key(BytesValue.copyFrom(PathUtils.keyToBytes(first.pdirKey)));
                    arg.setSrc_ppdir_key(BytesValue.copyFrom(PathUtils.keyToBytes(first.ppdirKey)));
                    arg.setDst_pdir_key(BytesValue.copyFrom(PathUtils.keyToBytes(dest.key)));
                    arg.setDst_ppdir_key(BytesValue.copyFrom(PathUtils.keyToBytes(dest.pdirKey)));
                    arg.setDir_list(dirList);
                    arg.setFile_list(fileList);
                    CmdChannel.getInstance().<VelneliaClient.DiskDirFileBatchMoveMsgRsp>sendArgSync(arg);
                    AppContext.getInstance().onDirChanged();
                    load(path);
                } catch (ProtoException e) {
                    ret = e.getErrorCode();
                }
                listener.onDone(ret);
            }
        });
    }

    private synchronized int currentGeneration() {
        return loadGeneration;
    }

    /** The loads asked for so far tell no handler when they end. */
    public synchronized void cancelLoading() {
        loadGeneration++;
    }

    /** Drops the listing of the current folder, so that the next load asks the server. */
    public synchronized void clearCache() {
        listings.remove(currentPath);
        loadedVersions.remove(currentPath);
    }

    /** Whether the listing of path is held and no change of the disk data came since it was loaded. */
    public synchronized boolean isCacheValid(String path) {
        Long version = loadedVersions.get(path);
        return listings.containsKey(path) && version != null
                && version.longValue() == AppContext.getInstance().getDataVersion();
    }

    /** The screen leaves: the current folder is kept for the next start and the other listings are dropped. */
    public synchronized void release() {
        save();
        List<FileInfo> current = listings.get(currentPath);
        listings.clear();
        if (current != null) {
            listings.put(currentPath, current);
        }
    }

    /** How many entries the current folder holds, as loaded. */
    public synchronized int getChildCount() {
        return getCurNodes().size();
    }

    /** The path of the current folder's entry called name. */
    public synchronized String getChildPath(String name) {
        return childPath(currentPath, name);
    }

    /** Makes the folder name in the current folder, as createFolder; false when the current folder is not known. */
    public boolean createDir(String name) {
        synchronized (this) {
            if (!dirs.containsKey(currentPath)) {
                return false;
            }
        }
        createFolder(name);
        return true;
    }

    /** Asks the server for the folder at path and keeps its listing; returns 0 or the server's error. */
    private int load(String path) {
        FileInfo dir;
        synchronized (this) {
            dir = dirs.get(path);
        }
        if (dir == null) {
            return 0;
        }
        VelneliaClient.DiskDirFileInfoListMsgRsp rsp;
        try {
            rsp = CmdChannel.getInstance().sendArgSync(new QQDiskReqArg.DiskDirFileInfoListReq_Arg(dir.key, 1000));
        } catch (ProtoException e) {
            return e.getErrorCode();
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        List<FileInfo> nodes = new ArrayList<FileInfo>();
        for (VelneliaClient.DirItem d : rsp.DirItem_items.get()) {
            FileInfo info = new FileInfo();
            info.setName(d.dir_name.b());
            info.type = "dir";
            info.key = StringUtil.bytesToString(d.dir_key.b());
            info.modTime = format.format(new Date(d.dir_mtime.b()));
            nodes.add(child(dir, info));
        }
        for (VelneliaClient.FileItem f : rsp.FileItem_items.get()) {
            FileInfo info = new FileInfo();
            info.setName(f.filename.b());
            info.type = "file";
            info.key = f.file_id.b();
            info.fileSize = f.file_size.b();
            info.modTime = format.format(new Date(f.file_mtime.b()));
            nodes.add(child(dir, info));
        }
        synchronized (this) {
            for (FileInfo info : nodes) {
                if (info.isDir()) {
                    dirs.put(info.path, info);
                }
            }
            putNodes(path, nodes);
        }
        return 0;
    }

    private static FileInfo child(FileInfo dir, FileInfo info) {
        info.pdirKey = dir.key;
        info.ppdirKey = dir.pdirKey;
        info.parentPath = dir.path;
        info.path = childPath(dir.path, info.getName());
        return info;
    }

    private static String childPath(String path, String name) {
        return path.endsWith("/") ? path + name : path + "/" + name;
    }

    private static String parentOf(String path) {
        int slash = path.lastIndexOf('/');
        return slash <= 0 ? "/" : path.substring(0, slash);
    }

    private void notifyContentChanged(int ret) {
        for (Handler handler : handlers) {
            Message msg = handler.obtainMessage(MSG_CONTENT_CHANGED);
            msg.getData().putInt("ret", ret);
            handler.sendMessage(msg);
        }
    }
}
