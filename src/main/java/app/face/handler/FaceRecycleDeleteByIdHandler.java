/*
 * Hands recycle-bin faces to FaceFileService.moveFaces for an owner id, in batches of at most 100.
 * The FaceFileBean list is first converted to request items, and the batches are sent one after
 * another. The per-batch FaceBatchRetBean results are folded into the first one, which is returned
 * under RESULT with a formatted message and code 0 through CALLBACK.
 */
package app.face.handler;

import app.face.FaceFileService;
import app.action.Action;
import app.action.ResultDispatcher;
import app.action.WeakResultCallback;
import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.activity.group.photo.bean.FaceBatchRetBean;
import com.qq.qcloud.activity.group.photo.bean.FaceBeanConverter;
import com.qq.qcloud.activity.group.photo.bean.FaceFileBean;
import com.qq.qcloud.proto.helper.ProtoException;
import com.qq.qcloud.service.PackMap;
import com.qq.qcloud.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 根据id彻底删除人脸
 */
public class FaceRecycleDeleteByIdHandler implements Action
{
    @Override
    public void execute(PackMap data) throws ProtoException
    {
        ResultDispatcher callback = (WeakResultCallback) data.get("com.qq.qcloud.extra.CALLBACK");
        // ID must hold an Integer here, while other handlers store a Long under the same key.
        int ownerUin = (Integer) data.get("com.qq.qcloud.extra.ID");
        List<FaceFileBean> deleteFaceList = (List<FaceFileBean>) data.get("com.qq.qcloud.recycle.RECYCLE_GETLIST_RESULTLIST");
        FaceFileService faceFileService = new FaceFileService();
        List delList = new ArrayList<>(deleteFaceList.size());
        int size = deleteFaceList.size();
        for (int i = 0; i < size; i++)
        {
            FaceFileBean faceFileBean = deleteFaceList.get(i);
            Object item = FaceBeanConverter.toFileFaceItem(faceFileBean);
            delList.add(item);
        }
        // 每批最多处理100个
        int deltaCount = 100;
        // The capacity is only a starting size: 250 items give round(2.5) = 3, matching the three
        // batches of 100, 100 and 50.
        List<FaceBatchRetBean> list = new ArrayList<FaceBatchRetBean>(Math.round(size / 100f));
        List op = delList;
        // Exactly 100 items go in one call and 200 in two. An empty list still makes one call with
        // an empty batch, so list always ends with at least one entry.
        while (true)
        {
            if (size > deltaCount)
            {
                FaceBatchRetBean op_int = faceFileService.moveFaces(ownerUin, op.subList(0, deltaCount));
                // Slices are always cut from delList past the items already sent, so batches never
                // overlap. Example: 250 then 150 remaining gives subList(100, 250), then
                // subList(200, 250).
                op = delList.subList(delList.size() - size + deltaCount, delList.size());
                size -= deltaCount;
                list.add(op_int);
            }
            else
            {
                list.add(faceFileService.moveFaces(ownerUin, op));
                size = 0;
            }
            if (size <= 0)
            {
                break;
            }
        }
        FaceBatchRetBean faceBatchRetBean = null;
        if (CollectionUtils.isNotEmpty(list))
        {
            faceBatchRetBean = list.get(0);
            if (CollectionUtils.isEmpty(faceBatchRetBean.files))
            {
                faceBatchRetBean.files = new ArrayList<>();
            }
            int rsize = list.size();

            for (int j = 1; j < rsize; j++)
            {
                FaceBatchRetBean faceBean = list.get(j);
                if (CollectionUtils.isNotEmpty(faceBean.files))
                {
                    faceBatchRetBean.files.addAll(faceBean.files);
                }
                // Each later batch's files are appended to the first bean, which is changed in
                // place, and resultCode values are summed: batches with 1, 0 and 2 give 3.
                faceBatchRetBean.resultCode = faceBatchRetBean.resultCode + faceBean.resultCode;
            }
            // The message is formatted from the merged file count and the summed resultCode.
            faceBatchRetBean.message = VelneliaApplication.getInstance().getString(R.string.face_del_success_count_and_failed_count, faceBatchRetBean.files.size(), faceBatchRetBean.resultCode);
        }
        data.put("com.qq.qcloud.extra.RESULT", faceBatchRetBean);
        callback.callback(0, data);
    }
}
