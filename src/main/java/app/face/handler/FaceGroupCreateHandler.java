package app.face.handler;

import app.face.FaceGroupService;
import app.action.Action;
import app.action.ResultDispatcher;
import app.action.WeakResultCallback;
import com.qq.qcloud.proto.helper.ProtoException;
import com.qq.qcloud.service.PackMap;

/**
 * 获取标签内容列表: searches the files of the tag given under GROUP_NAME, one page at a time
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
        // ID holds the page just searched; it goes back one higher (7 becomes 8) for the
        // caller's next request.
        data.put("com.qq.qcloud.extra.ID", localVersion + 1);
        callback.callback(0, data);
    }
}
