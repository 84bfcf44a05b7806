/*
 * Marks or unmarks a list of items as favorites on the server and mirrors the change in the local
 * node table. execute turns the incoming items into CommonBeans, expanding SHA-carrying files into
 * the stored items with that SHA when asked, then walks the beans in pages of ten. Each page goes
 * through setFavorite, which sends one synchronous star request, records per-file failures in
 * favoriteKeys and updates the matching local nodes. sendResult then reports success with the keys
 * that did not fail, or, when no page succeeded, the last exception.
 */
package com.qq.qcloud.service.filesystem;

import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.TextUtils;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.meta.bean.CommonBean;
import com.qq.qcloud.provider.NodeProviderHelper;
import com.qq.qcloud.proto.VelneliaClient;
import com.qq.qcloud.proto.helper.ProtoException;
import com.qq.qcloud.proto.helper.QQDiskReqArg;
import com.qq.qcloud.service.PackMap;
import com.qq.qcloud.utils.CollectionUtils;
import com.qq.qcloud.utils.LogUtils;
import com.qq.qcloud.utils.PathUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import app.action.Action;
import app.cache.BasicMetaQuery;
import app.channel.CmdChannel;
import app.inode.CloudNode;
import app.inode.INodeFactory;

/**
 * 对list中的多项同时进行关注或者取消关注的操作
 */
public class BatchFavoriteAction implements Action {

    /**
     * Keys the server rejected, gathered across all pages of one run and left out of the success
     * result; it is never cleared, so an instance serves one run.
     */
    public List<String> favoriteKeys = new ArrayList<String>();

    public BatchFavoriteAction() {

    }

    @Override
    public void execute(final PackMap data) {
        List<ListItems.CommonItem> items = (List<ListItems.CommonItem>) data.get("com.qq.qcloud.filesystem.COMMONITEM_LIST");
        // Both flags are unboxed directly, so a missing flag throws here before any work is done.
        boolean isFavorite = (Boolean) data.get("com.qq.qcloud.filesystem.IS_FAVORITE");
        boolean isShaOperation = (Boolean) data.get("com.qq.qcloud.filesystem.SHA_OPERATION");

        List<CommonBean> beans = new ArrayList<>();

        // In SHA mode a file with a SHA is replaced by whatever queryCommonBeansBySha returns for
        // it; other items are kept as given.
        if (isShaOperation) { // 按SHA查询keys再操作
            List<String> sha = new ArrayList<>();
            for (ListItems.CommonItem commonItem : items) {
                if (commonItem instanceof ListItems.FileItem && !TextUtils.isEmpty(((ListItems.FileItem) commonItem).getSha())) {
                    sha.add(((ListItems.FileItem) commonItem).getSha());
                } else {
                    beans.add(CommonBean.fromItem(commonItem));
                }
            }
            List<CommonBean> list = BasicMetaQuery.queryCommonBeansBySha(VelneliaApplication.getInstance().getUin(), sha);
            beans.addAll(list);
        } else {
            for (ListItems.CommonItem commonItem : items) {
                beans.add(CommonBean.fromItem(commonItem));
            }
        }

        ResultReceiver receiver = (ResultReceiver) data.get("com.qq.qcloud.extra.RECEIVER");
        final int pageSize = 10;
        int currentPage = 0;
        // Stays true until one page completes without an exception; per-file failures inside a
        // page still count as success.
        boolean noneSucceeded = true;
        ProtoException lastException = null;

        List<CommonBean> currentBatch = getPage(currentPage, pageSize, beans);

        // Example: 23 beans give pages of 10, 10 and 3; page 3 starts at 30, past the end, so
        // getPage returns null and the loop ends.
        while (currentBatch != null && currentBatch.size() > 0) {
            try {
                setFavoriteBatch(isFavorite, currentBatch);
                noneSucceeded = false;
            } catch (ProtoException e) {
                lastException = e;
            } finally {
                // Advancing in finally keeps the loop moving whether the page succeeded or threw.
                currentPage++;
                currentBatch = getPage(currentPage, pageSize, beans);
            }
        }

        sendResult(receiver, beans, noneSucceeded, lastException);
    }

    /**
     * 由DIR和FILE的Item转化成需要发送的DISKMODFILEINFO
     */
    public final List<VelneliaClient.DiskModFileInfo> buildFileInfos(List<CommonBean> items) {
        // One entry per bean, in input order, carrying its key, its name and its parent key, the
        // parent key converted to bytes by PathUtils.keyToBytes.
        List<VelneliaClient.DiskModFileInfo> diskModFileInfos = new LinkedList<VelneliaClient.DiskModFileInfo>();
        for (CommonBean item : items) {
            String id = item.key;
            String fileName = item.name;
            String pdirKey = item.parentKey;
            VelneliaClient.DiskModFileInfo diskModFileInfo = new VelneliaClient.DiskModFileInfo();
            diskModFileInfo.file_id.d(id);
            diskModFileInfo.filename.d(fileName);
            diskModFileInfo.pdir_key.d(pb.BytesValue.copyFrom(PathUtils.keyToBytes(pdirKey)));
            diskModFileInfos.add(diskModFileInfo);
        }
        return diskModFileInfos;
    }

    /**
     * 发送请求到服务器响应该关注事件,并且在本地表中作出修改
     *
     * @param isFavorite 需要将收藏还是取消收藏
     */
    public final boolean setFavorite(List<CommonBean> list, boolean isFavorite)
            throws ProtoException {
        VelneliaApplication app = VelneliaApplication.getInstance();
        QQDiskReqArg.DiskFileStarSetMsgReq_Arg diskFileStarSetMsgReq_Arg = new QQDiskReqArg.DiskFileStarSetMsgReq_Arg();
        diskFileStarSetMsgReq_Arg.setFileList(buildFileInfos(list));
        diskFileStarSetMsgReq_Arg.setAdd_star(isFavorite);
        VelneliaClient.DiskFileStarSetMsgRsp diskFileStarSetMsgRsp = (VelneliaClient.DiskFileStarSetMsgRsp) CmdChannel.getInstance()
                .sendArgSync(diskFileStarSetMsgReq_Arg);
        List<VelneliaClient.DiskModFileInfoRsp> diskModFileInfoRsps = diskFileStarSetMsgRsp.file.e();
        Map<String, Integer> failedFiles = new HashMap<String, Integer>();
        // Holds the last non-zero per-file return code, used as the error code if no node ends up
        // updated.
        int retCode = 0;
        for (VelneliaClient.DiskModFileInfoRsp diskModFileInfoRsp : diskModFileInfoRsps) {
            if (diskModFileInfoRsp.ret.b() != 0) {
                retCode = diskModFileInfoRsp.ret.b();
                failedFiles.put(diskModFileInfoRsp.file_id.b(), diskModFileInfoRsp.ret.b());
            }
        }
        // Failed keys are recorded before the local update, so they are left out of the result
        // even when this page later throws.
        favoriteKeys.addAll(failedFiles.keySet());

        LogUtils.logDebug("BatchFavoriteAction", "filesize=" + list.size());
        String[] cloudKeys = new String[list.size()];
        int i = 0;
        for (CommonBean item : list) {
            cloudKeys[i] = item.key;
            i += 1;
        }

        final List<CloudNode> nodes = new ArrayList<CloudNode>();
        // Only nodes found locally are updated; keys with no local node are skipped without
        // notice.
        final Map<String, CloudNode> nodeMap = INodeFactory.getInstance(app).loadByCloudKeys(
                app.getUin(), cloudKeys);
        for (CloudNode node : nodeMap.values()) {
            if (failedFiles.get(node.getCloudKey()) != null) {
                continue;
            }
            // Called before the favorite fields change.
            node.snapshot2();
            node.setFavorite(isFavorite);
            // Each updated node gets the current wall-clock time in milliseconds.
            node.setFavoriteTime(Calendar.getInstance().getTimeInMillis());
            nodes.add(node);
        }
        // Also reached when no key had a local node; retCode may then still be 0.
        if (nodes.size() == 0) {// 有可能全部失败
            throw new ProtoException(retCode);
        }
        return new NodeProviderHelper().updateNodes(nodes);
    }

    /**
     * 将list列表分页，并将当前第pageIndex页的列表返回
     *
     * @param pageIndex 当前获取的页数
     * @param pageSize 分页的页次大小
     * @param list 需要被分页的列表
     * @return 如果pageIndex是有效的，返回第pageIndex页，否则返回null
     */
    public final List<CommonBean> getPage(int pageIndex, final int pageSize, List<CommonBean> list) {
        // Example: pageIndex 2 and pageSize 10 over 23 items give startIndex 20 and endIndex 23,
        // so items 20 to 22.
        int startIndex = pageIndex * pageSize;
        int endIndex = Math.min(startIndex + pageSize, list.size());
        if (endIndex <= startIndex) {
            return null;
        }
        // subList is a view backed by list, so the list must not be structurally changed while a
        // page is in use.
        return list.subList(startIndex, endIndex);
    }

    /**
     * 从list中提取出key作为返回值
     */
    public final ArrayList<String> collectKeys(List<CommonBean> items, List<String> deleteFaileList) {
        ArrayList<String> list = new ArrayList<String>();
        // Membership uses List.contains, so the cost grows with both list sizes.
        if (CollectionUtils.isNotEmpty(deleteFaileList)) {
            for (CommonBean item : items) {
                if (!deleteFaileList.contains(item.key)) {
                    list.add(item.key);
                }
            }
        } else {
            for (CommonBean item : items) {
                list.add(item.key);
            }
        }

        return list;
    }

    /**
     * Discards the boolean from setFavorite; only an exception marks a page as failed.
     */
    public final void setFavoriteBatch(boolean isFavorite, List<CommonBean> currentBatch)
            throws ProtoException {
        setFavorite(currentBatch, isFavorite);
    }

    /**
     * 发送批量操作的结果
     *
     * @param receiver 回调接口
     * @param items 执行批量操作的列表
     * @param noneSucceeded 为true表示没有任何一批操作成功
     * @param ex 如果遇到意外情况导致异常，我们将把最后一个产生的异常作为参数传进来，用于错误提示
     */
    public final void sendResult(ResultReceiver receiver, List<CommonBean> items, boolean noneSucceeded,
            ProtoException ex) {
        // When there were no beans at all, noneSucceeded is still true but ex is null, so no
        // result is sent.
        if (noneSucceeded) {
            if (ex != null) {
                LogUtils.logInfo("BatchFavoriteAction", "failed");
                if (receiver != null) {
                    Bundle result = new Bundle();
                    result.putString("com.qq.qcloud.extra.ERROR_MSG", ex.getErrorMsg());
                    result.putInt("com.qq.qcloud.extra.ERROR_CODE", ex.getErrorCode());
                    receiver.send(1, result);
                }
            }
        } else {
            if (receiver != null) {
                Bundle result = new Bundle();
                // Reports every bean key, across all pages, except those in favoriteKeys.
                result.putStringArrayList("com.qq.qcloud.extra.FILE_KEYS", collectKeys(items, favoriteKeys));
                receiver.send(0, result);
            }
        }
    }
}
