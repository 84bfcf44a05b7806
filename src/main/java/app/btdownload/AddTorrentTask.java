/*
 * Adds a torrent download to the cloud account. execute copies the torrent bytes, the chosen
 * files, the target folder and the callback out of the PackMap into fields. submitTask turns them
 * into an add-task request and sends it asynchronously on CmdChannel. The callback gets code 1
 * with the error or code 0 on success, and success also refreshes the task list and posts a
 * TaskAddedEvent.
 */
package app.btdownload;

import android.os.Bundle;

import com.qq.qcloud.btdownload.BtDownloadState;
import com.qq.qcloud.btdownload.BtFileItem;
import com.qq.qcloud.proto.VelneliaClient;
import com.qq.qcloud.proto.helper.QQDiskReqArg;
import com.qq.qcloud.service.PackMap;
import com.qq.qcloud.utils.LogUtils;
import com.qq.qcloud.utils.WeakResultReceiver;

import java.util.ArrayList;
import java.util.List;

import app.action.Action;
import app.action.FileSystemServiceHelper;
import app.channel.CmdChannel;
import app.model.NotePathBuilder;
import cmd.CmdContext;
import cmd.ProtoCallback;
import event.EventBus;

public class AddTorrentTask implements Action{
    
    private final String taskName = "GetTorrentList";
    
    private List<BtFileItem> torrentItems;
    private byte[] torrentData;
    private boolean isDefaultDir;
    private String dirName;
    private NotePathBuilder cloudDir;
    private WeakResultReceiver callback;

    @Override
    public void execute(PackMap data) {
        // The first key whose cast or unboxing fails stops the reading: later fields keep their
        // old values, null on a fresh instance, and submitTask still runs.
        try {
            torrentItems = (List<BtFileItem>) data.get("com.qq.qcloud.filesystem.BTDOWNLOAD_TORRENT_ITEMLISH");
            torrentData = (byte[]) data.get("com.qq.qcloud.filesystem.BTDOWNLOAD_TORRENT_HEX");
            isDefaultDir = (Boolean) data.get("com.qq.qcloud.filesystem.BTDOWNLOAD_TORRENT_IS_DEFAULT_DIR");
            dirName = (String) data.get("com.qq.qcloud.filesystem.BTDOWNLOAD_TORRENT_DIRNAME");
            cloudDir = (NotePathBuilder) data.get("com.qq.qcloud.filesystem.BTDOWNLOAD_TORRENT_CLOUDDIR");
            callback = (WeakResultReceiver) data.get("com.qq.qcloud.extra.CALLBACK");

        } catch (Exception e) {
            LogUtils.logErrorThrowable(taskName, "jie xie chu cuo ", e);
        }
        submitTask();
    }
    
    private VelneliaClient.FileInTorrent toFileInTorrent(BtFileItem item) {
        VelneliaClient.FileInTorrent fileInTorrent = new VelneliaClient.FileInTorrent();
        // Each chosen file is sent by its index in the torrent, its name and its size.
        fileInTorrent.torrent_index.set(item.id);
        fileInTorrent.filename.set(item.name);
        fileInTorrent.filesize.set(item.size);
        return fileInTorrent;
    }
    
    private void submitTask() {
        QQDiskReqArg.OdAddBtTaskReqArg arg = new QQDiskReqArg.OdAddBtTaskReqArg();
        arg.torrent_hex = torrentData;
        arg.is_default_dir = isDefaultDir;
        arg.dir_name = dirName; 
        // Without a cloud folder, only dir_name and the default-folder flag describe the target.
        if (cloudDir != null) {
            arg.pdir_key = cloudDir.getNote().getCloudKey();
            arg.ppdir_key = cloudDir.getNote().getParentKey();
        }
        ArrayList<VelneliaClient.FileInTorrent> fileInfos = new ArrayList<VelneliaClient.FileInTorrent>();
        // Each selected item becomes one entry, in list order.
        for (BtFileItem item : torrentItems) {
            fileInfos.add(toFileInTorrent(item));
        }
        arg.file_list = fileInfos;
        CmdChannel.getInstance().sendArgAsync(arg, new ProtoCallback<VelneliaClient.OdAddBtTaskMsgRsp>() {

            @Override
            public void onError(int errorCode, String errorMsg, VelneliaClient.OdAddBtTaskMsgRsp body) {
                if (callback != null) {
                    Bundle rspb = new Bundle();
                    rspb.putString("com.qq.qcloud.extra.ERROR_MSG", errorMsg);
                    rspb.putInt("com.qq.qcloud.extra.ERROR_CODE", errorCode);
                    callback.send(1, rspb);
                }
            }

            @Override
            public void onSuccess(VelneliaClient.OdAddBtTaskMsgRsp body, CmdContext.CallbackInfo info) {
                // The list refresh runs on success even without a callback, and once more after a
                // callback is notified.
                FileSystemServiceHelper.getBtTaskList(null);
                
                if (callback != null) {
                    callback.send(0, null);
                    
                    FileSystemServiceHelper.getBtTaskList(null);
                }
                
                // The shared counter drops by one for each added task.
                BtDownloadState.tryCount--;
                // The event type belongs to AddUrlTask, so listeners see torrent adds and URL adds
                // alike.
                EventBus.getInstance().post(new AddUrlTask.TaskAddedEvent());
            }
        });
        // Runs as soon as the request is queued, before any reply arrives.
        FileSystemServiceHelper.getBtTaskList(null);
    }

}
