/*
 * Looks up a cloud file by key, from the group file cache or from local metadata, and asks the
 * server for the contents of that torrent. The file's details go to the server in an
 * OdAddBtFileInVelneliaReqArg. The reply is passed to a WeakResultCallback in the same PackMap
 * layout as AddTorrentFile and FetchTorrentByUrl. execute must run first, since requestTorrentList
 * reads the cloudKey, fromGroup and callback fields it sets. Status 1 with code -1 reports a key
 * that is not found; otherwise the asynchronous reply gives status 0 with the torrent details, or
 * status 1 with the server's error.
 */
package app.btdownload;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.btdownload.BtFileItem;
import com.qq.qcloud.fragment.group.presenter.GroupFileService;
import com.qq.qcloud.meta.datasource.MetaItemQuery;
import com.qq.qcloud.proto.VelneliaClient.FileInTorrent;
import com.qq.qcloud.proto.VelneliaClient.OdAddBtFileInVelneliaMsgRsp;
import com.qq.qcloud.proto.helper.QQDiskReqArg.OdAddBtFileInVelneliaReqArg;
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
 * Requests the file list of a torrent stored in the cloud.
 * Then the value will be sent to callback.
 */
public class FetchTorrentList implements Action {

    public final String TAG = "GetTorrentList";

    /**
     * Key of the torrent file in the cloud, used both for the local lookup and as the request's
     * file_id.
     */
    public String cloudKey;
    /**
     * Chooses both where the item is looked up and whose uin goes in the request.
     */
    public boolean fromGroup;
    public WeakResultCallback callback;

    @Override
    public void execute(PackMap extras) {
        cloudKey = (String) extras.get("com.qq.qcloud.filesystem.BTDOWNLOAD_CLOUDKEY");
        // The value is unboxed from Boolean, so extras must hold it. A missing value throws
        // NullPointerException here, outside any try, and the request is never made.
        fromGroup = (Boolean) extras.get("com.qq.qcloud.filesystem.BTDOWNLOAD_FROMGROUP");
        try {
            // Only this cast is guarded: a wrong type is logged and the lookup still proceeds.
            callback = (WeakResultCallback) extras.get("com.qq.qcloud.extra.CALLBACK");
        } catch (Exception e) {
            LogUtils.logErrorThrowable(TAG, "jie xie chu cuo ", e);
        }
        requestTorrentList();
    }

    public final void requestTorrentList() {
        PackMap packMap = new PackMap();
        ListItems.FileItem item;
        // Group files come from GroupFileService's cache and other files from MetaItemQuery. The
        // result is cast to ListItems.FileItem outside the try below.
        if (fromGroup) {
            item = (ListItems.FileItem) GroupFileService.findCachedItem(cloudKey);
        } else {
            item = (ListItems.FileItem) MetaItemQuery.getItemByKey(cloudKey);
        }

        // A key found in neither source ends here with error code -1 before any request.
        if (item == null) {
            packMap.put("com.qq.qcloud.extra.ERROR_MSG",
                    VelneliaApplication.getInstance().getString(R.string.view_local_file_not_exist));
            packMap.put("com.qq.qcloud.extra.ERROR_CODE", -1);
            callback.callback(1, packMap);
            return;
        }

        try {
            OdAddBtFileInVelneliaReqArg nrlArg = new OdAddBtFileInVelneliaReqArg();
            // The request names the torrent by its cloud key, parent directory key, name, size and
            // SHA, all taken from the cached item.
            nrlArg.file_id = cloudKey;
            nrlArg.pdir_key = item.getParentDirKey();
            nrlArg.file_name = item.getName();
            nrlArg.file_size = item.getSize();
            nrlArg.sha = item.getSha();
            if (fromGroup) {
                // Group files are requested under the group owner's uin, not the current user's,
                // so item.extInfo must be set for group items.
                nrlArg.uin = item.extInfo.groupOwnerUin;
            } else {
                // Files not from a group are requested under the signed-in user's uin.
                nrlArg.uin = VelneliaApplication.getInstance().getUin();
            }
            // The send is asynchronous, so requestTorrentList returns before either callback below
            // runs.
            CmdChannel.getInstance().sendArgAsync(nrlArg,
                    new ProtoCallback<OdAddBtFileInVelneliaMsgRsp>() {
                        @Override
                        public void onSuccess(OdAddBtFileInVelneliaMsgRsp result,
                                CmdContext.CallbackInfo extras) {
                            PackMap packMap = new PackMap();
                            byte[] bytes = result.torrent_hex.b().f();
                            List<FileInTorrent> fileInTorrents = result.file_list.e();
                            List<BtFileItem> btFileItems = new ArrayList<BtFileItem>();
                            long filesize = 0;
                            // Inside this callback, item is each FileInTorrent entry and no longer
                            // the FileItem looked up above.
                            for (FileInTorrent item : fileInTorrents) {
                                // Sizes add up in a long. For example, entries of 1024 and 2048
                                // bytes give a total of 3072.
                                filesize = filesize + item.filesize.b();
                                btFileItems.add(toTaskItem(item));
                                LogUtils.logError(TAG, "item name:" + item.filename.b());
                            }
                            packMap.put("com.qq.qcloud.filesystem.BTDOWNLOAD_TORRENT_HEX", bytes);
                            packMap.put("com.qq.qcloud.filesystem.BTDOWNLOAD_TORRENT_TOTALSIZE",
                                    filesize);
                            packMap.put("com.qq.qcloud.filesystem.BTDOWNLOAD_TORRENT_ITEMLISH", btFileItems);
                            packMap.put("com.qq.qcloud.filesystem.BTDOWNLOAD_TORRENT_HASDIR", result.has_dir.b());
                            packMap.put("com.qq.qcloud.filesystem.BTDOWNLOAD_TORRENT_DIRNAME", result.dir_name.b());
                            // The null check is made when the reply arrives, not when the request
                            // is sent.
                            if (callback != null) {
                                callback.callback(0, packMap);
                            }
                        }

                        @Override
                        public void onError(int errorCode, String errorMessage,
                                OdAddBtFileInVelneliaMsgRsp result) {
                            if (callback != null) {
                                PackMap packMap = new PackMap();
                                // The server's code and message are passed on unchanged with
                                // status 1.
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
     * Converts one torrent entry to a BtFileItem. Its torrent index becomes the id, alongside its
     * name and size.
     */
    public final BtFileItem toTaskItem(FileInTorrent pFileInTorrent) {
        BtFileItem btFileItem = new BtFileItem();
        btFileItem.name = pFileInTorrent.filename.b();
        btFileItem.size = pFileInTorrent.filesize.b();
        btFileItem.id = pFileInTorrent.torrent_index.b();
        return btFileItem;
    }

}
