/*
 * Loads the face groups through a new FaceFileService on the calling thread, puts them under
 * RESULT in the same PackMap, and reports code 0 to the callback found under RECEIVER.
 */
package app.face.handler;

import app.face.FaceFileService;
import app.action.Action;
import app.action.ResultDispatcher;
import app.action.WeakResultCallback;
import com.qq.qcloud.proto.helper.ProtoException;
import com.qq.qcloud.service.PackMap;
import com.qq.qcloud.utils.LogUtils;

public class DefaultFaceQueryHandler implements Action
{
    @Override
    public void execute(PackMap data) throws ProtoException
    {
        // Logs the current thread and its id, which shows the thread the handler runs on.
        LogUtils.logDebug("xxxx",Thread.currentThread()+","+Thread.currentThread().getId());
        ResultDispatcher callback = (WeakResultCallback) data.get("com.qq.qcloud.extra.RECEIVER");
        FaceFileService faceFileService = new FaceFileService();
        data.put("com.qq.qcloud.extra.RESULT", faceFileService.loadGroups());
        callback.callback(0, data);
    }
}
