/*
 * Starts a server-side decompression of an archive. execute reads the source file id, the source
 * and destination dir keys, the mode and the password from the PackMap, builds a
 * DiskFileDecompressExMsgReq and sends it asynchronously. On a reply it stores an offline task for
 * the current uin and passes the task id and first query interval to the callback with code 0. On
 * an error it passes the server's code and message with code 1.
 */
package com.qq.qcloud.service.filesystem;

import com.qq.qcloud.VelneliaApplication;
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

public class UnzipFileAction implements Action {
    /**
     * These are defaults only. execute overwrites each field from the PackMap except curDirPath,
     * which it reads only for a partial unzip.
     */
    public String srcFileId = "";
    public String srcDirKey = "";
    public String dstDirKey = "";
    public String dstParentDirKey = "";
    public boolean unzipAll = true;
    public String curDirPath = "";
    public String password = "";
    public ResultDispatcher callback;

    @Override
    public void execute(PackMap data) throws ProtoException {
        srcFileId = (String) data.get("com.qq.qcloud.EXTRA_UNZIP_FILE_KEY");
        srcDirKey = (String) data.get("com.qq.qcloud.EXTRA_UNZIP_DIR_KEY");
        dstDirKey = (String) data.get("com.qq.qcloud.EXTRA_UNZIP_DST_PDIR_KEY");
        dstParentDirKey = (String) data.get("com.qq.qcloud.EXTRA_UNZIP_DST_PPDIR_KEY");
        // Unboxing throws NullPointerException if the flag is absent.
        unzipAll = (boolean) data.get("com.qq.qcloud.EXTRA_UNZIP_UN_ZIP_ALL");
        if (!unzipAll) {
            curDirPath = (String) data.get("com.qq.qcloud.EXTRA_UNZIP_CUR_DIR_PATH");
        }
        password = (String) data.get("com.qq.qcloud.EXTRA_UNZIP_PASSWORD");

        callback = (ResultDispatcher) data.get("com.qq.qcloud.extra.CALLBACK");

        QQDiskReqArg.DiskFileDecompressExMsgReq_Arg decPressReq = new QQDiskReqArg.DiskFileDecompressExMsgReq_Arg();
        decPressReq.src_pdir_key = srcDirKey;
        decPressReq.src_file_id = srcFileId;
        decPressReq.dst_pdir_key = dstDirKey;
        decPressReq.dst_ppdir_key = dstParentDirKey;
        // A full unzip sends decompress_type 0 with an empty path; a partial one sends 1 with the
        // current directory path.
        if (unzipAll) {
            decPressReq.decompress_type = 0;
            decPressReq.cur_dir_file_path = "";
        } else {
            decPressReq.decompress_type = 1;
            decPressReq.cur_dir_file_path = curDirPath;
        }
        decPressReq.password = password;

        AnnoCmdChannel.sendCmdAnnoAsyn(decPressReq, new ProtoCallback<VelneliaClient.DiskFileDecompressExMsgRsp>() {
            @Override
            public void onSuccess(VelneliaClient.DiskFileDecompressExMsgRsp reply, CmdContext.CallbackInfo callbackInfo) {
                // The task id is stored in string form, with 0 as the last argument.
                OfflineTaskDao.insertTask(VelneliaApplication.getInstance().getUin(), srcFileId, String.valueOf(reply.task_id.b()), 0);
                PackMap pack = new PackMap();
                pack.put("com.qq.qcloud.EXTRA_UNZIP_RSP_FIRST_QUERY_INTERVAL", reply.first_query_interval.b());
                pack.put("com.qq.qcloud.EXTRA_UNZIP_RSP_TASK_ID", reply.task_id.b());
                // callback is used without a null check in both handlers, so it must be present in
                // the PackMap.
                callback.callback(0, pack);
            }

            @Override
            public void onError(int errorCode, String errorMsg, VelneliaClient.DiskFileDecompressExMsgRsp reply) {
                PackMap pack = new PackMap();
                pack.put("com.qq.qcloud.extra.ERROR_CODE", errorCode);
                pack.put("com.qq.qcloud.extra.ERROR_MSG", errorMsg);
                callback.callback(1, pack);
            }
        });
    }
}
