/*
 * Cancels an unfinished upload by asking the server to delete its temporary file. Cloud key, file
 * name and parent folder key must all be non-empty, otherwise nothing is sent.
 */
package com.qq.qcloud.service.filesystem;

import android.text.TextUtils;

import com.qq.qcloud.proto.helper.QQDiskReqArg;
import com.qq.qcloud.service.PackMap;

import app.action.Action;
import app.channel.CmdChannel;

public class CancelUploadAction implements Action {
    public final String tag = "CancelUploadAction";

    public String cloudKey;
    public String fileName;
    public String pdirKey;

    public CancelUploadAction() {

    }

    @Override
    public void execute(final PackMap data) {

        cloudKey = (String) data.get("com.qq.qcloud.filesystem.CLOUDKEY");
        fileName = (String) data.get("com.qq.qcloud.filesystem.FILENAME");
        pdirKey = (String) data.get("com.qq.qcloud.filesystem.PDIRKEY");

        if (TextUtils.isEmpty(cloudKey) || TextUtils.isEmpty(fileName)
                || TextUtils.isEmpty(pdirKey)) {
            return;
        }
        deleteTempFile();
    }

    public final void deleteTempFile() {
        QQDiskReqArg.DiskTempFileBatchDeleteMsgReq_Arg diskTempFileBatchDeleteMsgReq_Arg = new QQDiskReqArg.DiskTempFileBatchDeleteMsgReq_Arg();
        diskTempFileBatchDeleteMsgReq_Arg.addItem("", pdirKey, cloudKey, fileName, null);
        // Sent asynchronously with no callback, so the caller gets neither a result nor an error.
        CmdChannel.getInstance().sendArgAsync(diskTempFileBatchDeleteMsgReq_Arg, null);
    }
}
