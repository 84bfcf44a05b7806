/*
 * Permanently deletes a chosen list of recycle-bin items in batches, sending one blocking request
 * per batch, and reports once at the end. execute reads the receiver and the item list from the
 * argument map and narrows batchSize to the user's per-request limits. clearBatches walks the list
 * slice by slice through subBatch and puts the folders and files of each slice into a single
 * request. collectResult adds each batch that returned a response to pendingFiles. Any success
 * gives code 0 and a RecycleListEvent with those items; no success gives code 1 with the last
 * recorded error.
 */
package app.recycle2;

import android.os.Bundle;
import android.os.ResultReceiver;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.meta.config.UserConfig;
import com.qq.qcloud.proto.VelneliaClient.DiskRecycleDirFileClearMsgRsp;
import com.qq.qcloud.proto.VelneliaClient.DiskRecycleDirItem;
import com.qq.qcloud.proto.VelneliaClient.DiskRecycleFileItem;
import com.qq.qcloud.proto.helper.ProtoException;
import com.qq.qcloud.proto.helper.QQDiskReqArg.DiskRecycleDirFileCleareMsgReq_Arg;
import com.qq.qcloud.recycle.RecycleItem;
import com.qq.qcloud.recycle.RecycleListEvent;
import com.qq.qcloud.service.PackMap;
import com.qq.qcloud.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import app.action.Action;
import app.channel.CmdChannel;
import event.EventBus;

public class RecycleClearResumeAction implements Action
{
    public final String actionName = "RecycleResumeFileAction";

    public ResultReceiver receiver = null;

    /**
     * Default of 10 items per request, kept when no user info exists or when the smaller server
     * limit is not positive.
     */
    public int batchSize = 10;
    /**
     * 需要从回收站彻底删除的文件列表
     */
    public ArrayList<RecycleItem> resumeFiles;

    /**
     * 从回收站彻底删除成功的文件列表
     */
    public ArrayList<RecycleItem> pendingFiles = new ArrayList<RecycleItem>();

    /**
     * Hold the code and message of the most recent failed batch; they reach the receiver only when
     * no batch at all succeeded.
     */
    public int errorCode = 0;

    public String errorMsg = "";



    @SuppressWarnings("unchecked")
    @Override
    public void execute(PackMap args) {
        try
        {
            receiver = (ResultReceiver) args.get("com.qq.qcloud.extra.RECEIVER");
            // 需要彻底删除的文件列表
            resumeFiles = (ArrayList<RecycleItem>) args.get("com.qq.qcloud.recycle.RECYCLE_RESUME_FILE");
            UserConfig.UserInfo info = VelneliaApplication.getInstance().getUserInfo();
            if(info != null)
            {
                // One request can mix folders and files, so the smaller of the two limits is used;
                // e.g. limits of 50 folders and 20 files give batches of 20.
                int minClearCount = Math.min(info.getMaxRecycleDirClear(),
                    info.getMaxRecycleFileClear());
                if (minClearCount > 0)
                {
                    batchSize = minClearCount;
                }
            }
        }
        catch (Exception e)
        {
            LogUtils.logError("RecycleResumeFileAction", "jie xi chu cuo");
        }

        // A missing or empty list sends nothing and never calls the receiver, so the caller gets
        // no callback in this case.
        if (resumeFiles == null || resumeFiles.size() == 0)
        {
            LogUtils.logError("RecycleResumeFileAction", "resume file is null");

        }
        else
        {
            clearBatches();
        }
    }

    /** 
     * 分批从回收站彻底删除文件和文件夹
     */
    public final void clearBatches()
    {
        // Slices are subList views backed by resumeFiles, so that list must not be structurally
        // changed while the batches are being sent.
        List<RecycleItem> subBatch = subBatch(0, batchSize, resumeFiles);

        int i = 0;
        while (null != subBatch && subBatch.size() > 0)
        {
            DiskRecycleDirFileClearMsgRsp rsps = null;
            try
            {
                // 需要彻底删除的文件名列表
                List<DiskRecycleDirItem> dirItems = new ArrayList<DiskRecycleDirItem>();
                List<DiskRecycleFileItem> fileItems = new ArrayList<DiskRecycleFileItem>();
                DiskRecycleDirFileCleareMsgReq_Arg arg = new DiskRecycleDirFileCleareMsgReq_Arg();

                for (RecycleItem item : subBatch)
                {
                    // Folders are addressed by their directory key and files by their id; both
                    // kinds go into separate lists of the same request.
                    if (item.isFolder())
                    {
                        DiskRecycleDirItem dirItem = new DiskRecycleDirItem();
                        dirItem.dir_key.d(item.getFileInfo());
                        dirItem.dir_name.d(item.getFileName());
                        dirItems.add(dirItem);
                    }
                    else
                    {
                        DiskRecycleFileItem fileItem = new DiskRecycleFileItem();
                        fileItem.file_id.d(item.getFileId());
                        fileItem.filename.d(item.getFileName());
                        fileItems.add(fileItem);
                    }
                }

                arg.setDir_list(dirItems);
                arg.setFile_list(fileItems);
                rsps = (DiskRecycleDirFileClearMsgRsp) CmdChannel.getInstance()
                    .sendArgSync(arg);
            }
            catch (ProtoException e)
            {
                LogUtils.logDebug("RecycleResumeFileAction", "errorcode=" + e.getErrorCode()
                    + ";errormsg=" + e.getErrorMsg());
                // Each failure overwrites the previous one, so only the last failed batch's error
                // survives; rsps stays null, and collectResult then skips the batch while later
                // batches still run.
                errorCode = e.getErrorCode();
                errorMsg = e.getErrorMsg();

            }
            collectResult(rsps, subBatch);
            // Pre-increment moves to the next slice index; e.g. 25 items with batchSize 10 give
            // slices 0–10, 10–20 and 20–25, and index 3 returns null, which ends the loop.
            subBatch = subBatch(++i, batchSize, resumeFiles);
        }
        Bundle b;
        // Partial success counts as success: if any batch succeeded, the receiver gets 0 and the
        // errors of the failed batches are dropped.
        if (pendingFiles.size() > 0)
        {
            if(receiver != null)
            {
                receiver.send(0, null);
            }
            
            // 广播列表刷新
            RecycleListEvent event = new RecycleListEvent(pendingFiles);
            EventBus.getInstance().post(event);
        }
        else
        {
            b = new Bundle();
            b.putString("com.qq.qcloud.extra.ERROR_MSG", errorMsg);
            b.putInt("com.qq.qcloud.extra.ERROR_CODE", errorCode);
            if(receiver != null)
            {
                receiver.send(1, b);
            }
        }
    }

    /** 
     * 辅助方法 根据分批的信息创建子列表
     */
    public final List<RecycleItem> subBatch(int i, int batchSize, List<RecycleItem> lsit)
    {
        // Slice i covers [i*batchSize, min((i+1)*batchSize, size)). Once begin reaches the end,
        // null is returned instead of an empty list, which is what stops the caller's loop.
        int begin = i * batchSize;
        int end = Math.min(batchSize + begin, lsit.size());
        if (end > begin)
        {
            return lsit.subList(begin, end);
        }
        else
        {
            return null;
        }
    }

    /** 
     * 收集彻底删除成功的文件
     */
    public void collectResult(DiskRecycleDirFileClearMsgRsp rsps,
            List<RecycleItem> subList)
    {
        // 只判断整批请求是否成功，不区分其中各项的结果
        if (null == rsps)
        {
            // A null response means the send threw for this batch, so none of its items are
            // counted as deleted.
            LogUtils.logWarn("RecycleResumeFileAction", "msg Rps null");
            return;
        }
        else
        {
            pendingFiles.addAll(subList);
        }
    }
}
