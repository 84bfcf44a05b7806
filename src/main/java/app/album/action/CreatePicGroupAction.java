/*
 * Creates a new photo group on the server, moves chosen items into it, then mirrors the result in
 * the local database. execute sends the create and move requests synchronously over CmdChannel and
 * replies code 1 if either response is missing or the move lists no files. Otherwise
 * applyLocalResult inserts the group row, regroups the moved nodes, updates the source group
 * counts, notifies the data uploader and sets a cover. execute then returns a GalleryItem from
 * buildGalleryItem.
 */
package app.album.action;

import android.content.ContentValues;
import android.net.Uri;
import android.text.TextUtils;
import android.util.SparseIntArray;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.meta.model.Category;
import com.qq.qcloud.meta.util.INodeUtils;
import com.qq.qcloud.proto.VelneliaClient;
import com.qq.qcloud.proto.helper.ProtoException;
import com.qq.qcloud.proto.helper.QQDiskReqArg;
import com.qq.qcloud.provider.FileSystemContract;
import com.qq.qcloud.provider.NodeProviderHelper;
import com.qq.qcloud.service.PackMap;
import com.qq.qcloud.utils.ListUtils;
import com.qq.qcloud.utils.Logger2;
import com.qq.qcloud.utils.PathUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import app.action.Action;
import app.action.ResultDispatcher;
import app.action.WeakResultCallback;
import app.cache.AlbumDao;
import app.channel.CmdChannel;
import app.data.PhotoGroupStore;
import app.fileops.PhotoGroupCoverOperation;
import app.inode.CloudNode;
import app.inode.INodeFactory;
import callback2.SingleCloudCallback;
import filelist.ListItemConverter;
import pb.BytesValue;

public class CreatePicGroupAction implements Action {

    @SuppressWarnings("unchecked")
    @Override
    public void execute(PackMap params) throws ProtoException {
        // The dispatcher must be present and must be a WeakResultCallback. The cast throws for
        // other ResultDispatcher types, and a null receiver fails at the first callback.
        final ResultDispatcher receiver = (WeakResultCallback) params.get("com.qq.qcloud.extra.CALLBACK");
        String groupName = (String) params.get("com.qq.qcloud.filesystem.GROUPNAME");
        List<ListItems.CommonItem> commonItems = (List<ListItems.CommonItem>)params.get("com.qq.qcloud.filesystem.COMMONITEM_LIST");
        int srcGroupKey = (Integer)params.get("com.qq.qcloud.filesystem.SRCGROUPKEY ");
        QQDiskReqArg.LibCreatePicGroupReq_Arg createArg = new QQDiskReqArg.LibCreatePicGroupReq_Arg();
        createArg.setGroup_name(groupName);

        VelneliaClient.LibCreatePicGroupRsp creatRsp = (VelneliaClient.LibCreatePicGroupRsp) CmdChannel.getInstance()
                .sendArgSync(createArg);
        // A null create response gets code 1 with no data, and no move is attempted.
        if (creatRsp == null) {
            receiver.callback(1, null);
            return;
        }
        QQDiskReqArg.DiskPicGroupIDMoveMsgReq_Arg moveArg = new QQDiskReqArg.DiskPicGroupIDMoveMsgReq_Arg();

        List<VelneliaClient.DiskModFileInfo> diskModFileInfoList = new LinkedList<>();
        // Uses the new group id from the create response without checking its value.
        moveArg.setGroup_id(creatRsp.group_id.get());
        moveArg.setSrcGroupId(srcGroupKey);
        moveArg.setItems(diskModFileInfoList);
        for (ListItems.CommonItem item : commonItems) {
            VelneliaClient.DiskModFileInfo diskModFileInfo = new VelneliaClient.DiskModFileInfo();
            diskModFileInfo.file_id.set(item.getCloudKey());
            diskModFileInfo.filename.set(item.getName());
            String dirKey = item.getDirKey();
            dirKey = PathUtils.normalizeDirKey(dirKey);
            diskModFileInfo.pdir_key.set(BytesValue.fromString(dirKey));
            diskModFileInfoList.add(diskModFileInfo);
        }

        VelneliaClient.DiskPicGroupIDMoveMsgRsp moveRsp = (VelneliaClient.DiskPicGroupIDMoveMsgRsp) CmdChannel
                .getInstance().sendArgSync(moveArg);

        // A move response without any per-file entries counts as failure, even though the group
        // already exists on the server by then. Nothing is written locally in that case.
        if (moveRsp == null || !ListUtils.isNotEmpty(moveRsp.file.get())) {
            receiver.callback(1, null);
            return;
        }
        applyLocalResult(creatRsp, commonItems, srcGroupKey, moveRsp);
        // The result goes into the caller's own params map, which is passed back whole, so the
        // reply also holds every input key.
        params.put("com.qq.qcloud.extra.RESULT", buildGalleryItem(creatRsp, commonItems));
        receiver.callback(0, params);

    }

    /**
     * Builds the GalleryItem for the new group. The id and name come from the create response,
     * while the counts and cover come from the requested items, not from the move result.
     */
    public static ListItems.GalleryItem buildGalleryItem(VelneliaClient.LibCreatePicGroupRsp creatRsp,
            List<ListItems.CommonItem> commonItems) {
        ListItems.GalleryItem galleryItem = new ListItems.GalleryItem();
        galleryItem.groupId = creatRsp.group_id.get();
        galleryItem.setName(creatRsp.group_name.get());
        SparseIntArray countArray = new SparseIntArray();
        // After countByType fills the array from the items, key 2 is read back as the picture
        // count and key 4 as the video count.
        countArray.put(4, 0);
        countArray.put(2, 0);
        ListItemConverter.countByType(countArray, commonItems);
        galleryItem.picCount += countArray.get(2);
        galleryItem.videoCount += countArray.get(4);
        // The first requested item becomes the cover. With an empty list, coverItem is left unset.
        if (ListUtils.isNotEmpty(commonItems))
            galleryItem.coverItem = commonItems.get(0);

        return galleryItem;
    }

    public final void applyLocalResult(VelneliaClient.LibCreatePicGroupRsp creatRsp, List<ListItems.CommonItem> commonItems, int srcGroup,
            VelneliaClient.DiskPicGroupIDMoveMsgRsp moveRsp) {
        VelneliaApplication application = VelneliaApplication.getInstance();
        long uin = application.getUin();
        int dstGroup = creatRsp.group_id.get();
        // A non-positive group id leaves the local database untouched, while execute still reports
        // success.
        if (dstGroup <= 0) {
            return;
        }

        List<String> successFileIds = new ArrayList<>();
        boolean anyFailed = false;
        // Collects the ids of entries with ret 0 and a non-empty file_id. For entries {a, ret 0},
        // {b, ret 5} and {empty id, ret 0}, successFileIds is [a] and anyFailed is true. Null
        // entries are skipped and do not count as failures.
        for (VelneliaClient.DiskModFileInfoRsp info : moveRsp.file.get()) {
            if (info != null && info.ret.get() != 0) {
                anyFailed = true;
            }
            if (info == null || info.ret.get() != 0 || TextUtils.isEmpty(info.file_id.get())) {
                continue;
            }
            successFileIds.add(info.file_id.get());
        }

        // Fall back to the requested items when the response reports no moved file and no failed entry
        if (successFileIds.isEmpty() && !anyFailed && ListUtils.isNotEmpty(commonItems)) {
            for (ListItems.CommonItem item : commonItems) {
                if (item == null || TextUtils.isEmpty(item.getCloudKey())) {
                    continue;
                }
                successFileIds.add(item.getCloudKey());
            }
        }

        if (successFileIds.isEmpty()) {
            Logger2.logWarn("CreateAndMoveToGroupAction", "applyLocalAfterCreateAndMove empty success list, dst=" + dstGroup);
            return;
        }

        // The first successful id becomes the cover. Its directory key comes from the requested
        // item with that cloud key, or from the first item when none matches.
        String coverCloudKey = successFileIds.get(0);
        String coverDirKey = null;
        boolean hasItems = ListUtils.isNotEmpty(commonItems);
        if (hasItems) {
            for (ListItems.CommonItem item : commonItems) {
                if (item == null || !coverCloudKey.equals(item.getCloudKey())) {
                    continue;
                }
                coverDirKey = item.getDirKey();
                break;
            }
            if (coverDirKey == null && commonItems.get(0) != null) {
                coverDirKey = commonItems.get(0).getDirKey();
            }
        }

        SparseIntArray countArray = new SparseIntArray();
        countArray.put(4, 0);
        countArray.put(2, 0);
        ListItemConverter.countByType(countArray, commonItems);

        // photo_count is the classified total over all requested items, falling back to the number
        // of moved ids when that total is zero. For example, 2 pictures and 1 video give 3, and no
        // classified items with 2 moved ids give 2.
        int picCount = countArray.get(2);
        int videoCount = countArray.get(4);
        int photoCount = picCount + videoCount;
        if (photoCount <= 0) {
            photoCount = successFileIds.size();
        }

        ContentValues values = new ContentValues();
        values.put("uin", uin);
        values.put("cloud_key", dstGroup);
        values.put("name", creatRsp.group_name.get());
        values.put("photo_count", photoCount);
        values.put("create_time", System.currentTimeMillis());
        values.put("cover_cloud_key", coverCloudKey);
        values.put("modify_time", System.currentTimeMillis());
        values.put("pic_count", picCount);
        values.put("video_count", videoCount);

        // If the insert yields no usable row id, the id is looked up through AlbumDao by user and
        // group key, so nodes can still be linked to a row.
        Uri uri = application.getContentResolver().insert(FileSystemContract.PhotoGroups.photoGroupsUri, values);
        long dstRowId = FileSystemContract.getIdFromUri(uri);
        if (dstRowId <= 0L) {
            AlbumDao albumDao = AlbumDao.getInstance(application);
            dstRowId = albumDao.getAlbumIdByKey(uin, dstGroup);
        }

        HashMap<String, CloudNode> nodeMap = INodeFactory.getInstance(application)
                .loadByCloudKeys(uin, successFileIds.toArray(new String[successFileIds.size()]));

        List<CloudNode> successNodes = new ArrayList<>();
        if (nodeMap != null) {
            for (CloudNode node : nodeMap.values()) {
                if (node == null) {
                    continue;
                }
                // snapshot2 is called before the group fields change. Each node then gets the
                // local row id and the server group key, and updateNodes below saves the batch.
                node.snapshot2();
                node.setGroupId(dstRowId);
                node.setGroupKey(dstGroup);
                successNodes.add(node);
            }
        }

        if (!successNodes.isEmpty()) {
            NodeProviderHelper nodeProviderHelper = new NodeProviderHelper();
            nodeProviderHelper.updateNodes(successNodes);
            PhotoGroupStore photoGroupStore = new PhotoGroupStore(application);
            // The source group update uses counts from the loaded nodes. These can differ from
            // pic_count and video_count above, which come from all requested items.
            int imgCount = INodeUtils.countByCategoryKey(successNodes, Category.CategoryKey.PHOTO.getKey());
            int videoCount2 = INodeUtils.countByCategoryKey(successNodes, Category.CategoryKey.VIDEO.getKey());
            photoGroupStore.updateCounts(uin, srcGroup, successNodes.size(), imgCount, videoCount2);
        }

        // Both the new group and the source group are reported to the data uploader, even when no
        // node was updated.
        application.getDataUploader().onGroupAdded(String.valueOf(dstGroup));
        application.getDataUploader().onGroupChanged(String.valueOf(srcGroup));

        if (TextUtils.isEmpty(coverDirKey)) {
            return;
        }

        // The cover is set through its own operation. Its outcome is only logged and does not
        // change the reply execute sends.
        new PhotoGroupCoverOperation(new SingleCloudCallback() {
            @Override
            public void onFail(int errorCode, String errorMsg) {
                Logger2.logWarn("CreateAndMoveToGroupAction", "create album set cover fail, group=" + dstGroup + ", code=" + errorCode + ", msg=" + errorMsg);
            }

            @Override
            public void onSuccess() {
                Logger2.logDebug("CreateAndMoveToGroupAction", "create album set cover success, group=" + dstGroup);
            }
        }, dstGroup, coverCloudKey, coverDirKey).setGroupCover();
    }

}
