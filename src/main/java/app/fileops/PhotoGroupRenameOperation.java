/*
 * Renames a photo group on the server and mirrors the new name into the locally cached group when
 * the server accepts. renameGroup sends the group id together with both the old and the new name,
 * and doRenameGroup dispatches it asynchronously over CmdChannel. On success, the cached group is
 * found by uin and group id, given the destination name, and update2 is called on it. On error
 * nothing local changes, and the caller's CloudCallback receives the code and message.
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
 * 相册文件夹重命名
 */
public class PhotoGroupRenameOperation
{
    private Context context;
    private long userId;
    private int groupId;
    private CloudCallback callback;
    //原相册文件夹名
    private String srcGroupName;
    //目标相册文件夹名
    private String dstGroupName;

    public PhotoGroupRenameOperation(CloudCallback callback, int groupId, String srcGroupName,
            String dstGroupName)
    {
        this.callback = callback;
        this.groupId = groupId;
        this.context = VelneliaApplication.getInstance().getApplicationContext();
        userId = VelneliaApplication.getInstance().getUin();
        this.dstGroupName = dstGroupName;
        this.srcGroupName = srcGroupName;
    }

    public void renameGroup()
    {
        // The source name goes into the request alongside the id. Only the destination name is
        // applied locally afterwards.
        QQDiskReqArg.LibModPicGroupReq_Arg arg = new QQDiskReqArg.LibModPicGroupReq_Arg();
        arg.setGroup_id(groupId);
        arg.setSrc_group_name(srcGroupName);
        arg.setDst_group_name(dstGroupName);
        doRenameGroup(arg);
    }

    private void doRenameGroup(QQDiskReqArg.LibModPicGroupReq_Arg arg)
    {
        CmdChannel.getInstance().sendArgAsync(arg, new ProtoCallback<Void>()
        {

            @Override
            public void onSuccess(Void result, CallbackInfo info)
            {
                LogUtils.logDebug("PhotoGroupRenameOperation", "Success");
                PhotoGroup c = AlbumDao.getInstance(VelneliaApplication.getInstance()).getAlbumByKey(
                        getUserId(), getGroupId());
                // A group absent from the cache is skipped silently, and the caller is still told
                // the rename succeeded.
                if (c != null)
                {
                    c.setName(getDstGroupName());
                    c.update2();
                }
                getCallback().onSuccess();
            }

            @Override
            public void onError(int errorCode, String errorMsg, Void result)
            {
                LogUtils.logDebug("PhotoGroupRenameOperation", "move group errorCode:" + errorCode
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

    /**
     * Read only from the success callback, after the server reply arrives.
     */
    private String getDstGroupName()
    {
        return dstGroupName;
    }

}
