/*
 * Reads a local torrent file named in a PackMap, sends its name and bytes to the server over
 * CmdChannel, and hands the reply to a WeakResultCallback as a PackMap. execute fills the filePath
 * and callback fields and only then calls uploadTorrentFile, which reads both, so a direct call to
 * uploadTorrentFile needs them set first. The local checks answer at once with status 1 and a
 * negative error code. Otherwise the answer arrives later through the ProtoCallback: status 0 with
 * the torrent details, or status 1 with the server's error.
 */
package app.btdownload;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.btdownload.BtFileItem;
import com.qq.qcloud.proto.VelneliaClient.FileInTorrent;
import com.qq.qcloud.proto.VelneliaClient.OdAddBtTorrentFileMsgRsp;
import com.qq.qcloud.proto.helper.QQDiskReqArg.OdAddBtTorrentFileReqArg;
import com.qq.qcloud.service.PackMap;
import com.qq.qcloud.utils.FileUtils2;
import com.qq.qcloud.utils.LogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.action.Action;
import app.action.WeakResultCallback;
import app.channel.CmdChannel;
import cmd.CmdContext;
import cmd.ProtoCallback;

/**
 * Upload the torrent file to Velnelia.
 */
public class AddTorrentFile implements Action {

    private static final String TAG = "GetTorrentList";

    /**
     * Path of the local torrent file, taken from extras by execute and read by uploadTorrentFile.
     */
    public String filePath;
    /**
     * Receives status 0 on success or 1 on failure, each with a PackMap.
     */
    public WeakResultCallback callback;

    @Override
    public void execute(PackMap extras) {
        filePath = (String) extras.get("com.qq.qcloud.filesystem.BTDOWNLOAD_FILEPAT");
        try {
            // The cast sits in a try, so a value of another type is logged and execute still goes
            // on to the upload with callback left unchanged.
            callback = (WeakResultCallback) extras.get("com.qq.qcloud.extra.CALLBACK");
        } catch (Exception e) {
            LogUtils.logErrorThrowable(TAG, "jie xie chu cuo ", e);
        }
        uploadTorrentFile();
    }

    public final void uploadTorrentFile() {
        File file = new File(filePath);
        PackMap packMap = new PackMap();
        // A missing file is reported with error code -1 before any read or network work.
        if (!file.exists()) {
            packMap.put("com.qq.qcloud.extra.ERROR_MSG", VelneliaApplication.getInstance().getString(R.string.local_file_not_exists));
            packMap.put("com.qq.qcloud.extra.ERROR_CODE", -1);
            callback.callback(1, packMap);
            return;
        }

        // The limit is 1024 * 1024 * 128 = 134,217,728 bytes. A file of exactly that length
        // passes, and one byte more is rejected with -2. This keeps readAllBytes below from
        // loading anything larger into memory.
        if (file.length() > (1024 * 1024 * 128)) {
            packMap.put("com.qq.qcloud.extra.ERROR_MSG", VelneliaApplication.getInstance().getString(R.string.local_file_is_over_size));
            packMap.put("com.qq.qcloud.extra.ERROR_CODE", -2);
            callback.callback(1, packMap);
            return;
        }

        // Failures while reading the file or sending the request are only logged here, and no
        // status reaches callback.
        try {
            OdAddBtTorrentFileReqArg nrlArg = new OdAddBtTorrentFileReqArg();
            nrlArg.torrent_name = FileUtils2.getFileName(filePath);
            // The whole file is read into memory and sent as the request body, alongside the file
            // name taken from the path.
            nrlArg.torrent_data = java.nio.file.Files.readAllBytes(file.toPath());
            CmdChannel.getInstance().sendArgAsync(nrlArg,
                    new ProtoCallback<OdAddBtTorrentFileMsgRsp>() {
                        @Override
                        public void onSuccess(OdAddBtTorrentFileMsgRsp result,
                                CmdContext.CallbackInfo extras) {
                            PackMap packMap = new PackMap();
                            byte[] bytes = result.torrent_hex.b().f();
                            List<FileInTorrent> fileInTorrents = result.file_list.e();
                            List<BtFileItem> btFileItems = new ArrayList<BtFileItem>();
                            // Sizes are summed in a long. For example, entries of 3 and 5 bytes
                            // give 8.
                            long filesize = 0;
                            for (FileInTorrent item : fileInTorrents) {
                                filesize = filesize + item.filesize.b();
                                btFileItems.add(toTaskItem(item));
                                // Each file name in the torrent is logged at error level.
                                LogUtils.logError(TAG, "item name:" + item.filename.b());
                            }
                            // These are the same five keys that FetchTorrentByUrl and
                            // FetchTorrentList fill, so one receiver can read all three replies.
                            packMap.put("com.qq.qcloud.filesystem.BTDOWNLOAD_TORRENT_HEX", bytes);
                            packMap.put("com.qq.qcloud.filesystem.BTDOWNLOAD_TORRENT_TOTALSIZE", filesize);
                            packMap.put("com.qq.qcloud.filesystem.BTDOWNLOAD_TORRENT_ITEMLISH", btFileItems);
                            packMap.put("com.qq.qcloud.filesystem.BTDOWNLOAD_TORRENT_HASDIR", result.has_dir.b());
                            packMap.put("com.qq.qcloud.filesystem.BTDOWNLOAD_TORRENT_DIRNAME", result.dir_name.b());
                            // The reply arrives after uploadTorrentFile has returned, so callback
                            // is checked before use.
                            if (callback != null) {
                                callback.callback(0, packMap);
                            }
                        }

                        @Override
                        public void onError(int errorCode, String errorMessage,
                                OdAddBtTorrentFileMsgRsp result) {
                            if (callback != null) {
                                PackMap packMap = new PackMap();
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
     * Copies one torrent entry into a BtFileItem. The entry's index within the torrent becomes the
     * item id, alongside its name and size.
     */
    public final BtFileItem toTaskItem(FileInTorrent pFileInTorrent) {
        BtFileItem btFileItem = new BtFileItem();
        btFileItem.name = pFileInTorrent.filename.b();
        btFileItem.size = pFileInTorrent.filesize.b();
        btFileItem.id = pFileInTorrent.torrent_index.b();
        return btFileItem;
    }

}
