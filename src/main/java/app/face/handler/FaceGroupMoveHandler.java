/*
 * Merges face groups. It sends the source group ids and a destination id as command 248606 and
 * reads the reply from a SyncCallback in the same call. The changed groups are returned under
 * RESULT with code 0 through the CALLBACK entry.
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

import java.util.List;

/**
 * 人脸群组合并
 */
public class FaceGroupMoveHandler implements Action
{


    @Override
    public void execute(PackMap data) throws ProtoException
    {
        ResultDispatcher callback = (WeakResultCallback) data.get("com.qq.qcloud.extra.CALLBACK");
        List<Long> srcIds = (List<Long>) data.get("com.qq.qcloud.extra.IDS");
        long dstId = (Long) data.get("com.qq.qcloud.extra.ID");
        VelneliaClient.FaceGroupMoveMsgReq req = new VelneliaClient.FaceGroupMoveMsgReq();
        req.scr_group_id.g(srcIds);
        req.dst_group_id.d(dstId);
        SyncCallback<Object> result = new SyncCallback<Object>();
        CmdChannel.getInstance().sendAsync(248606, req, result);
        VelneliaClient.FaceGroupMoveMsgRsp rsp = (VelneliaClient.FaceGroupMoveMsgRsp) result.get();
        FaceGroupBean dstGroup = FaceBeanConverter.fromGroupItem(rsp.dst_group_item);
        List<FaceGroupBean> scrGroups = FaceBeanConverter.fromGroupItems(rsp.scr_group_item.e());
        // Each source bean gets flag -1 here, whatever the reply carried, and the destination is
        // appended after them. Merging 2 sources therefore yields 3 beans with the destination
        // last.
        for (FaceGroupBean scrGroup : scrGroups)
        {
            scrGroup.flag = -1;
        }
        scrGroups.add(dstGroup);
        data.put("com.qq.qcloud.extra.RESULT", scrGroups);
        callback.callback(0, data);
    }
}
