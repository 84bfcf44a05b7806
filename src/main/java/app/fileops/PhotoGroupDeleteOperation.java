/*
 * Deletes a photo group on the server by id and name, then removes the matching locally cached
 * group once the server confirms. deleteGroup logs, builds the request and passes it to
 * doDeleteGroup, which sends it asynchronously over CmdChannel. The local record is only touched
 * inside onSuccess, so a failed request leaves the cache as it was. Either way, the caller's
 * CloudCallback learns the outcome.
 */
package app.fileops;

import android.content.Context;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.proto.helper.QQDiskReqArg;
import com.qq.qcloud.utils.LogUtils;

import callback2.CloudCallback;
import app.channel.CmdChannel;
import app.cache.AlbumDao;
import app.model.PhotoGroup;
import cmd.CmdContext.CallbackInfo;
import cmd.ProtoCallback;

/**
 * 删除相册文件夹
 */
public class PhotoGroupDeleteOperation
{

    private String groupName;
    private int groupId;
    /**
     * Captured in the constructor and used together with groupId as the key for the cached group
     * lookup after success.
     */
    private long userId;
    private Context context;
    private CloudCallback callback;

    public PhotoGroupDeleteOperation(String groupName, int groupId, CloudCallback callback)
    {
        this.callback = callback;
        this.groupName = groupName;
        this.groupId = groupId;

        this.context = VelneliaApplication.getInstance();
        userId = VelneliaApplication.getInstance().getUin();
    }

    public void deleteGroup()
    {
        LogUtils.logDebug("PhotoGroupDeleteOperation", "delete group");

        QQDiskReqArg.LibDeletePicGroupReq_Arg arg = new QQDiskReqArg.LibDeletePicGroupReq_Arg();
        arg.setGroup_id(groupId);
        arg.setGroup_name(groupName);
        doDeleteGroup(arg);
    }

    private void doDeleteGroup(QQDiskReqArg.LibDeletePicGroupReq_Arg arg)
    {
        CmdChannel.getInstance().sendArgAsync(arg, new ProtoCallback<Void>()
        {

            @Override
            public void onSuccess(Void result, CallbackInfo info)
            {
                LogUtils.logDebug("PhotoGroupDeleteOperation", "delete group success");
                PhotoGroup c = AlbumDao.getInstance(VelneliaApplication.getInstance()).getAlbumByKey(
                        getUserId(), getGroupId());
                // If the group is not cached, there is nothing to remove locally. onSuccess is
                // still reported because the server delete went through.
                if (c != null)
                {
                    c.delete2();
                }
                getCallback().onSuccess();
            }

            @Override
            public void onError(int errorCode, String errorMsg, Void result)
            {
                LogUtils.logDebug("PhotoGroupDeleteOperation", "move group errorCode:" + errorCode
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

    private CloudCallback getCallback()
    {
        return callback;
    }

}
