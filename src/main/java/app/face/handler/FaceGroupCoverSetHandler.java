/*
 * Sets a face group's cover. It packs the file keys, parent directory key and group id into a
 * cover-set request and sends it as command 248607 over CmdChannel. The reply is taken from a
 * SyncCallback within the same call, and its group item is converted to a FaceGroupBean and
 * returned under RESULT with code 0.
 */
package app.face.handler;

import app.action.Action;
import app.action.ResultDispatcher;
import app.action.WeakResultCallback;
import app.channel.CmdChannel;
import cmd.SyncCallback;
import com.qq.qcloud.activity.group.photo.bean.FaceBeanConverter;
import com.qq.qcloud.activity.group.photo.bean.FaceGroupBean;
import com.qq.qcloud.proto.VelneliaClient;
import com.qq.qcloud.proto.helper.ProtoException;
import com.qq.qcloud.service.PackMap;

/**
 * 设置人脸群组封面
 */
public class FaceGroupCoverSetHandler implements Action
{
    @Override
    public void execute(PackMap data) throws ProtoException
    {
        // The callback is read from the CALLBACK key here, not RECEIVER as in the service-backed
        // handlers, so callers must store it there.
        ResultDispatcher callback = (WeakResultCallback) data.get("com.qq.qcloud.extra.CALLBACK");
        long groupId = (Long) data.get("com.qq.qcloud.extra.ID");
        SyncCallback<Object> result = new SyncCallback<Object>();
        String keys = (String) data.get("com.qq.qcloud.extra.FILE_KEYS");
        String pdir = (String) data.get("com.qq.qcloud.filesystem.DSTDIR_KEY");
        VelneliaClient.FaceGroupCoverSetMsgReq req = new VelneliaClient.FaceGroupCoverSetMsgReq();
        req.file_id.d(keys);
        req.pdir_key.d(pdir);
        req.group_id.d(groupId);
        CmdChannel.getInstance().sendAsync(248607, req, result);
        // The reply is read from result right after sendAsync, so execute answers within the same
        // call instead of from a later callback.
        VelneliaClient.FaceGroupCoverSetMsgRsp rsp = (VelneliaClient.FaceGroupCoverSetMsgRsp) result.get();
        FaceGroupBean faceGroupBean = FaceBeanConverter.fromGroupItem(rsp.group_item);
        data.put("com.qq.qcloud.extra.RESULT", faceGroupBean);
        callback.callback(0, data);
    }
}
