/*
 * Restores chosen recycle-bin items in batches of blocking requests and reports one combined
 * result. execute reads the receiver, the item list and the optional destination folder keys.
 * restoreAll slices the list with subBatch and sends the folders and files of each slice with any
 * destination keys. It runs checkRestoreResult on each response and passes it to collectRestored.
 * collectRestored adds to restoredFiles the items that the response did not mark with an error
 * code. Any restored item gives code 0 and a RecycleListEvent; otherwise code 1 carries the last
 * recorded error.
 */
package app.recycle2;

import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.TextUtils;

import com.qq.qcloud.proto.VelneliaClient.DiskRecycleDirFileBatchRestoreMsgRsp;
import com.qq.qcloud.proto.VelneliaClient.DiskRecycleDirRestoreReqItem;
import com.qq.qcloud.proto.VelneliaClient.DiskRecycleDirRestoreRspItem;
import com.qq.qcloud.proto.VelneliaClient.DiskRecycleFileRestoreReqItem;
import com.qq.qcloud.proto.VelneliaClient.DiskRecycleFileRestoreRspItem;
import com.qq.qcloud.proto.helper.ProtoException;
import com.qq.qcloud.proto.helper.QQDiskReqArg.DiskRecycleDirFileBatchRestoreMsgReq_Arg;
import com.qq.qcloud.recycle.RecycleItem;
import com.qq.qcloud.recycle.RecycleListEvent;
import com.qq.qcloud.service.PackMap;
import com.qq.qcloud.utils.CollectionUtils;
import com.qq.qcloud.utils.LogUtils;
import com.qq.qcloud.utils.PathUtils;

import java.util.ArrayList;
import java.util.List;

import app.action.Action;
import app.channel.CmdChannel;
import event.EventBus;

/** 
 * 批量从回收站复原文件
 */
public class RecycleRestoreResumeAction implements Action
{

    public final String actionName = "RecycleResumeFileAction";

    public ResultReceiver receiver = null;

    /**
     * Optional destination folder keys; null or empty values are left off the request.
     */
    public String parentDirKey;
    public String grandpaDirKey;
    /**
     * Nothing in this class changes this size, so each request carries at most 10 items unless a
     * caller sets the field.
     */
    public int batchSize = 10;
    /** 
     * 从回收站恢复的文件列表
     */
    public ArrayList<RecycleItem> resumeFiles;

    /** 
     * 从回收站批量恢复过后的文件列表
     */
    public ArrayList<RecycleItem> restoredFiles = new ArrayList<RecycleItem>();

    /**
     * Filled from the last ProtoException, either a failed send or the first failing item found by
     * checkRestoreResult. It is reported only when nothing was restored.
     */
    public int errorCode = 0;

    public String errorMsg = "";

    @SuppressWarnings("unchecked")
    @Override
    public void execute(PackMap args) {
        try
        {
            receiver = (ResultReceiver) args.get("com.qq.qcloud.extra.RECEIVER");
            resumeFiles = (ArrayList<RecycleItem>) args.get("com.qq.qcloud.recycle.RECYCLE_RESUME_FILE");
            parentDirKey = (String) args.get("com.qq.qcloud.EXTRA_PARENT_DIR_KEY");
            grandpaDirKey = (String) args.get("com.qq.qcloud.EXTRA_GRANDPA_DIR_KEY");
        }
        catch (Exception e)
        {
            LogUtils.logError("RecycleResumeFileAction", "jie xi chu cuo");
        }

        // A missing or empty list sends nothing and never calls the receiver.
        if (resumeFiles == null || resumeFiles.size() == 0)
        {
            LogUtils.logError("RecycleResumeFileAction", "resume file is null");

        }
        else
        {
            restoreAll();
        }
    }

    // 检查协议返回的每一项结果
    public final void checkRestoreResult(DiskRecycleDirFileBatchRestoreMsgRsp restoreMsgRsp)
            throws ProtoException {

        // Folders are scanned before files, and the method throws at the first non-zero return
        // code. The exception therefore carries that single item's code and message even when
        // several items failed.
        for (DiskRecycleDirRestoreRspItem d : restoreMsgRsp.dir_list.e())
        {
            if (d.retcode.b() != 0)
            {
                throw new ProtoException(d.retcode.b(), d,
                    d.retmsg.b());
            }
        }
        for (DiskRecycleFileRestoreRspItem f : restoreMsgRsp.file_list.e())
        {

            if (f.retcode.b() != 0)
            {
                throw new ProtoException(f.retcode.b(), f,
                    f.retmsg.b());
            }
        }
        return;
    }

    /** 
     * 分批从回收站恢复文件
     */
    public final void restoreAll()
    {
        // Slices are subList views of resumeFiles, which must stay structurally unchanged until
        // the loop ends.
        List<RecycleItem> subBatch = subBatch(0, batchSize, resumeFiles);

        int i = 0;
        while (null != subBatch && subBatch.size() > 0)
        {
            DiskRecycleDirFileBatchRestoreMsgRsp rsps = null;
            try
            {
                // 需要恢复的文件名列表
                List<DiskRecycleDirRestoreReqItem> dirItems = new ArrayList<DiskRecycleDirRestoreReqItem>();
                List<DiskRecycleFileRestoreReqItem> fileItems = new ArrayList<DiskRecycleFileRestoreReqItem>();
                DiskRecycleDirFileBatchRestoreMsgReq_Arg arg = new DiskRecycleDirFileBatchRestoreMsgReq_Arg();

                for (RecycleItem item : subBatch)
                {
                    if (item.isFolder())
                    {
                        DiskRecycleDirRestoreReqItem dirItem = new DiskRecycleDirRestoreReqItem();
                        // The folder key is rebuilt from the bytes of getFileInfo();
                        // collectRestored builds it the same way to match failed folders in the
                        // response.
                        dirItem.recycle_dir_key.d(PathUtils.bytesToKey(item.getFileInfo().toByteArray()));
                        dirItem.recycle_dir_name.d(item.getFileName());
                        dirItems.add(dirItem);
                    }
                    else
                    {
                        DiskRecycleFileRestoreReqItem fileItem = new DiskRecycleFileRestoreReqItem();
                        fileItem.recycle_file_id.d(item.getFileId());
                        fileItem.recycle_filename.d(item.getFileName());
                        fileItems.add(fileItem);
                    }
                }

                arg.setDir_list(dirItems);
                arg.setFile_list(fileItems);

                if(!TextUtils.isEmpty(parentDirKey)){
                    arg.setDstParentDirKey(parentDirKey);
                }
                if(!TextUtils.isEmpty(grandpaDirKey)){
                    arg.setDstGrandpaDirKey(grandpaDirKey);
                }

                rsps = (DiskRecycleDirFileBatchRestoreMsgRsp) CmdChannel
                    .getInstance().sendArgSync(arg);
                // rsps is assigned before this check, so when it throws, the response still
                // reaches collectRestored and the good items of a partly failed batch are kept.
                // Only a failed send leaves rsps null and drops the whole batch.
                checkRestoreResult(rsps);
            }
            catch (ProtoException e)
            {
                LogUtils.logDebug("RecycleResumeFileAction", "errorcode=" + e.getErrorCode()
                    + ";errormsg=" + e.getErrorMsg());
                // Each failure overwrites the previous one, so the receiver sees only the most
                // recent error.
                errorCode = e.getErrorCode();
                errorMsg = e.getErrorMsg();

            }
            collectRestored(rsps, subBatch);
            // Advances to the next slice; e.g. 23 items give slices of 10, 10 and 3, and index 3
            // returns null to stop.
            subBatch = subBatch(++i, batchSize, resumeFiles);
        }
        Bundle b;
        // One restored item in any batch is enough for code 0; errors from the other batches are
        // then not reported.
        if (restoredFiles.size() > 0)
        {
            if(receiver != null)
            {
                receiver.send(0, null);
            }
            // 广播列表刷新
            RecycleListEvent event = new RecycleListEvent(restoredFiles);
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
    public final List<RecycleItem> subBatch(int i, int batchSize,
            List<RecycleItem> resumeFiles)
    {
        // Slice i covers [i*batchSize, min((i+1)*batchSize, size)). Null rather than an empty list
        // ends the caller's loop.
        int begin = i * batchSize;
        int end = Math.min(batchSize + begin, resumeFiles.size());
        if (end > begin)
        {
            return resumeFiles.subList(begin, end);
        }
        else
        {
            return null;
        }
    }

    /** 
     * 收集从回收站恢复成功的文件
     */
    public void collectRestored(
            DiskRecycleDirFileBatchRestoreMsgRsp rsps, List<RecycleItem> subList)
    {
        // A null response means the send itself failed, so none of the batch counts as restored.
        if (null == rsps)
        {
            LogUtils.logWarn("RecycleResumeFileAction", "msg Rps null");
            return;
        }
        else
        {
            // Failures are matched by key: a folder by its directory key against the key built from getFileInfo(),
            // and a file by its id against getFileId().
            List<String> failedDirList = new ArrayList<String>();
            List<String> failedFileList = new ArrayList<String>();

            List<DiskRecycleDirRestoreRspItem> dirList = rsps.dir_list.e();
            for (DiskRecycleDirRestoreRspItem item : dirList)
            {
                if (item.retcode.b() != 0)
                {
                    failedDirList.add(item.recycle_dir_key.b());
                }

            }

            List<DiskRecycleFileRestoreRspItem> fileList = rsps.file_list.e();
            for (DiskRecycleFileRestoreRspItem item : fileList)
            {
                if (item.retcode.b() != 0)
                {
                    failedFileList.add(item.recycle_file_id.b());
                }

            }

            // When neither folders nor files failed in one response, every item of the batch is
            // added. Otherwise, items whose key is in a failure list are dropped.
            if(CollectionUtils.isEmpty(failedDirList) && CollectionUtils.isEmpty(failedFileList)){
                for(RecycleItem recycleItem:subList){
                    restoredFiles.add(recycleItem);
                }
            }else {//过滤出成功项
                // Items that the response does not mention at all count as restored here, because
                // only listed failures are removed; each check scans its failure list with equals.
                for (RecycleItem ritem : subList)
                {
                    if (ritem.isFolder())
                    {
                        if (!failedDirList.contains(PathUtils.bytesToKey(ritem.getFileInfo().toByteArray())))
                        {
                            restoredFiles.add(ritem);
                        }
                    }
                    else
                    {
                        if (!failedFileList.contains(ritem.getFileId()))
                        {
                            restoredFiles.add(ritem);
                        }
                    }
                }
            }
        }

    }
}
