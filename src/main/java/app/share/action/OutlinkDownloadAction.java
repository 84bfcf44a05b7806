/*
 * Requests download details for one shared-link file and reports the result through a
 * ResultDispatcher. execute reads the share key and file details from the PackMap and sends an
 * asynchronous request. The response callbacks then send either URLs and a cookie or an error to
 * the dispatcher stored in the callback field.
 */
package app.share.action;

import android.text.TextUtils;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.proto.VelneliaClient;
import com.qq.qcloud.proto.helper.QQDiskReqArg;
import com.qq.qcloud.service.PackMap;
import com.qq.qcloud.utils.LogUtils;

import app.action.Action;
import app.action.ResultDispatcher;
import app.channel.CmdChannel;
import cmd.ProtoCallback;
import cmd.CmdContext.CallbackInfo;

/**
 * Class: 外链下载
 */
public class OutlinkDownloadAction implements Action {

    public final String tag = "BatchDeleteAction";
    public ResultDispatcher callback;

    public OutlinkDownloadAction() {

    }

    @Override
    public void execute(PackMap data) {
        String share_key = (String) data.get("com.qq.qcloud.OUTLINK_SHARE_KEY");
        String itemId = (String) data.get("com.qq.qcloud.OUTLINK_FILE_ID");
        // The owner and size values are cast to Long and unboxed to long.
        long owner = (Long) data.get("com.qq.qcloud.OUTLINK_FILE_OWNER");
        String name = (String) data.get("com.qq.qcloud.OUTLINK_FILE_NAME");
        long size = (Long) data.get("com.qq.qcloud.OUTLINK_FILE_SIZE");
        String pDirkey = (String) data.get("com.qq.qcloud.OUTLINK_PDIR_KEY");


        // 回调
        try {
            // The dispatcher is kept in a field so that the asynchronous callbacks below can reach
            // it after execute returns. If the cast fails, the error is logged and the request is
            // still sent.
            callback = (ResultDispatcher) data.get("com.qq.qcloud.extra.CALLBACK");
        } catch (Exception e) {
            LogUtils.logErrorThrowable(tag, "jie xie chu cuo ", e);
        }


        QQDiskReqArg.VelneliaSharePartDownload_Arg arg = new QQDiskReqArg.VelneliaSharePartDownload_Arg();
        arg.file_owner = owner;
        arg.share_key = share_key;
        // 默认下载20
        arg.download_type = 20;
        // 文件相关参数
        arg.addFileInfo(itemId, name, size, pDirkey);

        // Returns at once. onError or onSuccess runs when the response arrives.
        CmdChannel.getInstance().sendArgAsync(arg, new ProtoCallback<VelneliaClient.VelneliaSharePartDownloadMsgRsp>() {
            @Override
            public void onError(int errorCode, String errorMsg, VelneliaClient.VelneliaSharePartDownloadMsgRsp data) {
                // A null dispatcher means the result is dropped. Status 1 carries the message and
                // the code.
                if (callback != null) {
                    PackMap okData = new PackMap();
                    okData.put("com.qq.qcloud.extra.ERROR_MSG", errorMsg);
                    okData.put("com.qq.qcloud.extra.ERROR_CODE", errorCode);
                    callback.callback(1, okData);
                }
            }

            @Override
            public void onSuccess(VelneliaClient.VelneliaSharePartDownloadMsgRsp data, CallbackInfo cb) {
                if (callback != null) {


                    // For each scheme, the cloud play URL is preferred and the plain download URL
                    // is the fallback. For example, if the http play URL is empty and the https
                    // play URL is set, the http value becomes download_url and the https value is
                    // kept.
                    String cloud_play_url = data.cloud_play_url.b();
                    String https_cloud_play_url = data.https_cloud_play_url.b();

                        if (TextUtils.isEmpty(cloud_play_url)) {
                        cloud_play_url = data.download_url.b();
                    }


                    if (TextUtils.isEmpty(https_cloud_play_url)) {
                        https_cloud_play_url = data.https_download_url.b();
                    }

                    // With both URLs still empty, the response is reported as a failure through
                    // onError, using a string resource message and status 1.
                    if (TextUtils.isEmpty(cloud_play_url) && TextUtils.isEmpty(https_cloud_play_url)) {
                        onError(1829002, VelneliaApplication.getInstance().getString(R.string.url_is_empty),
                                data);
                        return;
                    }

                    PackMap okData = new PackMap();
                    // The cookie name and value are passed on with the URLs so the caller can
                    // attach them to its download.
                    String cookieName = data.cookie_name.b();
                    String cookieValue = data.cookie_value.b();

                    okData.put("com.qq.qcloud.OUTLINK_DOWNLOAD_URL", cloud_play_url);
                    okData.put("com.qq.qcloud.OUTLINK_DOWNLOAD_URL_HTTPS", https_cloud_play_url);
                    okData.put("com.qq.qcloud.OUTLINK_DOWNLOAD_COOKIE_NAME", cookieName);
                    okData.put("com.qq.qcloud.OUTLINK_DOWNLOAD_COOKIE_VALUE", cookieValue);
                    // Status 0 marks success and sends all four entries.
                    callback.callback(0, okData);
                }
            }
        });
    }

}
