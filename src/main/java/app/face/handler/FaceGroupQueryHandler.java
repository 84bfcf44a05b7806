/*
 * Loads tags from FaceGroupService, starting at the version read as an int from the ID key, stores
 * them under RESULT and reports code 0 to RECEIVER. Unlike the version pager, it does not advance
 * the key.
 */
package app.face.handler;

import app.face.FaceGroupService;
import app.action.Action;
import app.action.ResultDispatcher;
import app.action.WeakResultCallback;
import com.qq.qcloud.proto.helper.ProtoException;
import com.qq.qcloud.service.PackMap;

/**
 * 查询人脸群组数据
 */
public class FaceGroupQueryHandler implements Action
{
    @Override
    public void execute(PackMap data) throws ProtoException
    {
        ResultDispatcher callback = (WeakResultCallback) data.get("com.qq.qcloud.extra.RECEIVER");
        int localVersion = (int) data.get("com.qq.qcloud.extra.ID");
        FaceGroupService faceGroupService = new FaceGroupService();
        data.put("com.qq.qcloud.extra.RESULT", faceGroupService.loadTags(localVersion));
        callback.callback(0, data);
    }
}
