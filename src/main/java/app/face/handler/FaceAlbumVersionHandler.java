/*
 * Pages through faces for an account. It reads the id, local version, page size and type from the
 * PackMap and asks FaceFileService.listFaces for the next page. It then advances the stored
 * version by the number of faces returned and hands the result back through RECEIVER with code 0.
 */
package app.face.handler;

import app.face.FaceFileService;
import app.action.Action;
import app.action.ResultDispatcher;
import app.action.WeakResultCallback;
import com.qq.qcloud.proto.helper.ProtoException;
import com.qq.qcloud.service.PackMap;
import com.qq.qcloud.utils.CollectionUtils;
import app.photo.bean.FaceVersionResult;

/**
 * 按本地版本号分页查询人脸
 */
public class FaceAlbumVersionHandler implements Action
{
    @Override
    public void execute(PackMap data) throws ProtoException
    {
        ResultDispatcher callback = (WeakResultCallback) data.get("com.qq.qcloud.extra.RECEIVER");
        long qqId = (Long) data.get("com.qq.qcloud.extra.ID");
        // 本地的版本号
        int localVersion = (int) data.get("com.qq.qcloud.EXTRA_LOCAL_VERSION");
        int count = (int) data.get("com.qq.qcloud.EXTRA_COUNT");
        int type= (int) data.get("com.qq.qcloud.extra.TYPE");

        FaceFileService faceFileService = new FaceFileService();
        FaceVersionResult result = faceFileService.listFaces(qqId, localVersion, count, type);
        // 更新版本号
        if (result != null && CollectionUtils.isNotEmpty(result.faces))
        {
            // The version moves up by one per face returned, so local 40 with 20 faces becomes 60.
            // A null or empty page leaves the key unchanged, and that null or empty result is
            // still stored and reported with code 0.
            data.put("com.qq.qcloud.EXTRA_LOCAL_VERSION", localVersion + result.faces.size());
        }
        data.put("com.qq.qcloud.extra.RESULT", result);
        callback.callback(0, data);
    }
}
