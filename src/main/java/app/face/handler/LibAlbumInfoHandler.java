/*
 * Fetches gallery album info. It builds a request with the type and a count-only flag, sends it as
 * command 26600, and replies from a ProtoCallback, so execute returns before any result exists. On
 * success the picture and video counts and the converted cover files go under RESULT with code 0.
 * On error the message goes under ERROR_MSG and the error code is passed to the callback.
 */
package app.face.handler;

import app.action.Action;
import app.action.WeakResultCallback;
import app.channel.CmdChannel;
import cmd.CmdContext;
import cmd.ProtoCallback;
import com.qq.qcloud.proto.VelneliaClient;
import com.qq.qcloud.proto.helper.ProtoException;
import com.qq.qcloud.service.PackMap;
import com.qq.qcloud.utils.LogUtils;
import filelist.ListItemConverter;
import converter.FileItemConverter;
import model.AlbumInfoResult;

/**
 * 图库相册数据
 */
public class LibAlbumInfoHandler implements Action
{
    @Override
    public void execute(final PackMap data) throws ProtoException
    {
        LogUtils.logDebug("xxxx",Thread.currentThread()+","+Thread.currentThread().getId());
        // data and callback are final because the anonymous ProtoCallback uses them after execute
        // has returned.
        final WeakResultCallback callback = (WeakResultCallback) data.get("com.qq.qcloud.extra.RECEIVER");
        int type = (Integer) data.get("com.qq.qcloud.extra.TYPE");

        // EXTRA_COUNT holds a boolean here, whereas the version pager reads an int from the same
        // key.
        boolean isCount = (boolean) data.get("com.qq.qcloud.EXTRA_COUNT");

        VelneliaClient.LibGetVelneliaAlbumInfoMsgReq req = new VelneliaClient.LibGetVelneliaAlbumInfoMsgReq();
        req.get_type.d(type);
        req.only_get_count.d(isCount);

        CmdChannel.getInstance().sendAsync(26600, req, new ProtoCallback<VelneliaClient.LibGetVelneliaAlbumInfoMsgRsp>()
        {
            @Override
            public void onError(int error, String errMsg, VelneliaClient.LibGetVelneliaAlbumInfoMsgRsp resp)
            {
                data.put("com.qq.qcloud.extra.ERROR_MSG", errMsg);
                callback.callback(error, data);
            }

            @Override
            public void onSuccess(VelneliaClient.LibGetVelneliaAlbumInfoMsgRsp resp, CmdContext.CallbackInfo callbackInfo)
            {
                AlbumInfoResult albumInfo = new AlbumInfoResult();
                albumInfo.picCount = resp.pic_count.b();
                albumInfo.videoCount = resp.video_count.b();
                // Cover files are converted twice, first by FileItemConverter and then by
                // ListItemConverter.convertFileBean, before being stored in the result.
                albumInfo.coverFiles = ListItemConverter.convertFileBean(new FileItemConverter().convert(resp.cover_file));
                data.put("com.qq.qcloud.extra.RESULT", albumInfo);
                callback.callback(0, data);
            }
        });

    }
}
