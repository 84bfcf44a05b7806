/*
 * Collects content-provider operations for cloud nodes, applies them as batches through
 * SafeBatchUtils on the "com.qq.qcloud.main" authority, and then refreshes each node's caches. The
 * queue methods add operations and matching NodeEntry records to two shared pending lists, and
 * commitPending applies them all in one batch; those calls must come before commitPending. The
 * other update and insert methods build and apply their own batches at once and leave the pending
 * lists alone. The class also builds a slash-separated display path by walking parent directories,
 * and reads a category's row count and version.
 */
package com.qq.qcloud.provider;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;
import android.text.TextUtils;
import android.util.Pair;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.adapter.ListItems.CommonItem;
import com.qq.qcloud.channel.model.inbox.InboxDirInfo;
import com.qq.qcloud.channel.model.meta.PictureDetailItem;
import com.qq.qcloud.meta.datasource.MetaItemQuery;
import com.qq.qcloud.meta.model.Category.CategoryKey;
import com.qq.qcloud.proto.VelneliaClient.AddrMsg;
import com.qq.qcloud.proto.VelneliaClient.PoiInfoMsg;
import com.qq.qcloud.provider.FileSystemContract.BasicMetas;
import com.qq.qcloud.provider.FileSystemContract.Categories;
import com.qq.qcloud.provider.FileSystemContract.DiskSyncTask;
import com.qq.qcloud.provider.FileSystemContract.Exif;
import com.qq.qcloud.service.args.GetGeoInfoArgs;
import com.qq.qcloud.utils.CollectionUtils;
import com.qq.qcloud.utils.LogUtils;
import com.qq.qcloud.utils.SafeBatchUtils;

import app.collect.CursorUtils;
import app.cache.BasicMetaQuery;
import app.team3.RootPathConfig;
import app.inode.CloudNode;
import app.inode.INodeFactory;
import app.inode.NoteINode;
import app.model.NotePathBuilder;
import app.provider.ContentQueryHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NodeProviderHelper
{
    /**
     * Operations added by queueNewNode and queueExistingNode; its current size is passed to
     * buildInsertOperations so a new node's operations know their starting position in the
     * combined batch.
     */
    public ArrayList<ContentProviderOperation> pendingOperations;

    /**
     * Nodes whose caches finalizeNodes refreshes after a successful commitPending; filled in step
     * with pendingOperations.
     */
    public ArrayList<NodeEntry> pendingNodes;

    public NodeProviderHelper()
    {
        pendingOperations = new ArrayList<ContentProviderOperation>();
        pendingNodes = new ArrayList<NodeEntry>();
    }

    /**
     * Records one node touched by a batch; the created flag decides which cache refresh
     * finalizeNodes performs, and categoryKey records the category the entry belongs to (FAVORITE
     * for the extra entry of a favorite node).
     */
    public class NodeEntry
    {
        public long categoryKey;

        public CloudNode node;

        public boolean created;

        public NodeEntry(long categoryKey, CloudNode node, boolean created)
        {
            this.categoryKey = categoryKey;
            this.node = node;
            this.created = created;
        }
        
        public static boolean isCreated(NodeEntry entry) {
            return entry.created;
        }
        
        public CloudNode getNode() {
            return node;
        }
    }

    /**
     * Entries with a null node are skipped; created nodes get updateCountCache with their own
     * cloud key, others get notifyCacheUpdate, so a favorite node queued as existing is notified
     * once per entry, twice in all.
     */
    public final void finalizeNodes(ArrayList<NodeEntry> nodeList)
    {
        for (NodeEntry entry : nodeList) {
            if (entry.getNode() == null) {
                continue;
            }
            if (NodeEntry.isCreated(entry)) {
                entry.getNode().updateCountCache(entry.getNode().getCloudKey());
            } else {
                entry.getNode().notifyCacheUpdate();
            }
        }
    }

    /**
     * Called by commitPending whether or not the batch succeeded, so the operations of a failed
     * batch are dropped rather than kept for a retry.
     */
    public void clearPending()
    {
        pendingNodes.clear();
        pendingOperations.clear();
    }

    public boolean queueNewNode(CloudNode node)
    {
        ArrayList<ContentProviderOperation> operations;

        // Captured before this node's operations are appended: with three operations already
        // pending, startIndex is 3, the slot the node's first operation will take.
        int startIndex = pendingOperations.size();
        pendingNodes.add(new NodeEntry(node.getCategoryKey(), node, true));
        operations = node.buildInsertOperations(startIndex);
        pendingOperations.addAll(operations);
        // Directories also get a sync-task row
        if (node.getCategoryKey() == CategoryKey.DIR.getKey()) {
            // The sync-task insert goes after the node's own operations and carries the node's
            // cloud key and uin.
            ContentProviderOperation.Builder builder = null;
            builder = ContentProviderOperation.newInsert(DiskSyncTask.contentUri);
            builder.withValue("cloud_key", node.getCloudKey());
            builder.withValue("uin", node.getUin());
            pendingOperations.add(builder.build());
        }
        // Returns true without checking anything; success is only known once commitPending runs.
        return true;
    }

    public boolean queueExistingNode(CloudNode node)
    {
        ArrayList<ContentProviderOperation> operations;

        // Marked as not created, so finalizeNodes only calls notifyCacheUpdate for it.
        pendingNodes.add(new NodeEntry(node.getCategoryKey(), node, false));
        if (node.isFavorite()) {
            pendingNodes.add(new NodeEntry(CategoryKey.FAVORITE.getKey(), node, false));
        }
        operations = node.buildUpdateOperations();
        pendingOperations.addAll(operations);
        return true;
    }

    /**
     * Returns true only when the batch produced results; finalizeNodes runs only when the batch
     * succeeded and notify is true, and clearPending runs in every case.
     */
    public boolean commitPending(boolean notify)
    {
        ContentProviderResult[] results = SafeBatchUtils.safeApplyBatchWithResult("com.qq.qcloud.main",
                pendingOperations, "NodeProviderHelper");

        if (results != null) {
            if (notify) {
                finalizeNodes(pendingNodes);
            }
        }
        clearPending();
        return results != null;
    }

    public boolean insertNode(CloudNode node)
    {
        ArrayList<ContentProviderOperation> operations;

        // Start index 0 because this node's operations form a batch of their own.
        operations = node.buildInsertOperations(0);
        ContentProviderResult[] results = SafeBatchUtils.safeApplyBatchWithResult("com.qq.qcloud.main",
                operations, "NodeProviderHelper");
        if (results == null) {
            LogUtils.logError("NodeProviderHelper", "insert Node error node name:" + node.getNote());
            return false;
        } else {
            // The node's id is read from the URI of the first result, so the node's own row must
            // be the first operation buildInsertOperations returns.
            node.setId(FileSystemContract.getIdFromUri(results[0].uri));
            node.updateCountCache(node.getCloudKey());
            return true;
        }
    }

    public boolean updateNode(CloudNode node)
    {
        ArrayList<ContentProviderOperation> operations;

        // Null or empty operations count as success with no provider call and no cache
        // notification.
        operations = node.buildUpdateOperations();
        if (operations == null || operations.isEmpty())
            return true;

        boolean success = SafeBatchUtils.safeApplyBatch("com.qq.qcloud.main", operations, "NodeProviderHelper");
        // Only note nodes log the key and outcome of the update.
        if (node instanceof NoteINode) {
            LogUtils.logInfo("NodeProviderHelper", "updateNode key=" + node.getCloudKey() + ", success=" + success);
        }
        if (success) {
            node.notifyCacheUpdate();
            return true;
        }
        return false;
    }
    
    /**
     * 批量更新INode
     */
    public boolean updateNodes(List<CloudNode> nodeList) {
        // All nodes' update operations go into one batch, so either all apply or the method
        // returns false; on success every node in the list is notified, including nodes that added
        // no operations, and an empty combined batch returns true at once.
        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
        ArrayList<ContentProviderOperation> nodeUpateOperations = null;
        for (CloudNode node : nodeList) {
            nodeUpateOperations = node.buildUpdateOperations();
            if (nodeUpateOperations != null && nodeUpateOperations.size() > 0) {
                operations.addAll(nodeUpateOperations);
            }
        }
        if (operations.isEmpty()) {
            return true;
        }
        boolean success = SafeBatchUtils.safeApplyBatch("com.qq.qcloud.main", operations, "NodeProviderHelper");
        if (success) {
            for (CloudNode node : nodeList) {
                node.notifyCacheUpdate();
            }
            return true;
        }
        return false;
    }

    /**
     * Wraps the single directory in a one-element list for updateInboxDirs.
     */
    public boolean updateInboxDir(InboxDirInfo inboxDirInfo, long uin) {
        ArrayList<InboxDirInfo> inboxDirInfos = new ArrayList<InboxDirInfo>(1);
        inboxDirInfos.add(inboxDirInfo);
        return updateInboxDirs(inboxDirInfos, uin);
    }
    
    /**
     * Same path as updateInboxDir: the change is applied at once and pendingOperations is not
     * touched.
     */
    public boolean queueInboxDir(InboxDirInfo inboxDirInfo, long uin) {
        ArrayList<InboxDirInfo> inboxDirInfos = new ArrayList<InboxDirInfo>(1);
        inboxDirInfos.add(inboxDirInfo);
        return updateInboxDirs(inboxDirInfos, uin);
    }

    /**
     * Each dirKey must resolve to a node in the map from loadByCloudKeys, since the loaded node is
     * used without a null check.
     */
    public boolean updateInboxDirs(List<InboxDirInfo> inboxDirInfos, long uin) {
        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>(inboxDirInfos.size());
        INodeFactory factory = INodeFactory.getInstance(VelneliaApplication.getInstance());
        ArrayList<NodeEntry> nodes = new ArrayList<NodeEntry>();        
        String[] inboxKeys = new String[inboxDirInfos.size()];
        int i = 0;
        for (InboxDirInfo info : inboxDirInfos) {
            inboxKeys[i++] = info.dirKey;
        }
        // One lookup loads every directory by its key instead of one query per directory.
        HashMap<String, CloudNode> cloudNodes = factory.loadByCloudKeys(uin, inboxKeys);
        for (InboxDirInfo info : inboxDirInfos) {
            CloudNode inbox = cloudNodes.get(info.dirKey);
            // Every directory is recorded as created, so after a successful batch finalizeNodes
            // calls updateCountCache for each one, modified or not.
            nodes.add(new NodeEntry(inbox.getCategoryKey(),inbox, true));
            // snapshot2 runs before any setter below changes the node.
            inbox.snapshot2();
            boolean isModified = false;
            // A value of -1 marks a field the caller did not supply, and an empty inboxKey is
            // treated the same way; only supplied fields are written.
            if (-1 != info.expiredTime) {
                inbox.setExpiredTime(info.expiredTime);
                isModified = true;
            }
            if (!TextUtils.isEmpty(info.inboxKey)) {
                inbox.setInboxKey(info.inboxKey);
                isModified = true;
            }
            if (-1 != info.inboxStatus) {
                inbox.setUserCloseInbox(InboxDirInfo.isStatusOpen(info.inboxStatus));
                isModified = true;
            }
            if (-1 != info.uploadUserCount) {
                inbox.setUploadUserCnt(info.uploadUserCount);
                isModified = true;
            }
            // Only a directory with at least one changed field contributes update operations.
            if (isModified) {
                operations.addAll(inbox.buildUpdateOperations());                
            }
        }
        boolean success = SafeBatchUtils.safeApplyBatch("com.qq.qcloud.main", operations, "NodeProviderHelper");
        if (success) {
            finalizeNodes(nodes);
        }
        return success;
    }
    
    public final void addGeoUpdateOps(List<Long> ids, ArrayList<ContentProviderOperation> operations, AddrMsg geoInfo) {
        // Event id rule: the poi id if present, else the city name, and "-1" when no address was
        // given.
        String eventId = "-1";
        if (null != geoInfo) {
            eventId = geoInfo.poi_id.get(); 
            if (TextUtils.isEmpty(eventId)) {
                eventId = geoInfo.city_name.get();
            }
        }
        // The selection covers only rows among the given ids whose event_id is NULL or empty, so
        // an event id already set is never overwritten here.
        operations.add(ContentProviderOperation.newUpdate(BasicMetas.contentUri)
                .withValue("event_id", eventId)
                .withSelection(BaseColumns._ID + " IN (" + MetaItemQuery.joinIds(ids) + ")" +
                        " AND (" + "event_id" + " IS NULL OR event_id == ''" + ")", null)
                .build());
    }

    /**
     * Delegates unchanged to applyGeoInfo.
     */
    public boolean updateGeoInfo(List<PoiInfoMsg> poiInfos, List<GetGeoInfoArgs> nodes, long uin) {
        return applyGeoInfo(poiInfos, nodes, uin);
    }

    public final boolean applyGeoInfo(List<PoiInfoMsg> poiInfos, List<GetGeoInfoArgs> nodes, long uin) {
        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>(nodes.size());
        int size = poiInfos.size();
        int arglen = nodes.size();
        // Responses are paired with requests by position; a response beyond the last request is
        // logged and ends the loop.
        for (int i=0;i<size;i++) {
            if(i>=arglen){
                LogUtils.logWarn("NodeProviderHelper", "get more response from request can not be");
                break;
            }
            PoiInfoMsg info = poiInfos.get(i);
            GetGeoInfoArgs args = nodes.get(i);
            // A request without an address takes the poi id of the first returned address.
            if (TextUtils.isEmpty(args.address)) {
                if (CollectionUtils.isNotEmpty(info.addr_list.get())) {
                    args.address = info.addr_list.get(0).poi_id.get();
                }
            }
            // Only requests that end up with an address write anything: with a preset address but
            // an empty address list, event_id becomes "-1" on the blank rows; with neither, the
            // request is skipped.
            if(!TextUtils.isEmpty(args.address)) {
                if(info.addr_list.get().size()==0){
                    LogUtils.logWarn("NodeProviderHelper", "get no address from server may be");
                    addGeoUpdateOps(args.itemIds, operations, null);
                }else {
                    AddrMsg addr = info.addr_list.get(0);
                    addGeoUpdateOps(args.itemIds, operations, addr);
                }
            }
        }
        // No update operations means nothing to apply, which counts as success.
        if (operations.isEmpty()) {
            return true;
        }
        boolean success = SafeBatchUtils.safeApplyBatch("com.qq.qcloud.main", operations,"NodeProviderHelper");
        if (!success) {
            LogUtils.logInfo("NodeProviderHelper","updateGeo failed");
        }
        return success;
    }

    /**
     * Unlike addGeoUpdateOps, this sets event_id on every listed row whatever its current value;
     * an empty list returns early and the batch result is not checked.
     */
    public void updateEventIds(List<CommonItem> items, String eventId) {
        if (CollectionUtils.isEmpty(items)) {
            return;
        }
        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>(items.size());
        List<Long> ids = new ArrayList<Long>();
        for (CommonItem item : items) {
            ids.add(item.id);
        }
        operations.add(ContentProviderOperation.newUpdate(BasicMetas.contentUri)
                .withValue("event_id", eventId)
                .withSelection(BaseColumns._ID + " IN (" + MetaItemQuery.joinIds(ids) + ")", null)
                .build());
        SafeBatchUtils.safeApplyBatch("com.qq.qcloud.main", operations, "NodeProviderHelper");
    }
    
    /**
     * Writes straight through the ContentResolver to the Exif row for the key, outside any batch.
     */
    public void updateLocation(String coludKey, String location) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("location", location);
        Uri uri = FileSystemContract.Exif.getUriForKey(coludKey);
        VelneliaApplication.getInstance().getContentResolver().update(uri, contentValues, null, null);
    }
    
    /**
     * One Exif insert per item, addressed by its cloud key, all applied in one batch whose result
     * is not checked.
     */
    public void insertPictureDetails(List<PictureDetailItem> pictureDetails) {
        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>(pictureDetails.size());
        for (PictureDetailItem pictureDetail : pictureDetails) {
            ContentProviderOperation operation = ContentProviderOperation.newInsert(
                    Exif.getUriForKey(pictureDetail.cloudKey))
                    .withValue("cloud_key", pictureDetail.cloudKey)
                    .withValue("aperture_value", pictureDetail.apertureValue)
                    .withValue("dimension", pictureDetail.dimension)
                    .withValue("exposure_time", pictureDetail.exposureTime)
                    .withValue("focal_length", pictureDetail.focalLength)
                    .withValue("iso", pictureDetail.iso)
                    .withValue("model", pictureDetail.model)
                    .withValue("location", pictureDetail.location)
                    .withValue("dimension", pictureDetail.dimension)
                    .withValue("taken_time", pictureDetail.takenTime)
                    .withValue("latitude", pictureDetail.latitude)
                    .withValue("longitude", pictureDetail.longitude)
                    .withValue("poi_id", pictureDetail.poiId)
                    .withValue("size", pictureDetail.size)
                    .build();
            operations.add(operation);
        }
        SafeBatchUtils.safeApplyBatch("com.qq.qcloud.main", operations, "NodeProviderHelper");
    }

    public String buildNodePath(String parentKey)
    {
        StringBuilder builder = new StringBuilder();
        // Starts from the directory named by parentKey and climbs parent keys; the root note from
        // listAll marks where the climb stops.
        CommonItem next = MetaItemQuery.getDirItem(parentKey, false);
        NotePathBuilder notePathBuilder = BasicMetaQuery.listAll();
        int index = 0;
        // Walk up the parent chain until the root directory is reached
        while (next != null) {
            if (next.id == notePathBuilder.getNote().getId().longValue()) {
                break;
            }
            // Each name is prepended, then a slash goes right after it when text already follows:
            // with chain A/B/C, pass one gives "C", pass two "B/C", pass three "A/B/C".
            builder.insert(0, next.getName());
            if (index != 0) {
                builder.insert(next.getName().length(), "/");
            }
            next = MetaItemQuery.getDirItem(next.getParentKey(), false);
            ++index;
        }
        // Whether the climb reached the root or ran out of parents, the root name is prefixed,
        // giving for example "<root>/A/B/C"; when parentKey is the root itself, index stays 0 and
        // the result is just the root name.
        if (next == null || next.id == notePathBuilder.getNote().getId().longValue()) {
            String rootName;
            // Team mode uses the configured team name as the root; otherwise the app name string
            // is used.
            if (!VelneliaApplication.getInstance().isTeamMode()) {
                rootName = VelneliaApplication.getInstance().getString(R.string.app_name);
            } else {
                rootName = RootPathConfig.getInstance().getTeamName();
            }
            builder.insert(0, rootName);
            if (index != 0) {
                builder.insert(rootName.length(), "/");
            }
        }
        return builder.toString();
    }

    /**
     * The same key matches category_key in the count query and cloud_key in the version query; the
     * results default to 0 and "0" when no row is found.
     */
    public Pair<Integer, String> queryCountAndVersion(int cloudKey, long uin)
    {
        int count = 0;
        String version = "0";
        Cursor cursor = null;
        ContentResolver contentResolver = VelneliaApplication.getInstance()
                .getContentResolver();
        try {
            // Counts the rows of this category for this uin.
            cursor = ContentQueryHelper.query(contentResolver,
                    BasicMetas.contentUri, new String[] {
                        "COUNT(*)"
                    },
                        "category_key=? AND uin= ?"
                            , new String[] {
                                String.valueOf(cloudKey),
                                String.valueOf(uin)
                            }, null);

            if (cursor.moveToFirst()) {
                count = cursor.getInt(0);
            }
        } finally {
            // Closed before the second query reuses the cursor variable.
            CursorUtils.closeQuietly(cursor);
        }

        try {
        // Reads the category's version string for the same key and uin.
        cursor = ContentQueryHelper.query(contentResolver,
                Categories.contentUri, new String[] {
                    "version"
                }, "cloud_key = ? AND uin =? ", new String[] {
                        String.valueOf(cloudKey),
                        String.valueOf(uin)
                }, null);
            if (cursor.moveToFirst()) {
                 version = cursor.getString(0);
            }
        } finally {
            CursorUtils.closeQuietly(cursor);
        }
        return new Pair<Integer, String>(count, version);
    }
}
