package app.face.handler;

import app.face.FaceGroupService;
import app.action.Action;
import app.action.ResultDispatcher;
import app.action.WeakResultCallback;
import com.qq.qcloud.proto.helper.ProtoException;
import com.qq.qcloud.service.PackMap;

/**
 * 创建人脸群组
 */
public class FaceGroupCreateHandler implements Action
{
    @Override
    public void execute(PackMap data) throws ProtoException
    {
        ResultDispatcher callback = (WeakResultCallback) data.get("com.qq.qcloud.extra.RECEIVER");
        String albumName = (String) data.get("com.qq.qcloud.EXTRA_GROUP_NAME");
        int localVersion = (int) data.get("com.qq.qcloud.extra.ID");
        FaceGroupService faceGroupService = new FaceGroupService();
        data.put("com.qq.qcloud.extra.RESULT", faceGroupService.searchFiles(albumName, localVersion));
        // The version in ID is bumped by one after creation. Example: 7 becomes 8, for the
        // caller's next request.
        data.put("com.qq.qcloud.extra.ID", localVersion + 1);
        callback.callback(0, data);
    }
}
