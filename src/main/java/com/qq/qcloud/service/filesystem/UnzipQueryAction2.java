/*
 * Queries the server for the status of an archive decompression task and passes the outcome to a
 * ResultDispatcher. execute copies the task id, file id, source folder key and callback from the
 * PackMap into fields and sends one asynchronous query. The reply handlers below read those fields
 * when the answer arrives. An error removes the stored offline task; a success may update it
 * before the converted listing is handed on.
 */
package com.qq.qcloud.service.filesystem;

import com.qq.qcloud.proto.VelneliaClient;
import com.qq.qcloud.proto.cmd.AnnoCmdChannel;
import com.qq.qcloud.proto.helper.ProtoException;
import com.qq.qcloud.proto.helper.QQDiskReqArg;
import com.qq.qcloud.service.PackMap;

import app.action.Action;
import app.action.ResultDispatcher;
import app.cache.OfflineTaskDao;
import cmd.CmdContext;
import cmd.ProtoCallback;
import decompress.convert.DecompressStatusConverter;
import model2.FileListing;

public class UnzipQueryAction2 implements Action {
    /**
     * These empty defaults are overwritten by execute, with null when a key is absent.
     */
    public String taskId = "";
    public String fileId = "";
    public String srcPdirKey = "";
    public ResultDispatcher callback;

    @Override
    public void execute(PackMap resultDataMap) throws ProtoException {
        taskId = (String) resultDataMap.get("com.qq.qcloud.EXTRA_UNZIP_RSP_TASK_ID");
        fileId = (String) resultDataMap.get("com.qq.qcloud.EXTRA_UNZIP_RSP_FILE_ID");
        srcPdirKey = (String) resultDataMap.get("com.qq.qcloud.EXTRA_UNZIP_RSP_SRC_PDIR_KEY");
        callback = (ResultDispatcher) resultDataMap.get("com.qq.qcloud.extra.CALLBACK");

        QQDiskReqArg.DiskFileDecompressQueryExMsgReq_Arg arg = new QQDiskReqArg.DiskFileDecompressQueryExMsgReq_Arg();
        arg.task_id = taskId;
        arg.src_pdir_key = srcPdirKey;
        arg.src_file_id = fileId;

        AnnoCmdChannel.sendCmdAnnoAsyn(arg, new ProtoCallback<VelneliaClient.DiskFileDecompressQueryExMsgRsp>() {
            @Override
            public void onError(int errorCode, String message, VelneliaClient.DiskFileDecompressQueryExMsgRsp ret  ) {
                // The stored task is dropped on any error before the caller is told with result
                // code 1.
                OfflineTaskDao.deleteTask(taskId);
                PackMap result = new PackMap();
                result.put("com.qq.qcloud.extra.ERROR_CODE", errorCode);
                result.put("com.qq.qcloud.extra.ERROR_MSG", message);
                // callback is used without a null check, so a request without one throws here.
                callback.callback(1, result);
            }

            @Override
            public void onSuccess(VelneliaClient.DiskFileDecompressQueryExMsgRsp rsp, CmdContext.CallbackInfo info) {
                PackMap result = new PackMap();
                FileListing decompressResult = new DecompressStatusConverter().convert(rsp);
                // A limit of 0 in the converted result marks the task in OfflineTaskDao with
                // status 1 and the next cursor; any other result leaves the stored task as it is.
                if (decompressResult.limit == 0) {
                    OfflineTaskDao.updateTask(taskId, 1, decompressResult.nextCursor);
                }
                result.put("com.qq.qcloud.EXTRA_UNZIP_RSP_DECOMPRESS_RESULT", decompressResult);
                callback.callback(0, result);
            }
        });
    }

}
