/*
 * Creates a share from the notes, files and dirs lists in the PackMap and reports the outcome to
 * the ResultReceiver stored under the RECEIVER key. A ProtoException is not rethrown. Instead, its
 * attached response is converted into the same ShareResponse type, and its error code becomes the
 * result code sent to the receiver.
 */
package app.web.share;

import android.os.Bundle;
import android.os.ResultReceiver;

import com.qq.qcloud.channel.model.share.ShareResponse;
import com.qq.qcloud.proto.VelneliaClient;
import com.qq.qcloud.proto.helper.ProtoException;
import com.qq.qcloud.proto.helper.QQDiskReqArg;
import com.qq.qcloud.service.PackMap;

import app.action.Action;
import app.channel.DiskApi;
import app.share.convert.ShareConverter;

import java.util.List;

/**
 * 创建分享的异步任务
 * <p>
 * 创建分享的异步任务用于创建一个分享，如果失败，则返回
 * 响应的错误码
 */
public class CreateShareAction implements Action {

    @Override
    public void execute(PackMap data) {
        List notes = (List) data.get("com.qq.qcloud.EXTRA_SHARE_NOTES");
        List files = (List) data.get("com.qq.qcloud.EXTRA_SHARE_FILES");
        List dirs = (List) data.get("com.qq.qcloud.EXTRA_SHARE_DIRS");
        QQDiskReqArg.VelneliaShareReq_Arg.ShareAuthInfo shareOption;

        ShareResponse result;
        DiskApi diskApi = new DiskApi();
        // If the share type lookup yields null, unboxing throws NullPointerException.
        int shareType = (Integer) data.get("com.qq.qcloud.EXTRA_SHARE_TYPE");

        int ret = 0;
        String errMsg = null;
        if (data.containsKey("com.qq.qcloud.EXTRA_SHARE_OPTION"))
            shareOption = (QQDiskReqArg.VelneliaShareReq_Arg.ShareAuthInfo) data.get("com.qq.qcloud.EXTRA_SHARE_OPTION");
        else
            shareOption = new QQDiskReqArg.VelneliaShareReq_Arg.ShareAuthInfo();
        // The password is applied to whichever option was chosen above, either the one from the
        // map or a new default.
        if (data.containsKey("com.qq.qcloud.EXTRA_SHARE_PASSWORD")) {
            String password = (String) data.get("com.qq.qcloud.EXTRA_SHARE_PASSWORD");
            shareOption.setPassword(password);
        }

        try {
            result = diskApi.createShare(notes, files, dirs, shareType, shareOption);
        } catch (ProtoException e) {
            VelneliaClient.VelneliaShareRsp rsp = (VelneliaClient.VelneliaShareRsp) e.getResult();
            ShareConverter converter = new ShareConverter();
            result = converter.convert(rsp);
            ret = e.getErrorCode();
            errMsg = e.getErrorMsg();
        }

        ResultReceiver receiver = (ResultReceiver) data.get("com.qq.qcloud.extra.RECEIVER");

        // Nothing is sent when no receiver was given. A zero ret sends code 0 with the result
        // only; any other code also carries the error message. Example: an exception with error
        // code 1 sends code 1, the converted response and the exception's message.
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
