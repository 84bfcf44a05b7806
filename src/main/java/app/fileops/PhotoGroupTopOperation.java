/*
 * Toggles whether a photo group is pinned to the top. The current top time decides the direction,
 * and the server returns the resulting top time. That value is written to PhotoGroupStore and
 * handed back to the caller in a PackMap. setTop builds the request, and doSetTop sends it
 * asynchronously over CmdChannel. Unlike the other group operations, success is reported through
 * SingleCloudCallback.onPackMap rather than onSuccess.
 */
package app.fileops;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.proto.VelneliaClient;
import com.qq.qcloud.proto.helper.QQDiskReqArg;
import com.qq.qcloud.service.PackMap;
import com.qq.qcloud.utils.LogUtils;

import callback2.SingleCloudCallback;
import app.channel.CmdChannel;
import cmd.CmdContext.CallbackInfo;
import cmd.ProtoCallback;
import app.data.PhotoGroupStore;

/**
 * 置顶或取消置顶相册文件夹
 */
public class PhotoGroupTopOperation
{
    /**
     * The group's top time as the caller passes it in. A value of 0 or below is treated as not
     * pinned.
     */
    private final long topTime;
    private final long userId = VelneliaApplication.getInstance().getUin();
    private final int groupId;
    private final SingleCloudCallback callback;

    public PhotoGroupTopOperation(SingleCloudCallback callback, int groupId, long topTime)
    {
        this.callback = callback;
        this.groupId = groupId;
        this.topTime = topTime;
    }

    /**
     * 置顶或取消置顶
     */
    public void setTop()
    {
        QQDiskReqArg.LibSetTopGroupReq_Arg arg = new QQDiskReqArg.LibSetTopGroupReq_Arg();
        arg.setGroupId(groupId);
        // A top time of 0 or below asks to pin the group, and any positive time asks to unpin it.
        // For example, topTime 0 sends top=true, while topTime 5 sends top=false.
        arg.setTop(topTime <= 0);

        doSetTop(arg);
    }

    private void doSetTop(QQDiskReqArg.LibSetTopGroupReq_Arg arg)
    {
        CmdChannel.getInstance().sendArgAsync(arg, new ProtoCallback<VelneliaClient.LibSetTopGroupMsgRsp>()
        {
            @Override
            public void onSuccess(VelneliaClient.LibSetTopGroupMsgRsp result, CallbackInfo info)
            {
                LogUtils.logDebug("PhotoGroupTopOperation", "set group  top success");
                final PackMap map;
                final long topTime;
                // Without a response body, the constructor's top time is stored as is, so the
                // local value is the one the caller supplied.
                if (result == null)
                {
                    topTime = PhotoGroupTopOperation.this.topTime;
                } else
                {
                    topTime = result.top_time.get();
                }
                new PhotoGroupStore(VelneliaApplication.getInstance())
                        .updateTopTime(getUserId(), getGroupId(), topTime);

                map = new PackMap();
                map.put("com.qq.qcloud.extra.ID", getGroupId());
                map.put("com.qq.qcloud.filesystem.NOTEMODIFYTIME ", topTime);
                getCallback().onPackMap(map);
            }

            @Override
            public void onError(int errorCode, String errorMsg, VelneliaClient.LibSetTopGroupMsgRsp result)
            {
                LogUtils.logDebug("PhotoGroupTopOperation", "set group  top errorCode:" + errorCode
                        + " errorMsg:" + errorMsg);
                getCallback().onFail(errorCode, errorMsg);
            }
        });
    }

    private long getUserId()
    {
        return userId;
    }

    private int getGroupId()
    {
        return groupId;
    }

    private SingleCloudCallback getCallback()
    {
        return callback;
    }

}
