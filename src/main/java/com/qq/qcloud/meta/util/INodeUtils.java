/*
 * Deletes file-system metadata rows for folders and photo groups and keeps per-group photo and
 * video counts in step. deleteChildren removes a folder's direct children: child folders are
 * queued as DeleteDirTask jobs on a lazily created executor, and files pass through
 * updatePhotoCounts, which deletes each record and updates its group's counts. Each DeleteDirTask
 * clears one folder and queues another task for every child folder it deletes, so deep trees are
 * removed level by level. DeletePhotoGroupTask reassigns a group's photos to another album and
 * saves the new count.
 */
package com.qq.qcloud.meta.util;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.SparseIntArray;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.meta.model.Category;
import com.qq.qcloud.provider.FileSystemContract;
import com.qq.qcloud.provider.NodeProviderHelper;
import com.qq.qcloud.utils.CollectionUtils;
import com.qq.qcloud.utils.LogUtils;
import com.qq.qcloud.utils.SafeBatchUtils;
import com.qq.qcloud.utils.SingleTableHelper;

import app.config.PathUris;
import app.cache.AlbumDao;
import app.cache.BasicMetaQuery;
import app.data.PhotoGroupStore;
import lombok.SneakyThrows;
import transfer.BackgroundTaskManager;
import download.DownloadManager2;
import app.provider.ContentQueryHelper;
import app.inode.CloudNode;
import app.inode.INodeFactory;
import app.model.NotePathBuilder;
import app.model.PhotoGroup;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import vb.ThreadPools;

public class INodeUtils {
    /**
     * Created by getExecutor on first use and shared by every task this class submits.
     */
    public static volatile ThreadPoolExecutor executor;

    public static ThreadPoolExecutor getExecutor() {
        if (executor == null) {
            executor = ThreadPools.createExecutor(1, 15L, TimeUnit.MILLISECONDS,
                    "INode");
        }
        return executor;
    }

    public static void deleteChildren(String cloudKey) {
        final VelneliaApplication app = VelneliaApplication.getInstance();
        final long uin = app.getUin();
        final SingleTableHelper h = new SingleTableHelper(FileSystemContract.BasicMetas.contentUri, "_id", app.getContentResolver());
        // Only direct children are read; deeper levels are reached through the queued
        // DeleteDirTask jobs.
        final Cursor c = h.query(new String[]{"_id", "cloud_key", "category_key", "favorite"}, "parent_key = ? ", new String[]{cloudKey});

        LinkedList<CloudNode> folders = new LinkedList<>();
        LinkedList<CloudNode> notes = new LinkedList<>();
        while (c.moveToNext()) {
            long id = c.getLong(0);
            String key = c.getString(1);
            long view = c.getLong(2);
            boolean favorite = c.getInt(3)>0;
            CloudNode n = new CloudNode(id, key, view, favorite);
            // Folders carry the DIR key (-100); every other category goes to the file list.
            if(view== Category.CategoryKey.DIR.getKey())
                folders.add(n);
            else
                notes.add(n);
        }
        // The cursor is closed before any deletes run.
        c.close();

        final INodeFactory f = INodeFactory.getInstance(VelneliaApplication.getInstance());

        for(CloudNode n : folders){
            app.inode.CloudNode i = f.loadByCloudKey(uin, n.cloudKey);
            // A folder is queued for clearing only when deleteRecord reports its record deleted.
            if(i != null && i.deleteRecord(app.getContentResolver(), true ))
                scheduleDirDelete(n.id, n.cloudKey);
        }

        List<app.inode.CloudNode> deletedFileNodes = new ArrayList<>();

        for(CloudNode n : notes) {
            app.inode.CloudNode i = f.loadByCloudKey(uin, n.cloudKey);
            // Children whose node cannot be loaded are skipped, so they are neither deleted nor
            // counted.
            if (i != null) {
                deletedFileNodes.add(i);
            }
        }

        updatePhotoCounts(deletedFileNodes, uin);
    }

    /**
     * True when at least one row has this cloud key and uin. SneakyThrows lets a checked exception
     * from the query escape without a throws clause.
     */
    @SneakyThrows
    public static boolean existsByCloudKey(String key, long uin, ContentResolver cr) {

        String[] projection = new String[]{"cloud_key"};
        String selection = "cloud_key = ? AND uin = ?";
        Cursor c = ContentQueryHelper.query(cr, FileSystemContract.BaseBasicMetas.contentUri, projection, selection, new String[]{key, String.valueOf(uin)}, null);
        boolean found = c.moveToNext();
        c.close();

        return found;
    }

    /**
     * parentKey is bound to the parent_id column; uin and resolver come from the running
     * application.
     */
    public static boolean existsChildNamed(Long parentKey, String name) {
        return queryNameExists(name, parentKey, VelneliaApplication.getInstance().getUin(),
                VelneliaApplication.getInstance().getContentResolver());
    }

    /**
     * SQLite's NOCASE collation folds only ASCII letters, so "IMG.JPG" matches "img.jpg".
     */
    @SneakyThrows
    public static boolean queryNameExists(String name, Long parentId, long uin, ContentResolver cr) {
        String[] projection = new String[]{"_id"};
        String selection = "parent_id = ? AND name = ? COLLATE NOCASE AND uin = ?";
        Cursor c = ContentQueryHelper.query(cr, FileSystemContract.BasicMetas.contentUri, projection, selection, new String[]{String.valueOf(parentId), name, String.valueOf(uin)}, null);
        boolean found = c.moveToNext();
        c.close();
        return found;
    }

    public static void scheduleDirDelete(long id, String dirKey){
        getExecutor().submit(new DeleteDirTask(id, dirKey));
    }

    public static void scheduleGroupDelete(long uin, int group_id){
        getExecutor().submit(new DeletePhotoGroupTask(group_id));
    }

    /**
     * Copy of one child row. Inside INodeUtils the simple name CloudNode means this class; loaded
     * nodes of type app.inode.CloudNode are written fully qualified.
     */
    public static class CloudNode {
        public final long id;
        public final String cloudKey;
        public final long categoryKey;
        public final boolean favorite;

        public CloudNode(long i, String ck, long ch, boolean fav) {
            id = i;
            cloudKey = ck;
            categoryKey = ch;
            favorite = fav;
        }
    }

    public static class GroupPhotoItem {
        public final long id;
        public final long parentId;
        public final boolean favorite;

        public GroupPhotoItem(long i, long parent, boolean fav) {
            id = i;
            parentId = parent;
            favorite = fav;
        }
    }

    /**
     * Child folders are deleted one at a time through deleteNode, which queues their own task.
     * Files are deleted in a single batch, and then their pending background tasks and downloads
     * are cancelled.
     */
    public static class DeleteDirTask implements Runnable {
        public final long dirId;
        public final String cloudKey;
        public final boolean recursive;
        public final boolean deleteSubfolders;

        /**
         * Both flags are fixed to true, so run deletes child folders as well as files, and
         * deleteNode re-queues each deleted folder.
         */
        public DeleteDirTask(long id, String key) {
            dirId = id;
            cloudKey = key;
            recursive = true;
            deleteSubfolders = true;
        }

        @Override
        public void run() {
            final Context context = VelneliaApplication.getInstance();
            LinkedList<CloudNode> nodes = new LinkedList<>();
            final SingleTableHelper h = new SingleTableHelper(FileSystemContract.BasicMetas.contentUri, "_id", context.getContentResolver());
            // With deleteSubfolders true the plain parent_key condition applies; the other branch
            // keeps only positive category keys, which excludes DIR and FILE.
            final Cursor c = h.query(new String[]{"_id", "cloud_key", "category_key", "favorite"}, deleteSubfolders ? "parent_key = ? " : "parent_key = ? " + " AND " + "category_key" + " > " + "0 ", new String[]{cloudKey});

            LinkedList<CloudNode> folders = new LinkedList<>();
            LinkedList<CloudNode> notes = new LinkedList<>();
            while (c.moveToNext()) {
                long id = c.getLong(0);
                String key = c.getString(1);
                long view = c.getLong(2);
                boolean favorite = c.getInt(3)>0;
                CloudNode n = new CloudNode(id, key, view, favorite);
                if(view== Category.CategoryKey.DIR.getKey())
                    folders.add(n);
                else
                    notes.add(n);
            }
            c.close();
            nodes.addAll(folders);
            nodes.addAll(notes);

            //底部api批量删除
            ArrayList<CloudNode> childnodes = new ArrayList<CloudNode>(nodes.size());
            // The loop below empties nodes, so this copy keeps the full child list for the
            // cancellation pass.
            childnodes.addAll(nodes);
            ArrayList<ContentProviderOperation> operations = new ArrayList<>(nodes.size());
            CloudNode trackingNode = null;
            do {
                while (nodes.size() > 0){
                    trackingNode = nodes.remove();
                    // With deleteSubfolders true every node passes this test.
                    if (trackingNode.categoryKey != Category.CategoryKey.DIR.getKey() || deleteSubfolders){
                        if(trackingNode.categoryKey == Category.CategoryKey.DIR.getKey()) {
                            deleteNode(context.getContentResolver(), trackingNode);
                        } else {
                            operations.add(buildDeleteOperation(trackingNode));
                        }
                    }
                }

            } while (false);
            // File deletions are applied together after all folders have been handled.
            SafeBatchUtils.applyBatch("com.qq.qcloud.main", operations, "INode");
            // Cancellation runs after the rows are deleted and skips folders and nodes with an
            // empty cloud key.
            for(CloudNode trackingNode1 : childnodes) {
                if(trackingNode1.categoryKey != Category.CategoryKey.DIR.getKey() && !TextUtils.isEmpty(trackingNode1.cloudKey)) {
                    BackgroundTaskManager.getInstance().cancelByCloudKey(trackingNode1.cloudKey);
                    DownloadManager2.getInstance().cancelByCloudKey(trackingNode1.cloudKey);
                }
            }

            LogUtils.logDebug("INode", "delete dir finish. id=" + dirId);

        }

        public final ContentProviderOperation buildDeleteOperation(CloudNode n) {
            return ContentProviderOperation.newDelete(FileSystemContract.BasicMetas.contentUri).withSelection("cloud_key = ?", new String[]{n.cloudKey}).build();
        }

        /**
         * Only when at least one row was removed does it queue the folder's own task, if
         * recursive, and drop the entry from the data store under its category key and cloud key.
         */
        public final void deleteNode(ContentResolver cr, CloudNode n) {
            int result = cr.delete(FileSystemContract.BasicMetas.contentUri, "cloud_key = ?", new String[]{n.cloudKey});
            if (result > 0 )
            {
                if (n.categoryKey == Category.CategoryKey.DIR.getKey() && recursive) {
                    scheduleDirDelete(n.id, n.cloudKey);
                }
                VelneliaApplication.getInstance().getDataStore().remove("", String.valueOf(n.categoryKey), n.cloudKey);
            }
        }
    }

    /**
     * Moves every photo whose group_key equals groupId to the album AlbumDao returns for key 1,
     * then records the moved count on that album. If that album is not found, no photo is changed
     * and no count is saved.
     */
    public static class DeletePhotoGroupTask implements Runnable {
        public final long groupId;

        public DeletePhotoGroupTask(long id) {
            groupId = id;
        }

        @SneakyThrows
        @Override
        public void run() {
            LinkedList<GroupPhotoItem> nodes = new LinkedList<>();

            String[] columns = new String[] {"work_basic_meta_big._id", "parent_id", "favorite"};
            String selection = "group_key = ? ";
            Cursor c = ContentQueryHelper.query(VelneliaApplication.getInstance().getContentResolver(), PathUris.workbasePhotoPathUri, columns, selection, new String[]{Long.toString(groupId)}, null);

            while (c.moveToNext()) {
                long id = c.getLong(0);
                long parentKey = c.getLong(1);
                boolean favorite = c.getInt(2)>0;
                GroupPhotoItem node = new GroupPhotoItem(id, parentKey, favorite);
                nodes.add(node);
            }
            c.close();


            // Taken before the loop empties nodes, so it counts every row found, including photos
            // findById could not load.
            int  n = nodes.size();
            ArrayList<GroupPhotoItem> nodeArrayList = new ArrayList<GroupPhotoItem>(nodes.size());
            nodeArrayList.addAll(nodes);

            VelneliaApplication app = VelneliaApplication.getInstance();
            long uin = app.getUin();
            AlbumDao mAlbumDao = AlbumDao.getInstance(app);
            PhotoGroup photoGroup = mAlbumDao.getAlbumByKey(uin, 1);
            if (photoGroup != null) {
                while (nodes.size() > 0) {
                    GroupPhotoItem item = nodes.getFirst();
                    NotePathBuilder builder = BasicMetaQuery.findById(item.id);
                    if (builder != null) {
                        app.inode.CloudNode node = builder.getNote();
                        // snapshot2 runs before the group fields change and before updateNode
                        // writes the node.
                        node.snapshot2();
                        node.setAlbumName(photoGroup.getName());
                        node.setGroupId(photoGroup.getGroupId());
                        node.setGroupKey(photoGroup.getCloudKey());
                        NodeProviderHelper helper = new NodeProviderHelper();
                        helper.updateNode(node);
                    }

                    nodes.removeFirst();
                }
            }

            if(n > 0) {
                if (photoGroup != null)
                {
                    PhotoGroupStore photoGroupStore = new PhotoGroupStore(VelneliaApplication.getInstance());
                    // Example: with 12 photos found, saveCounts receives 12 for the album's cloud
                    // key, followed by two zeros.
                    photoGroupStore.saveCounts(app.getUin(), photoGroup.getCloudKey(), n, 0, 0);
                    VelneliaApplication.getInstance().getDataUploader().refreshGroup(String.valueOf(photoGroup.getGroupId()));
                }
            }
            LogUtils.logInfo("INode", "delete photo group finish. id=" + groupId);
        }
    }

    /**
     * Tallies photos and videos per group key, deletes every non-null node's record whatever its
     * category, then calls updateCounts once per touched group. Example: two photos and one video
     * in group 7 give updateCounts(uin, 7, 2, 1, 3).
     */
    public static void updatePhotoCounts(List<app.inode.CloudNode> list, long uin) {
        if (CollectionUtils.isEmpty(list))
            return;
        //库里文件数
        SparseIntArray sparseIntArray = new SparseIntArray();
        SparseIntArray sparseIntVideoArray = new SparseIntArray();
        //影响的分组id
        Set<Integer> affectedGroupIDs = new LinkedHashSet<Integer>();

        for (app.inode.CloudNode node : list) {
            if (null != node) {
                if (node.getCategoryKey() == Category.CategoryKey.PHOTO.getKey()) {
                    Integer groupKey = node.getGroupKey();
                    affectedGroupIDs.add(groupKey);
                    if (null != groupKey) {
                        // SparseIntArray.get returns 0 for an absent key, so a group's first node
                        // starts the count at 1.
                        int nodeCount = sparseIntArray.get(groupKey.intValue());
                        sparseIntArray.put(groupKey, nodeCount + 1);
                    }
                } else if (node.getCategoryKey() == Category.CategoryKey.VIDEO.getKey()) {
                    Integer groupKey = node.getGroupKey();
                    affectedGroupIDs.add(groupKey);
                    if (null != groupKey) {
                        int nodeCount = sparseIntVideoArray.get(groupKey.intValue());
                        sparseIntVideoArray.put(groupKey, nodeCount + 1);
                    }
                }
                node.deleteRecord(VelneliaApplication.getInstance().getContentResolver(), true);
            }
        }
        PhotoGroupStore photoGroupStore = new PhotoGroupStore(VelneliaApplication.getInstance());
        for (Integer groupKey : affectedGroupIDs) {
            // nodes without a group were never counted
            if (groupKey == null) {
                continue;
            }
            // A group seen only for videos gets a photo count of 0 here, and the reverse.
            int nodeCount = sparseIntArray.get(groupKey.intValue());
            int videoNodeCount = sparseIntVideoArray.get(groupKey.intValue());

            photoGroupStore.updateCounts(uin, groupKey, nodeCount, videoNodeCount, videoNodeCount + nodeCount);
        }

    }

    /**
     * An empty list gives 0.
     */
    public static int countByCategoryKey(List<app.inode.CloudNode> list, long categoryKey) {
        if (CollectionUtils.isEmpty(list))
            return 0;
        int count = 0;
        for (app.inode.CloudNode node : list) {
            if (node.getCategoryKey() == categoryKey)
                count++;
        }
        return count;
    }

}
