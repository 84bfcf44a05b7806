/*
 * Runs face and face-group operations on a remote service. Each method fills a QQDiskReqArg
 * request, sends it synchronously through the CmdChannel singleton, casts the reply to the
 * matching response type and turns it into app beans. loadGroups also saves the raw group-list
 * reply under the key "face_group_get" and replays that copy when the call fails.
 */
package app.face;

import com.qq.qcloud.activity.group.photo.bean.FaceBatchRetBean;
import com.qq.qcloud.activity.group.photo.bean.FaceBeanConverter;
import com.qq.qcloud.activity.group.photo.bean.FaceGroupBean;
import com.qq.qcloud.proto.VelneliaClient;
import com.qq.qcloud.proto.helper.ProtoException;
import com.qq.qcloud.proto.helper.QQDiskReqArg;
import com.qq.qcloud.utils.CollectionUtils;
import com.qq.qcloud.utils.LogUtils;
import com.tencent.mobileqq.pb.InvalidProtocolBufferMicroException;

import app.channel.CmdChannel;
import convert.FaceBatchDeleteConverter;
import convert.FaceBatchMoveConverter;
import convert.FaceGroupListConverter;
import convert.FaceListConverter;
import app.photo.bean.FaceVersionResult;

import filelist.SerializeDbHelper;

import java.util.ArrayList;
import java.util.List;

public class FaceFileService {
    /**
     * The given list is placed on the request as is, and the reply goes through
     * FaceBatchDeleteConverter.
     */
    public FaceBatchRetBean deleteFaces(List<VelneliaClient.FileFaceItem> faces) throws ProtoException {
        QQDiskReqArg.FaceBatchDeleteReq_Arg arg = new QQDiskReqArg.FaceBatchDeleteReq_Arg();
        arg.fileFaceItemList = faces;
        // The cast assumes the channel returns the response type that matches this request type.
        VelneliaClient.FaceBatchDeleteMsgRsp rsp = (VelneliaClient.FaceBatchDeleteMsgRsp)CmdChannel.getInstance().sendArgSync(arg);
        return new FaceBatchDeleteConverter().convert(rsp);
    }

    public FaceBatchRetBean moveFaces(int tagId, List<VelneliaClient.FileFaceItem> faces) throws ProtoException {
        QQDiskReqArg.FaceBatchMoveReq_Arg arg = new QQDiskReqArg.FaceBatchMoveReq_Arg();
        // tagId is the destination group for every face in the list.
        arg.dstGroupID = tagId;
        arg.fileFaceItemList = faces;
        VelneliaClient.FaceBatchMoveMsgRsp rsp = (VelneliaClient.FaceBatchMoveMsgRsp)CmdChannel.getInstance().sendArgSync(arg);
        return new FaceBatchMoveConverter().convert(rsp);
    }

    public List<FaceGroupBean> deleteGroups(List<Long> tagIds) throws ProtoException {
        QQDiskReqArg.FaceGroupDeleteReq_Arg arg = new QQDiskReqArg.FaceGroupDeleteReq_Arg();
        arg.groupIDList = tagIds;
        VelneliaClient.FaceGroupDeleteMsgRsp rsp = (VelneliaClient.FaceGroupDeleteMsgRsp) CmdChannel.getInstance().sendArgSync(arg);
        // A null or empty result list makes the method return null rather than an empty list.
        List<VelneliaClient.GroupRetMsg> list = rsp.ret_msg.e();
        if (!CollectionUtils.isNotEmpty(list)) {
            return null;
        }
        int size = list.size();
        List<FaceGroupBean> result = new ArrayList<FaceGroupBean>(size);
        for (int i = 0; i < size; i++) {
            VelneliaClient.GroupRetMsg srcGroup = list.get(i);
            FaceGroupBean destGroup = FaceBeanConverter.fromGroupItem(srcGroup.face_group_item);
            // hidden is taken from the per-group retcode value, not from the group item itself.
            destGroup.hidden = srcGroup.retcode.b();
            result.add(destGroup);
        }
        return result;
    }

    /**
     * On success, the reply's bytes overwrite the cached copy before conversion. On ProtoException
     * with no cached copy, the exception propagates, because rsp is still null when the finally
     * block runs. A null reply returns null.
     */
    public List<FaceGroupBean> loadGroups() throws ProtoException {
        VelneliaClient.FaceGroupGetMsgRsp rsp = null;
        try {
            QQDiskReqArg.FaceGroupGetReq_Arg arg = new QQDiskReqArg.FaceGroupGetReq_Arg();
            rsp = (VelneliaClient.FaceGroupGetMsgRsp) CmdChannel.getInstance().sendArgSync(arg);
            if (rsp != null) {
                SerializeDbHelper.saveByteArray("face_group_get", rsp.toByteArray());
            }
        } catch (ProtoException e) {
            byte[] bytes = SerializeDbHelper.readByteArray("face_group_get");
            if (bytes == null) {
                throw e;
            } else {
                // If mergeFrom fails, rsp stays this fresh empty message, so the finally block
                // still converts an empty response instead of throwing.
                rsp = new VelneliaClient.FaceGroupGetMsgRsp();
                try {
                    rsp = rsp.mergeFrom(bytes);
                } catch (InvalidProtocolBufferMicroException exception) {
                    LogUtils.logDebug("FaceChannel", exception.toString());
                }
            }
        } finally {
            if (rsp != null) {
                // Returning from finally means a non-null rsp is always converted, whichever
                // branch produced it.
                return new FaceGroupListConverter().convert(rsp);
            }
        }
        return null;
    }

    public FaceGroupBean renameGroup(long tagId, String name, String newName) throws ProtoException {
        QQDiskReqArg.FaceGroupModifyReq_Arg arg = new QQDiskReqArg.FaceGroupModifyReq_Arg();
        arg.groupID = tagId;
        // Both the current name and the new name go on the request, together with the group id.
        arg.groupName = name;
        arg.dstGroupName = newName;
        VelneliaClient.FaceGroupModifyMsgRsp rsp = (VelneliaClient.FaceGroupModifyMsgRsp)CmdChannel.getInstance().sendArgSync(arg);
        return FaceBeanConverter.fromGroupItem(rsp.group_item);
    }

    /**
     * begin is sent as the offset and listType as the order type; the converter returns the result
     * as a FaceVersionResult.
     */
    public FaceVersionResult listFaces(long tagId, int begin, int count, int listType) throws ProtoException {
        QQDiskReqArg.FaceListGetReq_Arg arg = new QQDiskReqArg.FaceListGetReq_Arg();
        arg.groupID = tagId;
        arg.offset = begin;
        arg.count = count;
        arg.orderType = listType;
        VelneliaClient.FaceListGetMsgRsp rsp = (VelneliaClient.FaceListGetMsgRsp)CmdChannel.getInstance().sendArgSync(arg);
        return new FaceListConverter().convert(rsp);
    }
}
