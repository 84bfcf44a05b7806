package com.qq.qcloud.openin;

import com.qq.qcloud.proto.QQDiskJsonProtoParser;
import com.qq.qcloud.service.PackMap;
import com.qq.qcloud.service.ServiceCallback;

/**
 * The server's answer about the folder last saved into: when it is gone, the save screen goes
 * back to the disk's root.
 */
class DirQueryCallback extends ServiceCallback {

    DirQueryCallback(HandlerOpeninActivity activity) {
        super(activity);
    }

    @Override
    protected void onReceiveResult(Object receiver, int resultCode, PackMap resultMap) {
        if (resultCode == QQDiskJsonProtoParser.ERR_QDISK_DIR_NOT_EXIST
                || resultCode == QQDiskJsonProtoParser.ERR_QDISK_PARENT_FOLDER_NOT_EXIST) {
            ((HandlerOpeninActivity) receiver).handler.sendEmptyMessage(HandlerOpeninActivity.MSG_RESET_DEFAULT_PATH);
        }
    }
}
