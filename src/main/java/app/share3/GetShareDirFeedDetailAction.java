/*
 * Fetches the contents of a share feed and returns them through a ResultReceiver. execute reads
 * the feed id, a local version and the receiver. sendDetailRequest sends the id and version, and
 * on success converts the response's directories and then its files into one list of CommonItem.
 * The receiver gets that list with the server version and a finish flag under code 0, or the error
 * message and code under code 1.
 */
package app.share3;

import android.os.Bundle;
import android.os.ResultReceiver;

import com.qq.qcloud.adapter.ListItems.CommonItem;
import com.qq.qcloud.proto.VelneliaClient;
import com.qq.qcloud.proto.helper.ProtoException;
import com.qq.qcloud.proto.helper.QQDiskReqArg;
import com.qq.qcloud.service.PackMap;
import com.qq.qcloud.utils.CollectionUtils;
import com.qq.qcloud.utils.LogUtils;

import java.util.ArrayList;

import app.action.Action;
import app.channel.CmdChannel;
import cmd.CmdContext;
import cmd.ProtoCallback;
import converter.DirItemConverter;
import converter.FileItemConverter;
import filelist.ListItemConverter;

public class GetShareDirFeedDetailAction implements Action {
    public String feedId;
    public String version;
    public ResultReceiver receiver;

    @Override
    public void execute(PackMap inParam) throws ProtoException {
        try {
            feedId = (String) inParam.get("com.qq.qcloud.EXTRA_SHARE_FEED_ID");
            version = (String) inParam.get("com.qq.qcloud.EXTRA_SHARE_FEED_VERSION");
            receiver = (ResultReceiver) inParam.get("com.qq.qcloud.extra.RECEIVER");
            sendDetailRequest();
        } catch (Exception e) {
            // A failed cast is logged and no request is sent.
            LogUtils.logErrorThrowable("GetShareDirFeedDetail", "GetShareDirFeedList error", e);
        }
    }

    public final void sendDetailRequest () {

        QQDiskReqArg.ShareDirFeedDetailReq_Arg arg = new QQDiskReqArg.ShareDirFeedDetailReq_Arg();
        arg.feedId = feedId;
        arg.localVersion = version;

        CmdChannel.getInstance().sendArgAsync(arg, new ProtoCallback<VelneliaClient.ShareDirFeedDetailMsgRsp>() {
            @Override
            public void onError(int errorCode, String errorMsg, VelneliaClient.ShareDirFeedDetailMsgRsp rsp) {
                Bundle out = new Bundle();
                out.putString("com.qq.qcloud.extra.ERROR_MSG", errorMsg);
                out.putInt("com.qq.qcloud.extra.ERROR_CODE", errorCode);
                if (receiver != null) {
                    receiver.send(1, out);
                }
            }

            @Override
            public void onSuccess(VelneliaClient.ShareDirFeedDetailMsgRsp rsp, CmdContext.CallbackInfo ci) {
                // All conversion work is skipped when no receiver is waiting for the result.
                if (receiver != null) {
                    ArrayList<CommonItem> items = new ArrayList<CommonItem>();
                    // Directories are added before files. With 2 directories and 3 files, the
                    // directories sit at positions 0 and 1 and the files at 2 to 4.
                    if (CollectionUtils.isNotEmpty(rsp.dir_list.e())) {
                        // One converter instance is reused for every directory entry, and the same
                        // holds for files below.
                        DirItemConverter dirConverter = new DirItemConverter();
                        for(VelneliaClient.DirItem item : rsp.dir_list.e()) {
                            items.add(ListItemConverter.convertDirItem(dirConverter.convert(item)));
                        }
                    }
                    if (CollectionUtils.isNotEmpty(rsp.file_list.e())) {
                        FileItemConverter fileConverter = new FileItemConverter();
                        for(VelneliaClient.FileItem item : rsp.file_list.e()) {
                            items.add(ListItemConverter.convertFileBean(fileConverter.convert(item)));
                        }
                    }
                    // The server version and finish flag are passed on unchanged next to the list.
                    String version = rsp.server_version.b();
                    boolean finished = rsp.finish_flag.b();
                    Bundle out = new Bundle();
                    out.putString("com.qq.qcloud.EXTRA_SHARE_SERVICE_VERSION", version);
                    out.putBoolean("com.qq.qcloud.EXTRA_FINISH_FLAG", finished);
                    // putParcelableArrayList only accepts Parcelable elements, so CommonItem must
                    // implement Parcelable.
                    out.putParcelableArrayList("com.qq.qcloud.filesystem.COMMONITEM_LIST", items);
                    receiver.send(0, out);
                }
            }
        });
    }

}
