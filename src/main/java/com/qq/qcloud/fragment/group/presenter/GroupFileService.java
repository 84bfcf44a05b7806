/*
 * Runs group file operations (listing, copy, delete, rename, save, group detail) through
 * FileSystemServiceHelper as a lazily created singleton, and reports each outcome to registered
 * GroupItemListener observers. Database rows become list items through cursorToItems and server
 * listings through collectItems; both feed the shared FileDataPool, whose Add, Remove,
 * Remove_In_Dir and clear notifications are relayed to the same observers by onChanged and
 * onCleared. A stack of DirItem entries, kept in step with the pool's own directory stack by
 * pushDir, popDir and setCurrentDir, tracks the open directory. While inSubDir is set, refresh and
 * delete results for any other directory are dropped. The current directory should be set before
 * loading from a cursor, because the dirKey field becomes each file's group key.
 */
package com.qq.qcloud.fragment.group.presenter;

import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.channel.model.group.Group;
import com.qq.qcloud.channel.model.group.GroupFileList;
import com.qq.qcloud.channel.model.meta.DirExtInfo;
import com.qq.qcloud.channel.model.meta.DirItem;
import com.qq.qcloud.channel.model.meta.FileBean;
import com.qq.qcloud.channel.model.meta.FileExtInfo;
import com.qq.qcloud.meta.datasource.CategoryTypeMap;
import com.qq.qcloud.model.pool.FileDataPool;
import com.qq.qcloud.model.pool.GroupDataPool;
import com.qq.qcloud.utils.WeakResultReceiver;

import app.thread.ThreadUtil2;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;
import java.util.concurrent.CopyOnWriteArrayList;

import app.action.FileSystemServiceHelper;
import filelist.ListItemConverter;
import cloud.elvelix.CopyDirItem;
import cloud.elvelix.CopyDirItem2;
import share3.ShareBatch;

/**
 * Registers itself as an observer of the FileDataPool when constructed, so pool changes reach
 * GroupItemListener observers through onChanged and onCleared.
 */
public class GroupFileService implements FileDataPool.FileListObsever<ListItems.CommonItem> {

    /**
     * Holds the shared service; release sets it to null so the next getInstance builds a fresh
     * one.
     */
    public static GroupFileService instance;
    public FileDataPool dataPool;
    /**
     * Iteration over a CopyOnWriteArrayList uses a snapshot, so a listener may add or remove
     * observers from inside a callback without a ConcurrentModificationException.
     */
    public CopyOnWriteArrayList<GroupItemListener> observers = new CopyOnWriteArrayList<>();
    /**
     * Once true, notifyRefresh and the delete callback ignore results whose directory key differs
     * from the top of dirStack.
     */
    public boolean inSubDir;
    /**
     * Key of the directory last passed to setCurrentDir; compared in isCurrentDirActive and used
     * as the group key in loadItemsFromCursor.
     */
    public String dirKey;
    /**
     * Read once when the instance is built, so a later change of the application uin is seen only
     * after release and a new getInstance.
     */
    public long selfUin = VelneliaApplication.getInstance().getUin();
    /**
     * Top of the stack is the open directory; pushDir, popDir and setCurrentDir also move the
     * pool's directory stack so both stay the same depth.
     */
    public Stack<DirItem> dirStack = new Stack<>();

    /**
     * Creates the instance on first use; the constructor registers it with the pool, so each new
     * instance becomes a pool observer.
     */
    public static GroupFileService getInstance() {
        if (instance == null)
            instance = new GroupFileService();
        return instance;
    }

    public GroupFileService() {
        dataPool = FileDataPool.getInstance();
        dataPool.addObserver(this);
    }

    /**
     * Uses peekInstance, so it looks items up in an existing pool only and returns null when there
     * is no pool.
     */
    public static ListItems.CommonItem findCachedItem(String key) {
        FileDataPool dataPool = FileDataPool.peekInstance();
        if (dataPool != null) {
            return dataPool.getItem(key);
        }
        return null;
    }

    /**
     * 当前目录为空或与记录的目录一致时返回 true。
     */
    public boolean isCurrentDirActive() {
        // An empty stack or a top entry with an empty key counts as active, so callers proceed
        // before any directory is entered.
        if (getCurrentDir() == null || TextUtils.isEmpty(getCurrentDir().mDirKey)) {
            return true;
        }
        // Example: top key "a" with dirKey "a" gives true; after setCurrentDir(b, false) changes
        // dirKey to "b" without pushing, it gives false.
        return getCurrentDir().mDirKey.equals(dirKey);
    }

    /**
     * Skips duplicates, so a listener registered twice still gets each callback once.
     */
    public void addObserver(GroupItemListener item) {
        if (!observers.contains(item))
            observers.add(item);
    }

    public void removeObserver(GroupItemListener item) {
        if (observers.contains(item))
            observers.remove(item);
    }

    /**
     * Clears the pool's data and all observers and drops the singleton; any callback still pending
     * then finds no observers to tell.
     */
    public void release() {
        if (dataPool != null) {
            dataPool.clearAll();
        }
        if (observers != null) {
            observers.clear();
        }
        instance = null;
    }

    /**
     * Keeps an item only when isOwnedBySelf accepts it, in the original order; when the current
     * user owns the group every item is kept.
     */
    public List<ListItems.CommonItem> filterVisibleItems(Group group, List<ListItems.CommonItem> commonItems) {
        List<ListItems.CommonItem> items = new ArrayList<>();
        for (int i = 0; i < commonItems.size(); i++) {
            ListItems.CommonItem item = commonItems.get(i);
            if (!isOwnedBySelf(group, item))
                continue;
            items.add(item);
        }
        return items;
    }

    /**
     * Reads a fixed column layout: 0 type, 1 id, 2 key, 3 parent key, 4 flagged, 5 modify time, 6
     * name, 7 size, 9 file version, 10 data version, 11 to 16 folder counts and owner, 17 to 19
     * thumbnails and duration, 20 to 25 file ext info, 26 md5, 27 sha, 29 share marker, 30 to 34
     * isWeiDoc fields.
     */
    public static List<ListItems.CommonItem> cursorToItems(Cursor cursor, String groupKey) {
        // Sized to the row count; the list stays empty when the cursor has no rows, since
        // moveToFirst fails.
        List<ListItems.CommonItem> commonItems = new ArrayList<>(cursor.getCount());
        if (cursor.moveToFirst()) {
            do {
                ListItems.CommonItem fileListItem = null;
                // The raw type is remapped with the isWeiDoc flag from column 30 before the
                // branches test it; a mapped type matching no branch leaves fileListItem null and
                // the row is skipped.
                long cateType = cursor.getLong(0);
                boolean isWeiDoc = cursor.getInt(30) == 1;
                cateType = CategoryTypeMap.typeOf(cateType, isWeiDoc);
                // 7: folder, 4: video, 2: image, 5: audio, 1/9: document, 0: other file
                if (cateType == 7L) {
                    ListItems.DirItem dirItem = new ListItems.DirItem();
                    dirItem.fileCount = cursor.getInt(11);
                    dirItem.dirCount = cursor.getInt(12);
                    dirItem.dirExtInfo = new DirExtInfo();
                    dirItem.dirExtInfo.groupOwnerUin = cursor.getLong(16);
                    dirItem.dirExtInfo.ownerNickName = cursor.getString(15);
                    dirItem.dirExtInfo.ownerUin = cursor.getLong(14);
                    fileListItem = dirItem;
                } else if (cateType == 4L) {
                    ListItems.VideoItem videoItem = new ListItems.VideoItem();
                    videoItem.setThumbUrl(cursor.getString(17));
                    videoItem.setDuration(cursor.getLong(18));
                    fileListItem = videoItem;
                    bindFileExt(videoItem, cursor, groupKey);
                } else if (cateType == 2L) {
                    ListItems.ImageItem imageItem = new ListItems.ImageItem();
                    // Column 19 is read only when not null, so an image row without a thumbnail
                    // keeps the item's default thumb URL.
                    if (!cursor.isNull(19)) {
                        imageItem.setThumbUrl(cursor.getString(19));
                    }
                    fileListItem = imageItem;
                    bindFileExt(imageItem, cursor, groupKey);
                } else if (cateType == 5L) {
                    ListItems.AudioItem audioItem = new ListItems.AudioItem();
                    fileListItem = audioItem;
                    bindFileExt(audioItem, cursor, groupKey);
                } else if (cateType == 1L || cateType == 9L) {
                    ListItems.FileItem item;
                    // With isWeiDoc set, a document row also carries doc id, type, URL and an
                    // editable flag taken from columns 31 to 34, where any nonzero value in 34
                    // means editable.
                    if (isWeiDoc) {
                        ListItems.TencentDocumentItem tencentDocumentItem = new ListItems.TencentDocumentItem();
                        item = tencentDocumentItem;
                        tencentDocumentItem.setDocId(cursor.getString(31));
                        tencentDocumentItem.setDocType(cursor.getInt(32));
                        tencentDocumentItem.setDocUrl(cursor.getString(33));
                        tencentDocumentItem.setEditable(cursor.getInt(34) != 0);
                    } else {
                        item = new ListItems.DocumentItem();
                    }
                    fileListItem = item;
                    bindFileExt(item, cursor, groupKey);
                } else if (cateType == 0L) {
                    ListItems.FileItem fileItem = new ListItems.FileItem();
                    fileItem.setFileVersion(cursor.getLong(9));
                    if (!TextUtils.isEmpty(fileItem.getSha())) {
                        fileItem.setSha(fileItem.getSha().toLowerCase());
                    }
                    fileListItem = fileItem;
                    bindFileExt(fileItem, cursor, groupKey);
                }
                // Every file subtype (video, image, audio, document, plain file) takes version,
                // md5 and sha here; the sha is lowercased so hash comparisons do not depend on
                // case, e.g. "AB12" becomes "ab12".
                if (fileListItem instanceof ListItems.FileItem) {
                    ListItems.FileItem fileItem = (ListItems.FileItem) fileListItem;
                    fileItem.setFileVersion(cursor.getLong(9));
                    fileItem.setMd5(cursor.getString(26));
                    fileItem.setSha(cursor.getString(27));
                    if (!TextUtils.isEmpty(fileItem.getSha())) {
                        fileItem.setSha(fileItem.getSha().toLowerCase());
                    }
                }
                // Columns shared by folders and files are set last, so they overwrite anything the
                // type branches set.
                if (fileListItem != null) {
                    fileListItem.id = cursor.getLong(1);
                    fileListItem.setKey(cursor.getString(2));
                    fileListItem.setParentKey(cursor.getString(3));
                    fileListItem.flagged = cursor.getShort(4) != 0;
                    fileListItem.modifyTime = cursor.getLong(5);
                    fileListItem.setName(cursor.getString(6));
                    fileListItem.size = cursor.getLong(7);
                    fileListItem.dataVersion = cursor.getLong(10);
                    // A sortOrder of -1 means not yet computed; it is then derived from the name
                    // read just above.
                    if (fileListItem.sortOrder == -1) {
                        fileListItem.initSortOrder(fileListItem.getName());
                    }
                    // A null share column leaves the shared flag as it was; a non-null value marks
                    // the item shared only when it is non-empty.
                    if (!cursor.isNull(29)) {
                        fileListItem.setShared(!TextUtils.isEmpty(cursor.getString(29)));
                    }
                    commonItems.add(fileListItem);
                }
            } while (cursor.moveToNext());
        }
        return commonItems;
    }

    /**
     * Fills a new FileExtInfo from columns 20 to 25; the group key comes from the caller, not from
     * the row.
     */
    public static void bindFileExt(ListItems.FileItem fileItem, Cursor cursor, String groupKey) {
        fileItem.extInfo = new FileExtInfo();
        fileItem.extInfo.groupOwnerUin = cursor.getLong(20);
        fileItem.extInfo.uploadNickName = cursor.getString(25);
        fileItem.extInfo.groupKey = groupKey;
        fileItem.extInfo.uploadUin = cursor.getLong(23);
        fileItem.extInfo.batchId = cursor.getString(21);
        fileItem.extInfo.peerIndex = cursor.getInt(22);
    }

    /**
     * cursor 加载到内存
     */
    public List<ListItems.CommonItem> loadItemsFromCursor(Cursor cursor) {
        // The dirKey field is passed as the group key, so every loaded file is stamped with the
        // directory set by setCurrentDir or enterDir.
        List<ListItems.CommonItem> commonItems = cursorToItems(cursor, dirKey);
        if (dataPool != null)
            dataPool.addItems(commonItems);
        return commonItems;
    }

    /**
     * 拉取群组目录的文件列表
     */
    public void fetchFileList(Group group, final DirItem dir, boolean isExpand, long dataTime) {
        // The group's root key and owner uin identify the group; the dir's key selects the folder
        // to list.
        String groupDirKey = group.dir.mDirKey;
        final String dirKey = dir.mDirKey;
        FileSystemServiceHelper.listGroupFiles(groupDirKey, dirKey, isExpand, group.owner.uin, dataTime,
                new WeakResultReceiver<GroupFileService>(this, new Handler()) {
                    @Override
                    public void deliverResult(GroupFileService component, int resultCode, Bundle resultData) {
                        // Live entries and entries the server marks removed are collected
                        // separately so the pool can add one set and drop the other.
                        List<ListItems.CommonItem> itemList = new ArrayList<>();
                        List<ListItems.CommonItem> removedItems = new ArrayList<>();
                        if (resultCode == 0) {
                            GroupFileList serverList = (GroupFileList) resultData.getParcelable("com.qq.qcloud.extra.RESULT");
                            collectItems(serverList, itemList, removedItems);
                            // Passes the requested folder's key so notifyRefresh can drop the
                            // result if the user has since moved to another folder.
                            notifyRefresh(dir.mDirKey
                                    , itemList, removedItems);
                            // The unread count is reset and group listeners are told even when
                            // notifyRefresh dropped the listing as stale.
                            group.unreadCount = 0;
                            group.notifyListeners();
                        } else {
                            // Failure is reported through onStarred with false and the server's
                            // error message.
                            String errorMsg = resultData.getString("com.qq.qcloud.extra.ERROR_MSG");
                            for (GroupItemListener listener : observers) {
                                listener.onStarred(false, errorMsg);
                            }
                        }
                    }
                });
    }

    /**
     * @param items    选中的group文件
     */
    public void copyItems(String key, final long groupOwnerUin, String dirKey, String dirName, long repoId, final String targetDirKey,
                          String targetDirName, List<ListItems.CommonItem> items, final ShareBatch batch) {
        // Folders and files go into separate lists; an item that is neither a folder nor a file is
        // left out of the request.
        List<CopyDirItem2> files = new ArrayList<>();
        List<CopyDirItem> destDirs = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            ListItems.CommonItem item = items.get(i);
            if (item.isDir()) {
                destDirs.add(convertDir((ListItems.DirItem) item));
            } else if (item.isFile()) {
                files.add(convertFile(groupOwnerUin, (ListItems.FileItem) item));
            }
        }
        // Results are delivered on the handler from ThreadUtil2; success and failure both report
        // through onRenamed, success with a fixed message and failure with the server's text.
        FileSystemServiceHelper.copyFromVelnelia(key, groupOwnerUin, dirKey, dirName, repoId,
                targetDirKey, targetDirName, files, destDirs, batch,
                new WeakResultReceiver<GroupFileService>(this,
                        ThreadUtil2.getHandler()) {
                    @Override
                    public void deliverResult(GroupFileService component, int resultCode, Bundle resultData) {
                        String resultMsg;
                        if (resultCode == 0) {
                            resultMsg = VelneliaApplication.getInstance().getString(R.string.operate_file_in_succ);
                            for (GroupItemListener listener : observers) {
                                listener.onRenamed(true, resultMsg);
                            }
                        } else {
                            resultMsg = resultData.getString("com.qq.qcloud.extra.ERROR_MSG");
                            for (GroupItemListener listener : observers) {
                                listener.onRenamed(false, resultMsg);
                            }
                        }
                    }
                });
    }

    /**
     * Both name fields take the item's current name, and the peer uin comes from the argument
     * rather than from the item's ext info.
     */
    public static CopyDirItem2 convertFile(final long groupOwnerUin, ListItems.FileItem fr) {
        CopyDirItem2 df = new CopyDirItem2();
        df.fileId = fr.getKey();
        df.filename = fr.getName();
        df.srcFilename = fr.getName();
        df.peerUin = groupOwnerUin;
        df.parentDirKey = fr.getParentKey();
        df.fileSize = fr.size;
        return df;
    }

    /**
     * Both name fields take the folder's current name, so the copy keeps the source name.
     */
    public static CopyDirItem convertDir(ListItems.DirItem item) {
        CopyDirItem d = new CopyDirItem();
        d.dirKey = item.getKey();
        d.dirName = item.getName();
        d.srcDirName = item.getName();
        d.parentDirKey = item.getParentKey();
        return d;
    }

    /**
     * Wraps the single item in a list so it follows the same request and callback path as a batch
     * delete.
     */
    public void deleteItem(String key, final String dirKey, String targetDirName, final ListItems.CommonItem item) {
        List<ListItems.CommonItem> selectedItems = new ArrayList<>();
        selectedItems.add(item);
        deleteItemsFromServer(key, dirKey, targetDirName, selectedItems);
    }

    /**
     * The group's root key becomes the request key, the target folder's parent key the dirKey
     * argument, and the target folder's own key the targetDirName argument that the callback
     * compares with the current folder.
     */
    public void deleteItems(Group group, DirItem targetDir, List<ListItems.CommonItem> items) {
        String key = group.dir.mDirKey;
        String dirKey = targetDir.mDirKey;
        deleteItemsFromServer(key, targetDir.mPdirKey, dirKey, items);
    }

    /**
     * Works on a copy of the selection, so changes the caller later makes to its list do not alter
     * what the callback reports.
     */
    public void deleteItemsFromServer(String key, final String dirKey,
                                      final String targetDirName, final List<ListItems.CommonItem> documentSelectedItems) {
        final List<ListItems.CommonItem> copy = new ArrayList<>();
        copy.addAll(documentSelectedItems);
        // An empty selection sends no request; each observer gets onMoved2 with false, a null list
        // and the "select none" message.
        if (copy.size() == 0) {
            for (GroupItemListener listener : observers) {
                String resultMsg = VelneliaApplication.getInstance().getString(R.string.select_none_file);
                listener.onMoved2(false, null, resultMsg);
            }
            return;
        }
        // The owner uin is taken from the first item only, so all selected items are expected to
        // belong to the same group; the uin stays 0 if that item is neither a folder nor a file.
        ListItems.CommonItem fileListItem = documentSelectedItems.get(0);
        long groupOwnerUin = 0;
        if (fileListItem.isDir()) {
            ListItems.DirItem dirItem = (ListItems.DirItem) fileListItem;
            groupOwnerUin = dirItem.dirExtInfo.groupOwnerUin;
        } else if (fileListItem.isFile()) {
            ListItems.FileItem fileItem = (ListItems.FileItem) fileListItem;
            groupOwnerUin = fileItem.extInfo.groupOwnerUin;
        }
        // Keys are split by kind because the delete request takes separate file and folder key
        // lists.
        List<String> filekeyList = new ArrayList<>();
        List<String> dirkeyList = new ArrayList<>();
        for (int i = 0; i < copy.size(); i++) {
            ListItems.CommonItem item = copy.get(i);
            String itmeKey = item.getKey();
            if (item.isDir()) {
                dirkeyList.add(itmeKey);
            } else if (item.isFile()) {
                filekeyList.add(itmeKey);
            }
        }
        FileSystemServiceHelper.deleteGroupFiles(dirKey, targetDirName, key, groupOwnerUin, filekeyList, dirkeyList,
                new WeakResultReceiver<GroupFileService>(this,
                        new Handler()) {
                    @Override
                    public void deliverResult(GroupFileService component, int resultCode, Bundle resultData) {
                        String resultMsg;
                        // ignore results for a directory that is no longer current
                        if (inSubDir && getCurrentDir() != null && !getCurrentDir().mDirKey.equals(targetDirName)) {
                            return;
                        }
                        // With no pool, or an empty pool directory stack, observers are told
                        // directly with the deleted items.
                        if (resultCode == 0) {
                            if (dataPool == null || dataPool.isStackEmpty()) {
                                for (GroupItemListener listener : observers) {
                                    resultMsg = VelneliaApplication.getInstance().getString(R.string.item_delete_success);
                                    listener.onMoved2(true, copy, resultMsg);
                                }
                            } else {
                                // Otherwise the items are removed from the pool and no listener is
                                // called here; onChanged turns a Remove notification from the pool
                                // into onMoved2.
                                dataPool.removeItems(copy);
                            }
                        } else {
                            resultMsg = resultData.getString("com.qq.qcloud.extra.ERROR_MSG");
                            for (GroupItemListener listener : observers) {
                                listener.onMoved2(false, null, resultMsg);
                            }
                        }
                    }
                });
    }

    /**
     * 将列表返回的数据转换为Item使用
     */

    public final void collectItems(GroupFileList searchResult,
                                   List<ListItems.CommonItem> afterList, List<ListItems.CommonItem> removedList) {
        // A null listing leaves both output lists untouched.
        if (searchResult == null) {
            return;
        }
        List<DirItem> dirs = searchResult.dirs;
        List<FileBean> files = searchResult.files;
        // Folders are handled before files, so in the output lists every folder precedes every
        // file. Status 0 means present and 1 means removed; any other status drops the entry.
        for (int i = 0; i < dirs.size(); i++) {
            DirItem dirItem = dirs.get(i);
            ListItems.CommonItem commonItem = ListItemConverter.convertDirItem(dirItem);
            if (dirItem.mDirStatus == 0) {
                afterList.add(commonItem);
            } else if (dirItem.mDirStatus == 1) {
                removedList.add(commonItem);
            }
        }
        for (int i = 0; i < files.size(); i++) {
            FileBean fileBean = files.get(i);
            ListItems.FileItem item = ListItemConverter.convertFileBean(fileBean);
            // Files the converter cannot turn into an item are skipped.
            if (item == null) {
                continue;
            }
            if (fileBean.mFileStatus == 0) {
                afterList.add(item);
            } else if (fileBean.mFileStatus == 1) {
                removedList.add(item);
            }
        }
    }

    /**
     * Maps the group and target folder the same way deleteItems does: root key, the folder's
     * parent key, then the folder's own key.
     */
    public void renameItem(Group group, final DirItem targetDir, final ListItems.CommonItem item, final String value) {
        String key = group.dir.mDirKey;
        String dirKey = targetDir.mDirKey;
        renameItemRemote(key, targetDir.mPdirKey, dirKey, item, value);
    }

    /**
     * The owner uin comes from the item's own ext info; it stays 0 for an item that is neither a
     * folder nor a file.
     */
    public void renameItemRemote(String key, final String dirKey, String targetDirName, final ListItems.CommonItem item, final String destName) {
        long groupOwnerUin = 0;
        if (item.isDir()) {
            ListItems.DirItem dirItem = (ListItems.DirItem) item;
            groupOwnerUin = dirItem.dirExtInfo.groupOwnerUin;
        } else if (item.isFile()) {
            ListItems.FileItem fileItem = (ListItems.FileItem) item;
            groupOwnerUin = fileItem.extInfo.groupOwnerUin;
        }
        FileSystemServiceHelper.renameGroupFile(item.isDir(), key,
                dirKey, targetDirName, item.getKey(), item.getName(), destName, groupOwnerUin,
                new WeakResultReceiver<GroupFileService>(this, new Handler()) {
                    @Override
                    public void deliverResult(GroupFileService component, int resultCode, Bundle resultData) {
                        String resultMsg;
                        if (resultCode == 0) {
                            // The local item takes the new name first, then applyRename copies it
                            // to the pooled copy and reports success.
                            item.setName(destName);
                            item.notifyChanged();
                            applyRename(item);
                        } else {
                            // On failure the item keeps its old name, and listeners get the
                            // server's error code as well as its message.
                            int errorCode = resultData.getInt("com.qq.qcloud.extra.ERROR_CODE");
                            resultMsg = resultData.getString("com.qq.qcloud.extra.ERROR_MSG");
                            for (GroupItemListener listener : observers) {
                                listener.onItemChanged(false, item, errorCode, resultMsg);
                            }
                        }
                    }
                });
    }

    /**
     * The pool may hold a different object under the same key than the one renamed, so the name is
     * copied to the pooled copy and its own listeners are notified too.
     */
    public final void applyRename(ListItems.CommonItem item) {
        FileDataPool dataPool = FileDataPool.peekInstance();
        if (dataPool != null) {
            ListItems.CommonItem dataPoolItem = dataPool.getItem(item.getKey());
            if (dataPoolItem != null) {
                dataPoolItem.setName(item.getName());
                dataPoolItem.notifyChanged();
            }
        }
        // Success is reported with error code 0 and a fixed message.
        for (GroupItemListener listener : observers) {
            listener.onItemChanged(true, item, 0, VelneliaApplication.getInstance().getString(R.string.item_rename_success));
        }
    }

    /**
     * The group's root folder is the destination. saveItemsToServer receives the group dir's owner
     * uin as groupOwnerUin, the source folder's ownerUin as repoId, the source folder's key as key
     * and its parent key as dirKey2.
     */
    public void saveItems(Group group, DirItem dirItem, String name, String cacheFileKey, List<ListItems.FileItem> fileItems, List<ListItems.DirItem> dirItems) {
        DirItem targetDirItem = group.dir;
        String dstDirKey = targetDirItem.mDirKey;
        long repoId = targetDirItem.mDirExtInfo.groupOwnerUin;
        long ownerUin = dirItem.mDirExtInfo.ownerUin;
        String srcDirKey = dirItem.mDirKey;
        String srcDirName = dirItem.mPdirKey;
        saveItemsToServer(dstDirKey, repoId, name, cacheFileKey, ownerUin, srcDirKey, srcDirName, fileItems, dirItems);
    }

    /**
     * Null file or folder lists are treated as empty; each file is stamped with groupOwnerUin as
     * its peer uin.
     */
    public void saveItemsToServer(final String dirKey, long groupOwnerUin, String targetDirName, String targetFileName, long repoId,
                                  String key, String dirKey2, List<ListItems.FileItem> fileItems, List<ListItems.DirItem> dirItems) {
        final List<CopyDirItem2> files = new ArrayList<>();
        List<CopyDirItem> destDirs = new ArrayList<>();
        if (fileItems != null) {
            for (int i = 0; i < fileItems.size(); i++) {
                ListItems.FileItem item = fileItems.get(i);
                files.add(convertFile(groupOwnerUin, item));
            }
        }
        if (dirItems != null) {
            for (int i = 0; i < dirItems.size(); i++) {
                ListItems.DirItem item = dirItems.get(i);
                destDirs.add(convertDir(item));
            }
        }
        FileSystemServiceHelper.copyToVelnelia(dirKey, groupOwnerUin, targetDirName, targetFileName, repoId,
                key, dirKey2, files, destDirs, new WeakResultReceiver<GroupFileService>(this,
                new Handler()) {
            @Override
            public void deliverResult(GroupFileService component, int resultCode, Bundle resultData) {
                String resultMsg;
                // Success and failure both report through onDeleted, success with the "saving
                // success" message and failure with the server's text.
                if (resultCode == 0) {
                    resultMsg = VelneliaApplication.getInstance().getString(R.string.saving_success);
                    for (GroupItemListener listener : observers) {
                        listener.onDeleted(true, resultMsg);
                    }
                } else {
                    resultMsg = resultData.getString("com.qq.qcloud.extra.ERROR_MSG");
                    for (GroupItemListener listener : observers) {
                        listener.onDeleted(false, resultMsg);
                    }
                }
            }
        });
    }

    /**
     * Looks the group up in the shared GroupDataPool only; no request is made.
     */
    public Group findGroup(String key) {
        return GroupDataPool.getInstance().getGroup(key);
    }

    /**
     * Requests details for the current application uin; listeners get onGroupChanged with the
     * parsed Group on success, or with null and the error message on failure.
     */
    public void fetchGroup(final String key) {
        FileSystemServiceHelper.getGroupDetail(key, VelneliaApplication.getInstance().getUin(), new WeakResultReceiver<GroupFileService>(this,
                new Handler()) {
            @Override
            public void deliverResult(GroupFileService component, int resultCode, Bundle resultData) {
                if (resultCode == 0) {
                    Group result = (Group) resultData.get("com.qq.qcloud.extra.RESULT");
                    for (GroupItemListener listener : observers) {
                        listener.onGroupChanged(true, result, null);
                    }
                } else {
                    String resultMsg = resultData.getString("com.qq.qcloud.extra.ERROR_MSG");
                    for (GroupItemListener listener : observers) {
                        listener.onGroupChanged(false, null, resultMsg);
                    }
                }
            }
        });
    }

    /**
     * Without a batch, a new one is made whose id is the current time in milliseconds and whose
     * total is the number of selected items.
     */
    public void prepareCopy(Group source, DirItem targetDir, List<ListItems.CommonItem> selectItems, ShareBatch batch) {
        if (batch == null) {
            batch = new ShareBatch();
            batch.batchId = String.valueOf(System.currentTimeMillis());
            batch.batchTotal = selectItems.size();
        }
        ListItems.CommonItem item = null;
        if (selectItems != null && selectItems.size() > 0) {
            item = selectItems.get(0);
        }
        // The first selected item's parent key fills copyItems' targetDirKey argument with a null
        // name, while the target folder's key, parent key and ownerUin fill its dirKey, dirName
        // and repoId arguments.
        String itemParentKey = item.getParentKey();
        String groupDirKey = source.dir.mDirKey;
        long repoOwnerUin = source.owner.uin;
        long targetRepoId = targetDir.mDirExtInfo.ownerUin;
        String targetDirKey = targetDir.mDirKey;
        String targetDirName2 = targetDir.mPdirKey;
        copyItems(groupDirKey, repoOwnerUin, targetDirKey, targetDirName2, targetRepoId, itemParentKey, null,
                selectItems, batch);
    }

    /**
     * TextUtils.equals tolerates null keys; outside a sub-folder every listing is applied.
     */
    public void notifyRefresh(String dirKey, List<ListItems.CommonItem> after, List<ListItems.CommonItem> removed) {
        if (inSubDir && getCurrentDir() != null && !TextUtils.equals(dirKey, getCurrentDir().mDirKey)) {
            return;
        }
        // Listeners hear of the refresh before the pool changes, so the pool's Add and
        // Remove_In_Dir notifications arrive after onStarred.
        for (GroupItemListener listener : observers) {
            listener.onStarred(true, VelneliaApplication.getInstance().getString(R.string.refresh_list_success));
        }
        if (dataPool != null) {
            dataPool.addItems(after);
            // Removed entries go through removeItemsFromDir, which onChanged relays as onRemoved2
            // when the pool reports Remove_In_Dir.
            dataPool.removeItemsFromDir(removed, true);
        }
    }

    /**
     * Example: with selfUin 100 and group owner 200, a file uploaded by 100 is kept, a file
     * uploaded by 300 is not, and with group owner 100 every item is kept.
     */
    public boolean isOwnedBySelf(Group group, ListItems.CommonItem qFile) {
        if (group.owner.uin == selfUin) {
            return true;
        }
        boolean flag = false;
        if (qFile.isDir()) {
            if (((ListItems.DirItem) qFile).dirExtInfo.ownerUin == selfUin) {
                flag = true;
            }
        } else if (qFile.isFile()) {
            if (((ListItems.FileItem) qFile).extInfo.uploadUin == selfUin) {
                flag = true;
            }
        }
        return flag;
    }

    /**
     * Maps pool operations to listener callbacks: Add to onAdded, Remove to onMoved2,
     * Remove_In_Dir to onRemoved2; any other operation is ignored.
     */
    @Override
    public void onChanged(List<ListItems.CommonItem> items, FileDataPool.FileListObsever.Operation operation) {
        switch (operation) {
            case Add:
                for (GroupItemListener listener : observers) {
                    listener.onAdded(true, items, VelneliaApplication.getInstance().getString(R.string.batch_add_success));
                }
                break;
            case Remove:
                for (GroupItemListener listener : observers) {
                    listener.onMoved2(true, items, VelneliaApplication.getInstance().getString(R.string.batch_delete_success));
                }
                break;
            case Remove_In_Dir:
                for (GroupItemListener listener : observers) {
                    listener.onRemoved2(true, items, VelneliaApplication.getInstance().getString(R.string.batch_delete_success));
                }
                break;
        }

    }

    /**
     * A cleared pool asks each observer to reload its whole list.
     */
    @Override
    public void onCleared() {
        for (GroupItemListener listener : observers)
            listener.onRefresh();
    }

    /**
     * Delegates to the pool's clearMaps; observers are not called here.
     */
    public void reloadData() {
        if (dataPool != null) {
            dataPool.clearMaps();
        }
    }

    /**
     * Both stacks move together so the pool's directory depth matches dirStack.
     */
    public void pushDir(DirItem dirItem) {
        dirStack.push(dirItem);
        if (dataPool != null) {
            dataPool.pushDir();
        }
    }

    /**
     * Assumes a prior push; Stack.pop on an empty stack throws EmptyStackException.
     */
    public void popDir() {
        dirStack.pop();
        if (dataPool != null) {
            dataPool.popDir();
        }
    }

    /**
     * Returns null instead of throwing when no folder has been entered.
     */
    public DirItem getCurrentDir() {
        if (dirStack.isEmpty())
            return null;
        return dirStack.peek();
    }

    /**
     * Always enters as a sub-folder: pushes the folder and sets inSubDir.
     */
    public void enterDir(DirItem dirItem) {
        setCurrentDir(dirItem, true);
    }

    /**
     * With isInSubDir true, the folder becomes the new top of both stacks and inSubDir is set;
     * with false, only dirKey changes and the stacks and inSubDir stay as they were.
     */
    public void setCurrentDir(DirItem dirItem, boolean isInSubDir) {
        if (isInSubDir) {
            dirKey = dirItem.mDirKey;
            dirStack.push(dirItem);
            dataPool.pushDir();
            inSubDir = true;
        } else {
            dirKey = dirItem.mDirKey;
        }
    }
}
