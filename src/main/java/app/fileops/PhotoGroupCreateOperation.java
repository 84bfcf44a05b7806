/*
 * Asks the server to create a photo group with a given name and reports the result to a
 * CloudCallback. createGroup puts the name into a request, and doCreateGroup sends it
 * asynchronously over CmdChannel. If the reply carries a positive group id, the application's data
 * uploader is told of the new group before onSuccess fires, with the id passed as a string. A
 * non-positive id or a transport error ends in onFail.
 */
package app.fileops;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.proto.VelneliaClient;
import com.qq.qcloud.proto.helper.QQDiskReqArg;
import com.qq.qcloud.utils.LogUtils;

import callback2.CloudCallback;
import app.channel.CmdChannel;
import cmd.CmdContext.CallbackInfo;
import cmd.ProtoCallback;

/**
 * 新建相册文件夹
 */
public class PhotoGroupCreateOperation
{
    private String groupName;
    private long userId;
    private CloudCallback callback;

    public PhotoGroupCreateOperation(CloudCallback callback, String groupName)
    {
        this.callback = callback;
        this.groupName = groupName;
        userId = VelneliaApplication.getInstance().getUin();
    }

    public void createGroup()
    {
        QQDiskReqArg.LibCreatePicGroupReq_Arg arg = new QQDiskReqArg.LibCreatePicGroupReq_Arg();
        arg.setGroup_name(groupName);
        doCreateGroup(arg);
    }

    private void doCreateGroup(QQDiskReqArg.LibCreatePicGroupReq_Arg arg)
    {
        CmdChannel.getInstance().sendArgAsync(arg, new ProtoCallback<VelneliaClient.LibCreatePicGroupRsp>()
        {
            @Override
            public void onSuccess(VelneliaClient.LibCreatePicGroupRsp result, CallbackInfo info)
            {
                // Only a positive id counts as created. The new group is not added to any local
                // cache here; it is only announced to the data uploader.
                int groupId = result.group_id.get();
                if (groupId > 0)
                {
                    VelneliaApplication.getInstance().getDataUploader()
                            .onGroupCreated(String.valueOf(groupId));
                    getCallback().onSuccess();
                } else
                {
                    // On a non-positive id the caller is told through onFail, with that id as the code.
                    LogUtils.logWarn("PhotoGroupCreateOperation", "photo group create local error");
                    getCallback().onFail(groupId, "");
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg, VelneliaClient.LibCreatePicGroupRsp result)
            {
                LogUtils.logDebug("PhotoGroupCreateOperation", "set group  cover errorCode:"
                        + errorCode + " errorMsg:" + errorMsg);
                // Errors from the channel pass through unchanged, so codes here come from the
                // server or transport, not from the group id check above.
                getCallback().onFail(errorCode, errorMsg);
            }
        });
    }

    private CloudCallback getCallback()
    {
        return callback;
    }

}
