/*
 * Moves a set of files from one photo group into another on the server, then brings the local node
 * records, both groups' counts and, if needed, the target group's cover in line with the server's
 * reply. moveItems turns each CommonItem into a DiskModFileInfo, and doMoveItems sends the batch
 * asynchronously over CmdChannel. The success handler splits the reply into per-file failures and
 * successes and updates only the loaded nodes of moved files. It then adjusts counts for both
 * groups, notifies the data uploader and calls autoSetGroupCoverOf. The caller's CloudCallback
 * gets onSuccess even when some files failed individually.
 */
package app.fileops;

import android.content.Context;
import android.text.TextUtils;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.adapter.ListItems.CommonItem;
import com.qq.qcloud.meta.model.Category;
import com.qq.qcloud.meta.util.INodeUtils;
import com.qq.qcloud.proto.VelneliaClient;
import com.qq.qcloud.proto.helper.QQDiskReqArg;
import com.qq.qcloud.provider.NodeProviderHelper;
import com.qq.qcloud.utils.LogUtils;
import com.qq.qcloud.utils.PathUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import callback2.CloudCallback;
import callback2.SingleCloudCallback;
import app.channel.CmdChannel;
import app.cache.AlbumDao;
import app.model.PhotoGroup;
import app.inode.CloudNode;
import app.inode.INodeFactory;
import pb.BytesValue;
import cmd.CmdContext.CallbackInfo;
import cmd.ProtoCallback;
import app.data.PhotoGroupStore;

public class PhotoMoveGroupOperation
{
    private Context context;
    private INodeFactory nodeFactory;
    private long userId;
    private int groupId;
    /**
     * The group the files leave. It is sent in the request and later used to adjust that group's
     * counts and to notify the uploader.
     */
    private int srcGroupId;
    /**
     * Kept after the request is built because autoSetGroupCoverOf looks up the parent dir key of
     * the first moved file here.
     */
    private List<CommonItem> items;
    private CloudCallback callback;

    public PhotoMoveGroupOperation(CloudCallback callback, List<CommonItem> items, int groupId,
            int srcGroupId)
    {
        this.callback = callback;
        this.items = items;
        this.context = VelneliaApplication.getInstance().getApplicationContext();
        this.nodeFactory = INodeFactory.getInstance(context);
        userId = VelneliaApplication.getInstance().getUin();
        this.groupId = groupId;
        this.srcGroupId = srcGroupId;
    }

    public void moveItems()
    {
        QQDiskReqArg.DiskPicGroupIDMoveMsgReq_Arg arg = new QQDiskReqArg.DiskPicGroupIDMoveMsgReq_Arg();
        List<VelneliaClient.DiskModFileInfo> diskModFileInfos = new LinkedList<VelneliaClient.DiskModFileInfo>();

        arg.setGroup_id(groupId);
        arg.setSrcGroupId(srcGroupId);
        arg.setItems(diskModFileInfos);

        for (CommonItem item : items)
        {
            VelneliaClient.DiskModFileInfo diskModFileInfo = new VelneliaClient.DiskModFileInfo();

            diskModFileInfo.file_id.set(item.getFileId());
            diskModFileInfo.filename.set(item.getFileName());
            final String pdirKey = item.getPdirKey();

            // The parent dir key string is converted with PathUtils.toBytes and wrapped as a
            // BytesValue, because the pdir_key field is set with bytes rather than a string.
            BytesValue dirPath = BytesValue.copyFrom(PathUtils.toBytes(pdirKey));
            diskModFileInfo.pdir_key.set(dirPath);
            diskModFileInfos.add(diskModFileInfo);
        }

        doMoveItems(arg);

    }

    private void doMoveItems(QQDiskReqArg.DiskPicGroupIDMoveMsgReq_Arg arg)
    {
        CmdChannel.getInstance().sendArgAsync(arg,
                new ProtoCallback<VelneliaClient.DiskPicGroupIDMoveMsgRsp>()
                {

                    @Override
                    public void onSuccess(VelneliaClient.DiskPicGroupIDMoveMsgRsp result, CallbackInfo info)
                    {
                        LogUtils.logDebug("PhotoMoveGroupOperation", "success");
                        // This is the local id of the target album, distinct from the server group
                        // key; both are stored on each moved node below.
                        long uuid = AlbumDao.getInstance(VelneliaApplication.getInstance())
                                .getAlbumIdByKey(getUserId(), getGroupId());
                        List<VelneliaClient.DiskModFileInfoRsp> listDiskModFileInfoRsps = result.file.get();
                        HashMap<String, Integer> retMap = new HashMap<String, Integer>();
                        ArrayList<String> keyList = new ArrayList<String>();
                        for (VelneliaClient.DiskModFileInfoRsp iter : listDiskModFileInfoRsps)
                        {
                            // A non-zero ret marks a file the server did not move. Those ids are
                            // kept out of keyList, so only files with ret 0 touch local state. For
                            // example, a reply with rets 0, 7, 0 puts two ids in keyList and one
                            // in retMap.
                            if (iter.ret.get() != 0)
                            {
                                retMap.put(iter.file_id.get(), iter.ret.get());
                            } else
                            {
                                keyList.add(iter.file_id.get());
                            }
                        }
                        HashMap<String, CloudNode> nodes = new HashMap<String, CloudNode>();
                        // The counts below use the nodes returned here rather than the length of
                        // keyList.
                        nodes = INodeFactory.getInstance(getContext()).loadByCloudKeys(getUserId(),
                                keyList.toArray(new String[keyList.size()]));
                        List<CloudNode> updateNodes = new ArrayList<CloudNode>();
                        for (CloudNode node : nodes.values())
                        {
                            // snapshot2 is called on each node before its group fields change.
                            // Then both the local album id and the server group key are set.
                            node.snapshot2();
                            node.setGroupId(uuid);
                            node.setGroupKey(getGroupId());
                            updateNodes.add(node);
                        }

                        // update db
                        NodeProviderHelper NodeHelper = new NodeProviderHelper();
                        NodeHelper.updateNodes(updateNodes);
                        PhotoGroupStore dao = new PhotoGroupStore(VelneliaApplication.getInstance());
                        // Counts, uploader notices and the cover check all run only when at least
                        // one node was updated. With no updated nodes, only onSuccess remains.
                        if (updateNodes.size() > 0)
                        {
                            // Photos and videos are counted separately by category key. A move of
                            // 3 photos and 1 video passes total 4, photoCount 3 and videoCount 1
                            // to both groups.
                            int photoCount = INodeUtils.countByCategoryKey(updateNodes,
                                    Category.CategoryKey.PHOTO.getKey());

                            int videoCount = INodeUtils.countByCategoryKey(updateNodes,
                                    Category.CategoryKey.VIDEO.getKey());
                            // The source group is handled with updateCounts and the target with
                            // saveCounts, and each is given the same totals.
                            dao.updateCounts(getUserId(), getSrcGroupId(), updateNodes.size(),
                                    photoCount, videoCount);
                            dao.saveCounts(getUserId(), getGroupId(), updateNodes.size(),
                                    photoCount, videoCount);
                            VelneliaApplication.getInstance().getDataUploader()
                                    .onGroupChanged(String.valueOf(getSrcGroupId()));
                            VelneliaApplication.getInstance().getDataUploader()
                                    .onGroupChanged(String.valueOf(getGroupId()));
                            // The cover check receives keyList, meaning every server-confirmed id,
                            // not only the ids whose nodes were loaded.
                            autoSetGroupCoverOf(keyList);
                        }

                        getCallback().onSuccess();
                    }

                    @Override
                    public void onError(int errorCode, String errorMsg, VelneliaClient.DiskPicGroupIDMoveMsgRsp result)
                    {
                        LogUtils.logDebug("PhotoMoveGroupOperation",
                                "move group errorCode:" + errorCode + " errorMsg:" + errorMsg);
                        getCallback().onFail(errorCode, errorMsg);
                    }
                });
    }

    /**
     * 相册还没有封面时，把移动到该相册下的第一个文件自动设置为封面
     * 
     * @param fileIds 移动成功的所有文件
     */
    private void autoSetGroupCoverOf(List<String> fileIds)
    {
        // Returns early on null or empty input, so fileIds.get(0) below always has an element.
        if (fileIds == null || fileIds.isEmpty())
        {
            return;
        }

        String coverKey = null;

        PhotoGroup c = AlbumDao.getInstance(VelneliaApplication.getInstance()).getAlbumByKey(
                userId, groupId);
        // Only a cached group with no cover yet is changed. An existing cover is never replaced
        // here.
        if (c != null && TextUtils.isEmpty(c.coverCloudKey))
        {
            String aFileId = fileIds.get(0);
            if (items != null)
            {
                for (CommonItem item : items)
                {
                    if (item != null && aFileId.equals(item.getFileId()))
                    {
                        coverKey = item.getPdirKey();
                        break;
                    }
                }
            }

            // The local cover is set even when no matching item supplied a parent dir key; in that
            // case no server request follows.
            c.coverCloudKey = aFileId;
            c.update2();

            if (!TextUtils.isEmpty(coverKey))
            {
                // The outcome of the cover request is only logged and does not affect the move's
                // callback. The caller's onSuccess is called separately after this method returns.
                new PhotoGroupCoverOperation(new SingleCloudCallback()
                {
                    @Override
                    public void onSuccess()
                    {
                        LogUtils.logDebug("PhotoMoveGroupOperation",
                                "auto set group cover success, group=" + getGroupId());
                    }

                    @Override
                    public void onFail(int errorCode, String errorMsg)
                    {
                        LogUtils.logWarn("PhotoMoveGroupOperation",
                                "auto set group cover fail, group=" + getGroupId() + ", code="
                                        + errorCode + ", msg=" + errorMsg);
                    }
                }, groupId, aFileId, coverKey).setGroupCover();
            }
        }
    }

    private long getUserId()
    {
        return userId;
    }

    private int getGroupId()
    {
        return groupId;
    }

    private int getSrcGroupId()
    {
        return srcGroupId;
    }

    private CloudCallback getCallback()
    {
        return callback;
    }

    private Context getContext()
    {
        return context;
    }

}
