/*
 * Sends a URL to the server and passes the torrent contents listed in the reply to a
 * WeakResultCallback as a PackMap. execute reads url and callback from extras, then calls
 * requestTorrentByUrl. That method rejects an empty url locally; otherwise it sends an
 * OdAddUrlTaskReqArg and returns without waiting. The ProtoCallback later sums the file sizes,
 * converts each entry with toTaskItem and reports status 0, or reports status 1 with the server's
 * error code and message. The reply keys match those of AddTorrentFile and FetchTorrentList.
 */
package app.btdownload;

import android.text.TextUtils;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.btdownload.BtFileItem;
import com.qq.qcloud.proto.VelneliaClient.FileInTorrent;
import com.qq.qcloud.proto.VelneliaClient.OdAddUrlTaskMsgRsp;
import com.qq.qcloud.proto.helper.QQDiskReqArg.OdAddUrlTaskReqArg;
import com.qq.qcloud.service.PackMap;
import com.qq.qcloud.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import app.action.Action;
import app.action.WeakResultCallback;
import app.channel.CmdChannel;
import cmd.CmdContext;
import cmd.ProtoCallback;

/**
 * Requests the file list of a torrent given by a URL.
 * Then the value will be sent to callback.
 */
public class FetchTorrentByUrl implements Action {

    public final String TAG = "GetTorrentByUrl";

    /**
     * URL sent to the server, set by execute before requestTorrentByUrl reads it.
     */
    public String url;
    public WeakResultCallback callback;

    @Override
    public void execute(PackMap extras) {
        url = (String) extras.get("com.qq.qcloud.filesystem.BTDOWNLOAD_URL");

        try {
            // A value that is not a WeakResultCallback is logged here instead of stopping execute,
            // and the request still runs.
            callback = (WeakResultCallback) extras.get("com.qq.qcloud.extra.CALLBACK");
        } catch (Exception e) {
            LogUtils.logErrorThrowable(TAG, "jie xie chu cuo ", e);
        }
        requestTorrentByUrl();
    }

    public final void requestTorrentByUrl() {
        PackMap packMap = new PackMap();

        // TextUtils.isEmpty is true for both null and "", so either case gives error code -1 and
        // no request is sent.
        if (TextUtils.isEmpty(url)) {
            packMap.put("com.qq.qcloud.extra.ERROR_MSG",
                    VelneliaApplication.getInstance().getString(R.string.url_is_empty));
            packMap.put("com.qq.qcloud.extra.ERROR_CODE", -1);
            callback.callback(1, packMap);
            return;
        }

        // Exceptions thrown while building or sending the request are only logged, and callback
        // gets no status for them.
        try {
            OdAddUrlTaskReqArg nrlArg = new OdAddUrlTaskReqArg();
            nrlArg.url = url;
            CmdChannel.getInstance().sendArgAsync(nrlArg,
                    new ProtoCallback<OdAddUrlTaskMsgRsp>() {
                        @Override
                        public void onSuccess(OdAddUrlTaskMsgRsp result,
                                CmdContext.CallbackInfo extras) {
                            PackMap packMap = new PackMap();
                            // Every successful reply is passed on, a magnet link's or another
                            // link's, with the torrent's files it lists.
                            {
                                // The torrent_hex bytes are passed on unchanged under
                                // BTDOWNLOAD_TORRENT_HEX.
                                byte[] bytes = result.torrent_hex.b().f();
                                List<FileInTorrent> fileInTorrents = result.file_list.e();
                                List<BtFileItem> btFileItems = new ArrayList<BtFileItem>();
                                // The total is kept in a long. For example, entries of 700 and 300
                                // bytes give 1000.
                                long filesize = 0;
                                for (FileInTorrent item : fileInTorrents) {
                                    filesize = filesize + item.filesize.b();
                                    btFileItems.add(toTaskItem(item));
                                    // Each listed file name is logged at error level.
                                    LogUtils.logError(TAG, "item name:" + item.filename.b());
                                }
                                packMap.put("com.qq.qcloud.filesystem.BTDOWNLOAD_TORRENT_HEX", bytes);
                                packMap.put("com.qq.qcloud.filesystem.BTDOWNLOAD_TORRENT_TOTALSIZE", filesize);
                                packMap.put("com.qq.qcloud.filesystem.BTDOWNLOAD_TORRENT_ITEMLISH", btFileItems);
                                packMap.put("com.qq.qcloud.filesystem.BTDOWNLOAD_TORRENT_HASDIR", result.has_dir.b());
                                packMap.put("com.qq.qcloud.filesystem.BTDOWNLOAD_TORRENT_DIRNAME", result.dir_name.b());
                                // The null check runs at reply time, after requestTorrentByUrl has
                                // already returned.
                                if (callback != null) {
                                    callback.callback(0, packMap);
                                }
                            }
                        }

                        @Override
                        public void onError(int errorCode, String errorMessage,
                                OdAddUrlTaskMsgRsp result) {
                            if (callback != null) {
                                PackMap packMap = new PackMap();
                                // The server's message and code are passed on as they are, where
                                // the local check above uses its own string and -1.
                                packMap.put("com.qq.qcloud.extra.ERROR_MSG", errorMessage);
                                packMap.put("com.qq.qcloud.extra.ERROR_CODE", errorCode);
                                callback.callback(1, packMap);
                            }
                        }
                    }
            );
        } catch (Exception e) {
            LogUtils.logErrorThrowable(TAG, "get torrentlist error", e);
        }
    }

    /**
     * Builds a BtFileItem from one torrent entry, using the entry's torrent index as its id, so a
     * later selection can refer back to files within the torrent.
     */
    public final BtFileItem toTaskItem(FileInTorrent pFileInTorrent) {
        BtFileItem btFileItem = new BtFileItem();
        btFileItem.name = pFileInTorrent.filename.b();
        btFileItem.size = pFileInTorrent.filesize.b();
        btFileItem.id = pFileInTorrent.torrent_index.b();
        return btFileItem;
    }

}
