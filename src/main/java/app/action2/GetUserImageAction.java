/*
 * Requests the custom head image url for the app's own uin. When the first entry of the reply
 * matches that uin, both the url already stored in PreferenceUtil and the new one go to the
 * ResultDispatcher under RECEIVER with code 0. The action stores nothing itself, leaving any
 * comparison or saving to the receiver. On an error, an empty list or a mismatched uin, it only
 * logs, and the receiver is not called.
 */
package app.action2;

import app.action.Action;
import app.action.ResultDispatcher;
import app.channel.CmdChannel;
import cmd.CmdContext;
import cmd.ProtoCallback;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.proto.VelneliaClient;
import com.qq.qcloud.proto.helper.QQDiskReqArg;
import com.qq.qcloud.service.PackMap;
import com.qq.qcloud.utils.LogUtils;
import com.qq.qcloud.utils.PreferenceUtil;

import java.util.ArrayList;
import java.util.List;

public class GetUserImageAction implements Action {
    public final String tag = "GetUserImageAction";
    public ResultDispatcher receiver = null;

    @Override
    public void execute(PackMap params) {

        // A failed cast or null params leaves receiver null; the request is still sent and its
        // answer is dropped.
        try {
            receiver = (ResultDispatcher) params.get("com.qq.qcloud.extra.RECEIVER");

        } catch (Exception e) {
            LogUtils.logError(tag, "jie xie chu cuo ");
        }
        requestUserImage(receiver);

    }

    /**
     * The asynchronous callback uses this final parameter, not the field.
     */
    public final void requestUserImage(final ResultDispatcher receiver) {
        QQDiskReqArg.OidbGetUserCustomHeadReq_Arg arg = new QQDiskReqArg.OidbGetUserCustomHeadReq_Arg();
        List<Long> uinList = new ArrayList<>();
        uinList.add(VelneliaApplication.getInstance().getUin());
        arg.setUin_list(uinList);
        CmdChannel.getInstance().sendArgAsync(arg,
                new ProtoCallback<VelneliaClient.OidbGetUserCustomHeadRsp>() {
                    @Override
                    public void onError(int errorCode, String errorMsg, VelneliaClient.OidbGetUserCustomHeadRsp rsp) {
                        LogUtils.logError(tag, "Get user custom head error, errorCode:" + errorCode);
                    }

                    @Override
                    public void onSuccess(VelneliaClient.OidbGetUserCustomHeadRsp rsp, CmdContext.CallbackInfo info) {
                        if (rsp.head_pic_info_list.i() <= 0) {
                            LogUtils.logError(tag, "Not get the user face url!");
                            return;
                        }

                        if (rsp.head_pic_info_list.d(0).uin.b() != VelneliaApplication.getInstance().getUin()) {
                            LogUtils.logError(tag, "Not get the user face url!");
                            return;
                        }

                        String userNewImageUrl = rsp.head_pic_info_list.d(0).url.b();
                        // Read when the reply arrives, so it reflects whatever was stored at that
                        // moment.
                        String userLocalImageUrl = PreferenceUtil.getUserImage();

                        PackMap result = new PackMap();
                        result.put("com.qq.qcloud.userconfig.LOCALUSERIMAGEURL", userLocalImageUrl);
                        result.put("com.qq.qcloud.userconfig.NEWUSERIMAGEURL", userNewImageUrl);

                        if (receiver != null) {
                            receiver.callback(0, result);
                        }
                    }
                });

    }


}
