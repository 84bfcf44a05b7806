/*
 * Sets flags on face groups in one request. It converts the FaceGroupBean list from EXTRA_PARAMS
 * to group items and sends them as command 248608. It then builds the RESULT list from the reply's
 * per-group entries and reports code 0 through the CALLBACK entry.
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

import java.util.ArrayList;
import java.util.List;

/**
 * 设置人脸群组标记
 */
public class FaceGroupFlagSetHandler implements Action
{
    @Override
    public void execute(PackMap data) throws ProtoException
    {
        ResultDispatcher callback = (WeakResultCallback) data.get("com.qq.qcloud.extra.CALLBACK");
        List<FaceGroupBean> groupList = (List<FaceGroupBean>) data.get("com.qq.qcloud.EXTRA_PARAMS");
        List<VelneliaClient.FaceGroupItem> groupItems = FaceBeanConverter.toGroupItems(groupList);
        VelneliaClient.FaceGroupFlagSetMsgReq req = new VelneliaClient.FaceGroupFlagSetMsgReq();
        SyncCallback<Object> result = new SyncCallback<Object>();
        req.group_item_list.h(groupItems);
        CmdChannel.getInstance().sendAsync(248608, req, result);
        VelneliaClient.FaceGroupFlagSetMsgRsp rsp = (VelneliaClient.FaceGroupFlagSetMsgRsp) result.get();
        int sizeErrRet = rsp.ret_msg.i();
        List<FaceGroupBean> faceGroupBeans = new ArrayList<FaceGroupBean>();
        // Only entries with retcode 0 are converted and kept, so failed groups are dropped without
        // notice. With 5 groups sent and 2 failing, RESULT holds 3 beans, and with all failing it
        // holds an empty list, still under code 0.
        for (int i = 0; i < sizeErrRet; i++)
        {
            VelneliaClient.GroupRetMsg retMsg = rsp.ret_msg.d(i);
            if (retMsg.retcode.b() == 0)
            {
                faceGroupBeans.add(FaceBeanConverter.fromGroupItem(retMsg.face_group_item));
            }
        }
        data.put("com.qq.qcloud.extra.RESULT", faceGroupBeans);
        callback.callback(0, data);
    }
}
