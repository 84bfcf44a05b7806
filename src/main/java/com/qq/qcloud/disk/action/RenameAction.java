/*
 * Posts the rename to the app's background handler, where the request is sent synchronously
 * through CmdChannel. A folder and a file need different request types, chosen by isDir. Each
 * request carries the entry's name, the new name and its keys, turned to bytes by PathUtils.
 * Success marks the folder changed and syncs the metadata from the server; a ProtoException
 * instead shows the server's error code on the UI thread.
 */
package com.qq.qcloud.disk.action;

import com.qq.qcloud.AppContext;
import com.qq.qcloud.BaseActivity;
import com.qq.qcloud.api.FileInfo;
import com.qq.qcloud.disk.meta.MetaDataManager;
import com.qq.qcloud.helper.AppCleaner;
import com.qq.qcloud.proto.VelneliaClient;
import com.qq.qcloud.proto.helper.ProtoException;
import com.qq.qcloud.proto.helper.QQDiskReqArg;
import com.qq.qcloud.utils.PathUtils;

import app.channel.CmdChannel;
import pb.BytesValue;

/**
 * Renames a file or folder of the older disk browser on the server, off the main thread; the
 * current folder is then loaded again, or the server's error is told.
 */
public class RenameAction {
    private final AppContext appContext;
    private final BaseActivity activity;
    /**
     * The same new name serves every call of execute.
     */
    private final String newName;

    public RenameAction(AppContext appContext, BaseActivity activity, String newName) {
        this.appContext = appContext;
        this.activity = activity;
        this.newName = newName;
    }

    public void execute(final FileInfo file) {
        appContext.getBackgroundHandler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (file.isDir()) {
                        QQDiskReqArg.DiskDirAttrModifyMsgReq_Arg arg = new QQDiskReqArg.DiskDirAttrModifyMsgReq_Arg();
                        arg.setDir_key(BytesValue.copyFrom(PathUtils.keyToBytes(file.key)));
                        arg.setPdir_key(BytesValue.copyFrom(PathUtils.keyToBytes(file.pdirKey)));
                        arg.setPpdir_key(BytesValue.copyFrom(PathUtils.keyToBytes(file.ppdirKey)));
                        arg.setSrc_dir_name(file.getName());
                        arg.setDst_dir_name(newName);
                        // sendArgSync blocks until the server answers or fails, which is why this
                        // runs off the main thread.
                        CmdChannel.getInstance().<VelneliaClient.DiskDirAttrModifyMsgRsp>sendArgSync(arg);
                    } else {
                        QQDiskReqArg.DiskFileRenameMsgReq_Arg arg = new QQDiskReqArg.DiskFileRenameMsgReq_Arg();
                        arg.file_id = file.key;
                        arg.src_filename = file.getName();
                        arg.filename = newName;
                        arg.pdir_key = BytesValue.copyFrom(PathUtils.keyToBytes(file.pdirKey));
                        arg.ppdir_key = BytesValue.copyFrom(PathUtils.keyToBytes(file.ppdirKey));
                        CmdChannel.getInstance().<VelneliaClient.DiskFileRenameMsgRsp>sendArgSync(arg);
                    }
                    // Reached only when the request did not throw; the folder is marked changed
                    // before the fresh sync from the server.
                    appContext.onDirChanged();
                    MetaDataManager.getInstance(appContext).syncFromServer();
                } catch (final ProtoException e) {
                    // The error is shown from the UI thread because this code runs on the
                    // background handler.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            AppCleaner.showErrorCode(activity, e.getErrorCode());
                        }
                    });
                }
            }
        });
    }
}
