/*
 * Tracks which cloud-disk folder a screen shows, using a stack of folder identities from the root
 * to the current folder plus a folder id waiting to be opened. initDiskRoot creates the root
 * identity from the root listing, reloading the listing or logging out when it is missing. It then
 * pushes the root if the stack is empty and calls restoreStack. restoreStack turns the waiting id
 * into a parent chain through popSnapshot and replaces the stack with it. popSnapshot clears the
 * id, so this happens once per id.
 */
package com.qq.qcloud.helper;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.meta.datasource.MetaItemQuery;
import com.qq.qcloud.report.CmdChlReporter;
import com.qq.qcloud.utils.LogUtils;
import com.qq.qcloud.utils.PreferenceUtil;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.Stack;

import app.filegrid.ItemIdentity;
import app.cache.BasicMetaQuery;
import app.model.NotePathBuilder;

public class ViewSnapshotManager {
    public static String TAG = "ViewSnapshotHelper";

    // 当前目录
    public ItemIdentity currentFolder = null;
    // 从根目录到当前目录的目录栈，栈顶为当前目录
    public final Stack<ItemIdentity> folderStack = new Stack<ItemIdentity>();
    /**
     * -1 means no folder is waiting to be opened. enterDir or setFolderId sets it, and popSnapshot
     * or clearFolderId resets it.
     */
    public long folderId = -1;
    public int viewMode = 0;
    public int sortType = -1;
    public int scrollPosition = -1;
    public int pageIndex = -1;
    public long	lastFolderId = -1;
    public String lastDirKey = "";
    public String lastName = "";
    public Map<Integer, Integer> positions = new HashMap<Integer, Integer>();

    /**
     * Reads the type of the folder on top of the stack, or -1 when the stack is empty; setSortType
     * writes the same field.
     */
    public int getSortType() {
        if (folderStack.size() > 0) {
            return folderStack.peek().type;
        }
        return -1;
    }

    /**
     * The id comes from the top identity's size field; an offline entry or an empty stack gives
     * -1.
     */
    public long getFolderId() {
        Stack<ItemIdentity> stack = getFolderStack();
        if(!stack.empty()) {
            ItemIdentity itemIdentity = stack.peek();
            if(itemIdentity.offline) {
                return -1;
            }
            return itemIdentity.size;
        }
        return -1;
    }

    public String getFolderName() {
        Stack<ItemIdentity> stack = getFolderStack();
        if(!stack.empty()) {
            return stack.peek().hash;
        }
        return "";
    }

    /**
     * Clears folderId before querying, so a second call returns null until a new id is set. The
     * chain is looked up relative to currentFolder.
     */
    public Collection<ItemIdentity> popSnapshot() {
        if (folderId == -1) {
            return null;
        }
        long folderIdTemp = folderId;
        folderId = -1;
        return MetaItemQuery.getParentChain(folderIdTemp, currentFolder);
    }

    public long getLastFolderId() {
        return lastFolderId;
    }

    public ItemIdentity getCurrentFolder() {
        return currentFolder;
    }

    public long getFolderIdField() {
        return folderId;
    }

    public Stack<ItemIdentity> getFolderStack() {
        return folderStack;
    }

    public boolean initDiskRoot() {
        // 获取网盘根目录信息
        if (currentFolder == null) {
            // A null listing means the root is not known locally.
            NotePathBuilder dir = BasicMetaQuery.listAll();
            VelneliaApplication app = VelneliaApplication.getInstance();
            if (dir == null) {
                LogUtils.logWarn(TAG, "init disk root  dir null");
                if (app.getUin() > 0) {
                    LogUtils.logWarn(TAG, "init disk root  dir null && uin > 0");
                    boolean result = app.reloadDiskRoot();
                    if (!result) {
                        LogUtils.logWarn(TAG, "init disk root fail");
                        PreferenceUtil.setFirstLogin(false);
                        Random random = new Random(System.currentTimeMillis());
                        // nextInt(100) gives 0 to 99, so values 0 to 5 send the report: 6 chances
                        // in 100.
                        float trans = random.nextInt(100);
                        if (trans <= 5) {
                            CmdChlReporter.sendCmdErrorReport("crash-reports@example.com", "initdiskroot", "initdiskroot", "initdiskroot");
                        }
                    } else {
                        // Lists again after a successful reload, which may still return null.
                        dir = BasicMetaQuery.listAll();
                    }
                }
                // Logs out when the root listing is still null after any reload.
                if (dir == null) {
                    app.logout(null, false);
                    return false;
                }
            }

            String path = app.getString(R.string.tab_disk);

            // The root identity takes the tab's label as its name, the listing's note id and key,
            // and -1 as the last argument, and is marked hidden.
            currentFolder = new ItemIdentity(path, dir.getNote().getId(),
                    dir.getNote().getKey(), -1);
            currentFolder.hidden = true;
        }

        // The root is pushed only when the stack is empty, so an existing stack keeps its entries
        // until restoreStack replaces them.
        if (folderStack.size() <= 0) {
            folderStack.push(currentFolder);
        }
        restoreStack();
        return true;
    }

    public void restoreStack() {
        long folderId = getFolderIdField();
        // Rebuilds only when an id is waiting and it differs from currentFolder's size; a null
        // parent chain leaves the stack as it was.
        if (folderId != -1
                && (currentFolder == null || currentFolder.size != folderId)) {
            Collection<ItemIdentity> parents = popSnapshot();
            if(parents != null) {
                folderStack.clear();
                folderStack.addAll(parents);
            }
        }
    }

    public void setSortType(int sortType) {
        if (folderStack.size() > 0) {
            // Changes the identity object itself, so every holder of that top entry sees the new
            // type.
            ItemIdentity body = folderStack.peek();
            body.type = sortType;
        }
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setLastFolderId(long lastFolderId) {
        this.lastFolderId = lastFolderId;
    }

    public void setLastDirKey(String lastDirKey) {
        this.lastDirKey = lastDirKey;
    }

    public void setViewMode(int viewMode) {
        this.viewMode = viewMode;
    }

    public void setFolderId(long folderId) {
        this.folderId = folderId;
    }

    /**
     * True once the disk root is found: initDiskRoot runs here if no screen has run it yet.
     */
    public boolean isInitialized() {
        return currentFolder != null || initDiskRoot();
    }

    /**
     * Names the folder of that id to open: the files tab opens it when it shows (DiskFragment.logVisible).
     */
    public void enterDir(long id) {
        setFolderId(id);
    }

    /**
     * Forgets the folder to open, once it has been opened or could not be found.
     */
    public void clearFolderId() {
        folderId = -1;
    }

    public int getStackSize() {
        return folderStack.size();
    }

    /**
     * The saved list position, -1 when none was saved.
     */
    public int getLastPosition() {
        return scrollPosition;
    }
}
