/*
 * Asks the server for the progress of a decompression, identified by source file id and directory
 * key. On success it passes the status, the destination dir key and the total and completed file
 * counts to the callback with code 0. On failure it passes the server's error code and message
 * with code 1.
 */
package com.qq.qcloud.service.filesystem;

import com.qq.qcloud.proto.VelneliaClient;
import com.qq.qcloud.proto.helper.QQDiskReqArg;
import com.qq.qcloud.service.PackMap;
import com.qq.qcloud.utils.AssertUtil;

import app.action.Action;
import app.action.ResultDispatcher;
import app.channel.CmdChannel;
import cmd.CmdContext;
import cmd.ProtoCallback;
import pb.BytesValue;

public class UnzipQueryAction implements Action {

    public String srcFileId = "";
    public String dstDirKey = "";
    public ResultDispatcher callback;
    @Override
    public void execute(PackMap data) {
        srcFileId = (String) data.get("com.qq.qcloud.EXTRA_UNZIP_FILE_KEY");
        // The value read under the unzip dir key is kept in dstDirKey but sent, converted to
        // bytes, as the request's source parent dir key.
        dstDirKey = (String) data.get("com.qq.qcloud.EXTRA_UNZIP_DIR_KEY");
        callback = (ResultDispatcher) data.get("com.qq.qcloud.extra.CALLBACK");
        QQDiskReqArg.DiskFileDecompressQueryMsgReq_Arg queryArg = new QQDiskReqArg.DiskFileDecompressQueryMsgReq_Arg();
        queryArg.setSrc_pdir_key(BytesValue.from(AssertUtil.toBytes(dstDirKey)));
        queryArg.setSrc_fileid(srcFileId);
        // Both handlers call callback without a check, so it must be present in the PackMap.
        CmdChannel.getInstance().sendArgAsync(queryArg, new ProtoCallback<VelneliaClient.DiskFileDecompressQueryMsgRsp>() {

            @Override
            public void onSuccess(VelneliaClient.DiskFileDecompressQueryMsgRsp reply, CmdContext.CallbackInfo callbackInfo) {
                PackMap pack = new PackMap();
                pack.put("com.qq.qcloud.EXTRA_UNZIP_QUERY_STATUS", reply.status.b());
                pack.put("com.qq.qcloud.EXTRA_UNZIP_DST_PDIR_KEY", reply.dst_dir_key.b());
                // Despite SIZE in the key names, these carry the total and completed file counts.
                pack.put("com.qq.qcloud.EXTRA_UNZIP_TOTLE_FILE_SIZE_KEY", reply.total_file_num.b());
                pack.put("com.qq.qcloud.EXTRA_UNZIP_UNZIPED_FILE_SIZE_KEY", reply.complete_file_num.b());
                callback.callback(0, pack);
            }

            @Override
            public void onError(int errorCode, String errorMsg, VelneliaClient.DiskFileDecompressQueryMsgRsp reply) {
                PackMap pack = new PackMap();
                pack.put("com.qq.qcloud.extra.ERROR_CODE", errorCode);
                pack.put("com.qq.qcloud.extra.ERROR_MSG", errorMsg);
                callback.callback(1, pack);
            }
        });

    }

}
