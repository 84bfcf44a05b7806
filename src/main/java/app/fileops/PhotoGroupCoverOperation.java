/*
 * Sends a request to make one file the cover of a photo group and, once the server accepts it,
 * records that file id as the cover on the locally cached group. The constructor captures the
 * current uin. setGroupCover builds the request from the group id, file id and parent dir key,
 * then hands it to doSetGroupCover, which sends it asynchronously through CmdChannel. The outcome
 * reaches the caller's CloudCallback: onSuccess comes after the local update, and onFail carries
 * the server's code and message.
 */
package app.fileops;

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
 * 设置相册文件夹封面
 */
public class PhotoGroupCoverOperation
{
    /**
     * Read from the application at construction, so the cached group looked up on success is keyed
     * by the uin current when the operation was made.
     */
    private long userId;
    private int groupId;
    private String fileId;
    private String pdirKey;
    private CloudCallback callback;

    public PhotoGroupCoverOperation(CloudCallback callback, int groupId, String fileId, String pdirKey)
    {
        userId = VelneliaApplication.getInstance().getUin();
        this.callback = callback;
        this.groupId = groupId;
        this.fileId = fileId;
        this.pdirKey = pdirKey;
    }

    public void setGroupCover()
    {
        QQDiskReqArg.LibSetGroupCoverReq_Arg arg = new QQDiskReqArg.LibSetGroupCoverReq_Arg();
        arg.setGroupId(groupId);
        arg.setFileId(fileId);
        arg.setPDirKey(pdirKey);
        doSetGroupCover(arg);
    }

    private void doSetGroupCover(QQDiskReqArg.LibSetGroupCoverReq_Arg arg)
    {
        CmdChannel.getInstance().sendArgAsync(arg, new ProtoCallback<Void>()
        {

            @Override
            public void onSuccess(Void result, CallbackInfo info)
            {
                LogUtils.logDebug("PhotoGroupCoverOperation", "set group  cover success");
                PhotoGroup c = AlbumDao.getInstance(VelneliaApplication.getInstance())
                        .getAlbumByKey(getUserId(), getGroupId());
                // A group missing from the local cache is not created here. The server change
                // still stands, and the caller still gets onSuccess.
                if (c != null)
                {
                    c.coverCloudKey = getFileId();
                    c.update2();
                }
                callback.onSuccess();
            }

            @Override
            public void onError(int errorCode, String errorMsg, Void result)
            {
                LogUtils.logDebug("PhotoGroupCoverOperation", "set group  cover errorCode:"
                        + errorCode + " errorMsg:" + errorMsg);
                callback.onFail(errorCode, errorMsg);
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

    private String getFileId()
    {
        return fileId;
    }

}
