package app.share.command;

import android.os.Bundle;
import android.os.ResultReceiver;
import android.util.Pair;

import com.qq.qcloud.proto.cmd.AnnoCmdChannel;
import com.qq.qcloud.proto.helper.ProtoException;
import com.qq.qcloud.proto.helper.QQDiskReqArg;
import com.qq.qcloud.service.PackMap;

import app.action.Action;

import java.util.ArrayList;
import java.util.List;

/**
 * 删除分享链接
 * <p>
 * Deletes the share links whose keys come under EXTRA_SHARE_KEY_LIST in one request. The receiver
 * gets, under RESULT, each key paired with whether it was deleted.
 */
public class ShareDeleteHandler implements Action {

    @Override
    public void execute(PackMap data) {
        @SuppressWarnings("unchecked")
        List<String> shareKeys = (List<String>) data.get("com.qq.qcloud.EXTRA_SHARE_KEY_LIST");
        ResultReceiver receiver = (ResultReceiver) data.get("com.qq.qcloud.extra.RECEIVER");

        QQDiskReqArg.VelneliaShareDeleteReq_Arg arg = new QQDiskReqArg.VelneliaShareDeleteReq_Arg();
        if (shareKeys != null) {
            arg.getShare_key_list().addAll(shareKeys);
        }
        int ret = 0;
        String errMsg = null;
        try {
            AnnoCmdChannel.sendCmdAnno(arg);
        } catch (ProtoException e) {
            ret = e.getErrorCode();
            errMsg = e.getErrorMsg();
        }

        if (receiver != null) {
            // The reply carries no per-key result, so every key shares the request's outcome.
            ArrayList<Pair<String, Boolean>> result = new ArrayList<>(arg.getShare_key_list().size());
            for (String key : arg.getShare_key_list()) {
                result.add(new Pair<>(key, ret == 0));
            }
            Bundle res = new Bundle();
            res.putSerializable("com.qq.qcloud.extra.RESULT", result);
            if (ret != 0) {
                res.putString("com.qq.qcloud.extra.ERROR_MSG", errMsg);
            }
            receiver.send(ret, res);
        }
    }
}
