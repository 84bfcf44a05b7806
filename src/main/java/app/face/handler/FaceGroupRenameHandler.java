/*
 * Renames a face group. It reads the group id, the new name and a group key from the PackMap,
 * passes them to FaceFileService.renameGroup, and returns whatever that yields under RESULT with
 * code 0 to the RECEIVER callback.
 */
package app.face.handler;

import app.face.FaceFileService;
import app.action.Action;
import app.action.ResultDispatcher;
import app.action.WeakResultCallback;
import com.qq.qcloud.proto.helper.ProtoException;
import com.qq.qcloud.service.PackMap;

/**
 * 人脸群组重命名
 */
public class FaceGroupRenameHandler implements Action
{
    @Override
    public void execute(PackMap data) throws ProtoException
    {
        ResultDispatcher callback = (WeakResultCallback) data.get("com.qq.qcloud.extra.RECEIVER");
        long groupId = (Long) data.get("com.qq.qcloud.extra.ID");
        String faceGroupName = (String) data.get("com.qq.qcloud.EXTRA_GROUP_NAME");
        String srcAlbumId = (String) data.get("com.qq.qcloud.filesystem.DSTGROUPKEY ");
        FaceFileService faceFileService = new FaceFileService();
        data.put("com.qq.qcloud.extra.RESULT", faceFileService.renameGroup(groupId, faceGroupName, srcAlbumId));
        callback.callback(0, data);
    }
}
