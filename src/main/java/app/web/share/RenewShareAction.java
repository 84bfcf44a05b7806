/*
 * Renews an existing share identified by the share key and reports to the ResultReceiver from the
 * map. A ProtoException's response is converted into a RenewalShareResponse, and its error code
 * becomes the receiver's result code.
 */
package app.web.share;

import android.os.Bundle;
import android.os.ResultReceiver;

import com.qq.qcloud.channel.model.share.RenewalShareResponse;
import com.qq.qcloud.proto.VelneliaClient;
import com.qq.qcloud.proto.helper.ProtoException;
import com.qq.qcloud.proto.helper.QQDiskReqArg;
import com.qq.qcloud.service.PackMap;

import app.action.Action;
import app.channel.DiskApi;
import app.share.convert.RenewalShareConverter;

/**
 * 刷新分享的异步任务
 * <p>
 * 刷新一个已有的分享，如果失败，则返回
 * 响应的错误码
 */
public class RenewShareAction implements Action {

    @Override
    public void execute(PackMap data) {
        String sharekey = (String) data.get("com.qq.qcloud.EXTRA_SHARE_KEY");
        // If the qzone flag lookup yields null, unboxing throws NullPointerException.
        boolean sendQzone = (Boolean) data.get("com.qq.qcloud.EXTRA_SHARE_2_QZONE");
        // A default option is created first and replaced when the map supplies one.
        QQDiskReqArg.VelneliaShareReq_Arg.ShareAuthInfo shareOption = new QQDiskReqArg.VelneliaShareReq_Arg.ShareAuthInfo();
        String passWord = null;
        if (data.containsKey("com.qq.qcloud.EXTRA_SHARE_OPTION"))
            shareOption = (QQDiskReqArg.VelneliaShareReq_Arg.ShareAuthInfo) data.get("com.qq.qcloud.EXTRA_SHARE_OPTION");

        // passWord stays null unless a password is supplied. Then it is read back from the option
        // after setting, and both are passed to renewShare.
        if (data.containsKey("com.qq.qcloud.EXTRA_SHARE_PASSWORD")) {
            String password = (String) data.get("com.qq.qcloud.EXTRA_SHARE_PASSWORD");
            shareOption.setPassword(password);
            passWord = shareOption.getPassword();
        }
        ResultReceiver receiver = (ResultReceiver) data.get("com.qq.qcloud.extra.RECEIVER");
        RenewalShareResponse result;

        DiskApi diskApi = new DiskApi();

        int ret = 0;
        String errMsg = null;
        try {
            result = diskApi.renewShare(sharekey, sendQzone, passWord, shareOption);
        } catch (ProtoException e) {
            VelneliaClient.VelneliaShareRenewalMsgRsp rsp = (VelneliaClient.VelneliaShareRenewalMsgRsp) e.getResult();
            RenewalShareConverter converter = new RenewalShareConverter();
            result = converter.convert(rsp);
            ret = e.getErrorCode();
            errMsg = e.getErrorMsg();
        }

        // Only with a receiver: code 0 sends the result alone, and any other code sends the result
        // and the error message.
        if (receiver != null) {
            if (ret == 0) {
                Bundle res = new Bundle();
                res.putParcelable("com.qq.qcloud.extra.RESULT", result);
                receiver.send(0, res);
            } else {
                Bundle res = new Bundle();
                res.putParcelable("com.qq.qcloud.extra.RESULT", result);
                res.putString("com.qq.qcloud.extra.ERROR_MSG", errMsg);
                receiver.send(ret, res);
            }
        }
    }
}
