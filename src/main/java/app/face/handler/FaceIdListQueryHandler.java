/*
 * Passes the id list stored under the ID key to FaceFileService.deleteGroups and returns its
 * result under RESULT with code 0 to RECEIVER. Here ID holds a List<Long>, not the single number
 * other handlers read from that key.
 */
package app.face.handler;

import app.face.FaceFileService;
import app.action.Action;
import app.action.ResultDispatcher;
import app.action.WeakResultCallback;
import com.qq.qcloud.proto.helper.ProtoException;
import com.qq.qcloud.service.PackMap;

import java.util.List;

/**
 * 根据id列表查询
 */
public class FaceIdListQueryHandler implements Action
{
    @Override
    public void execute(PackMap data) throws ProtoException
    {
        ResultDispatcher callback = (WeakResultCallback) data.get("com.qq.qcloud.extra.RECEIVER");
        List<Long> ids = (List<Long>) data.get("com.qq.qcloud.extra.ID");
        FaceFileService faceFileService = new FaceFileService();
        data.put("com.qq.qcloud.extra.RESULT", faceFileService.deleteGroups(ids));
        callback.callback(0, data);
    }
}
