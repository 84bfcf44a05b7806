/*
 * Takes a share key, a list type and an offset from the PackMap and sends one trace request
 * asynchronously through CmdChannel. On success the reply's three user lists each go through the
 * private convert helper. The resulting bean lists are packed into one outer list and sent to the
 * receiver captured before the send. Both callbacks do nothing when that receiver is null.
 */
package app.share.command;

import android.os.Bundle;
import android.os.ResultReceiver;

import com.qq.qcloud.channel.model.share.ShareTraceInfoBean;
import com.qq.qcloud.proto.VelneliaClient;
import com.qq.qcloud.proto.helper.QQDiskReqArg;
import com.qq.qcloud.service.PackMap;

import java.util.ArrayList;
import java.util.List;

import app.action.Action;
import app.channel.CmdChannel;
import app.share.convert.ShareTraceInfoConverter;
import cmd.CmdContext.CallbackInfo;
import cmd.ProtoCallback;

/**
 * 获取分享链接的访问记录
 * <p>
 * Asks for one page of a share link's visitors; the receiver gets, under RESULT, one list per
 * record tab (view, download, upload), with code 0, or 2 when the server has no more pages; or
 * the error code with ERROR_MSG.
 */
public class ShareTraceHandler implements Action {

    @Override
    public void execute(PackMap data) {
        final ResultReceiver receiver = (ResultReceiver) data.get("com.qq.qcloud.extra.RECEIVER");
        QQDiskReqArg.VelneliaShareTraceUserReq_Arg arg = new QQDiskReqArg.VelneliaShareTraceUserReq_Arg();
        arg.setShare_key((String) data.get("com.qq.qcloud.EXTRA_SHARE_KEY"));
        // Both casts need Integer values under these keys, otherwise ClassCastException is thrown
        // before the request leaves.
        arg.setList_type((Integer) data.get("com.qq.qcloud.EXTRA_SHARE_TRACE_LIST_TYPE"));
        arg.setOffset((Integer) data.get("com.qq.qcloud.EXTRA_SHARE_TRACE_LIST_OFFSET"));

        CmdChannel.getInstance().sendArgAsync(arg, new ProtoCallback<VelneliaClient.VelneliaShareTraceInfoMsgRsp>() {
            @Override
            public void onError(int errorCode, String errorMsg, VelneliaClient.VelneliaShareTraceInfoMsgRsp rsp) {
                if (receiver != null) {
                    Bundle res = new Bundle();
                    res.putString("com.qq.qcloud.extra.ERROR_MSG", errorMsg);
                    receiver.send(errorCode, res);
                }
            }

            @Override
            public void onSuccess(VelneliaClient.VelneliaShareTraceInfoMsgRsp rsp, CallbackInfo cb) {
                if (receiver != null) {
                    // Receivers find each tab by its position: 0 holds viewers, 1 downloaders and
                    // 2 uploaders. Changing the order of these adds would mix the tabs up.
                    ArrayList<List<ShareTraceInfoBean>> result = new ArrayList<>();
                    result.add(convert(rsp.view_list.e()));
                    result.add(convert(rsp.download_list.e()));
                    result.add(convert(rsp.upload_list.e()));
                    Bundle res = new Bundle();
                    res.putSerializable("com.qq.qcloud.extra.RESULT", result);
                    // Both 0 and 2 mean success. A reply with finish set, such as the last page,
                    // gives 2, so the caller stops paging. Any other reply gives 0, and the caller
                    // may ask for the next offset.
                    receiver.send(rsp.finish.b() ? 2 : 0, res);
                }
            }
        });
    }

    /**
     * Maps each entry in order through a fresh ShareTraceInfoConverter. An empty input gives an
     * empty list, not null.
     */
    private static List<ShareTraceInfoBean> convert(List<VelneliaClient.TraceUserInfo> users) {
        ShareTraceInfoConverter converter = new ShareTraceInfoConverter();
        ArrayList<ShareTraceInfoBean> beans = new ArrayList<>();
        for (VelneliaClient.TraceUserInfo user : users) {
            beans.add(converter.convert(user));
        }
        return beans;
    }
}
