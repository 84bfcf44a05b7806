/*
 * Permanently deletes recycle-bin faces through FaceFileService.deleteFaces, in batches of at most
 * 100. The FaceFileBean list is converted to request items, and the batches are sent in order. All
 * batch results are folded into the first FaceBatchRetBean, which is returned under RESULT with a
 * formatted message and code 0 through CALLBACK. Unlike the by-id variant, no owner id is read or
 * passed.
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
 * 人脸回收站彻底删除
 */
public class FaceRecycleDeleteHandler implements Action
{
    @Override
    public void execute(PackMap data) throws ProtoException
    {
        ResultDispatcher callback = (WeakResultCallback) data.get("com.qq.qcloud.extra.CALLBACK");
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
        // The capacity is only a starting size: 250 items give round(2.5) = 3, matching the
        // batches of 100, 100 and 50.
        List<FaceBatchRetBean> list = new ArrayList<FaceBatchRetBean>(Math.round(size / 100f));
        List op = delList;
        // 100 items take one call, and 101 take two, of 100 and 1. An empty list still makes one
        // call with an empty batch, so list is never empty afterwards.
        while (true)
        {
            if (size > deltaCount)
            {
                FaceBatchRetBean op_int = faceFileService.deleteFaces(op.subList(0, deltaCount));
                // The remainder is taken from the current slice past its first batch, so the
                // slices never overlap. Example: size 250 gives items 100-249, then items 200-249
                // after the second call.
                op = op.subList(deltaCount, size);
                size -= deltaCount;
                list.add(op_int);
            }
            else
            {
                list.add(faceFileService.deleteFaces(op));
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
                // Files from every later batch are appended to the first bean, which is changed in
                // place and returned, and resultCode values are summed: 2, 0 and 1 give 3.
                faceBatchRetBean.resultCode = faceBatchRetBean.resultCode + faceBean.resultCode;
            }
            // The message is formatted from the merged file count and the summed resultCode.
            faceBatchRetBean.message = VelneliaApplication.getInstance().getString(R.string.face_del_success_count_and_failed_count, faceBatchRetBean.files.size(), faceBatchRetBean.resultCode);
        }
        data.put("com.qq.qcloud.extra.RESULT", faceBatchRetBean);
        callback.callback(0, data);
    }
}
