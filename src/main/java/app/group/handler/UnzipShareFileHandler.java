/*
 * Requests a download URL for a file inside a shared group directory and reports it back through a
 * ResultDispatcher. execute copies the PackMap extras into public fields, builds a
 * ShareDirFileAbsMsgReq_Arg from them and sends it with CmdChannel.sendArgAsync, returning before
 * the server replies. On success the callback answers with code 0 and the URL under
 * EXTRA_SHARE_FILE_DOWNLOAD_URL. On error it answers with code 1 and the error code and message.
 */
package app.group.handler;

import app.action.Action;
import app.action.ResultDispatcher;
import app.channel.CmdChannel;
import cmd.CmdContext;
import cmd.ProtoCallback;
import com.qq.qcloud.proto.VelneliaClient;
import com.qq.qcloud.proto.helper.ProtoException;
import com.qq.qcloud.proto.helper.QQDiskReqArg;
import com.qq.qcloud.service.PackMap;
import com.qq.qcloud.utils.StringUtil;

public class UnzipShareFileHandler implements Action {
    /**
     * These fields are overwritten on every execute call. The reply callback reads the callback
     * field at reply time, not a local copy taken when the request was sent.
     */
    public String targetDir;
    public String fileId;
    public long ownerUin;
    public String groupKey;
    public ResultDispatcher callback;

    @Override
    public void execute(PackMap data) throws ProtoException {
        fileId = (String) data.get("com.qq.qcloud.EXTRA_UNZIP_FILE_KEY");
        targetDir = (String) data.get("com.qq.qcloud.EXTRA_UNZIP_DIR_KEY");
        ownerUin = (long) data.get("com.qq.qcloud.EXTRA_UNZIP_SHARE_FILE_OWNER_UIN");
        groupKey = (String) data.get("com.qq.qcloud.EXTRA_UNZIP_SHARE_FILE_GROUP_KEY");
        callback = (ResultDispatcher) data.get("com.qq.qcloud.extra.CALLBACK");
        QQDiskReqArg.ShareDirFileAbsMsgReq_Arg arg = new QQDiskReqArg.ShareDirFileAbsMsgReq_Arg();
        arg.file_id = fileId;
        // The string keys go through StringUtil.encodeKey before being set on the request, while file_id
        // is set as a plain string.
        arg.pdir_key = StringUtil.encodeKey(targetDir);
        arg.owner.share_root_dir_uin.d(ownerUin);
        arg.owner.share_root_dir_key.d(StringUtil.encodeKey(groupKey));
        CmdChannel cmdChannel = CmdChannel.getInstance();
        cmdChannel.sendArgAsync(arg, new ProtoCallback<VelneliaClient.ShareDirFileAbsMsgRsp>() {
            @Override
            public void onError(int errorCode, String errorMsg, VelneliaClient.ShareDirFileAbsMsgRsp rsp) {
                // A new PackMap shadows the request data. The error code and message go under the
                // ERROR keys, sent with code 1.
                PackMap data = new PackMap();
                data.put("com.qq.qcloud.extra.ERROR_CODE", errorCode);
                data.put("com.qq.qcloud.extra.ERROR_MSG", errorMsg);
                callback.callback(1, data);
            }

            @Override
            public void onSuccess(VelneliaClient.ShareDirFileAbsMsgRsp rsp, CmdContext.CallbackInfo info) {
                String downloadUrl = rsp.download_url.b();
                PackMap data = new PackMap();
                // Only the download URL is forwarded; other response fields are not passed on.
                data.put("com.qq.qcloud.EXTRA_SHARE_FILE_DOWNLOAD_URL", downloadUrl);
                callback.callback(0, data);
            }
        });
    }

}
