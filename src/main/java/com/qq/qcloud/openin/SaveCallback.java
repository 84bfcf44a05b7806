package com.qq.qcloud.openin;

import com.qq.qcloud.net.callback.ResultCallback;
import com.qq.qcloud.net.callback.ResultExtra;
import com.qq.qcloud.proto.SaveShareFileResponse;

/**
 * The end of saving the linked file into the disk: the save screen shows that it is saved, or
 * that it failed. It keeps whether the save was an overwrite and the folder keys it went to.
 */
class SaveCallback implements ResultCallback<SaveShareFileResponse> {
    private final HandlerOpeninActivity activity;
    final boolean fileExist;
    final String dirKey;
    final String parentDirKey;

    SaveCallback(HandlerOpeninActivity activity, boolean fileExist, String dirKey, String parentDirKey) {
        this.activity = activity;
        this.fileExist = fileExist;
        this.dirKey = dirKey;
        this.parentDirKey = parentDirKey;
    }

    @Override
    public void onSuccess(SaveShareFileResponse result, ResultExtra extra) {
        activity.handler.post(new Runnable() {
            @Override
            public void run() {
                activity.dismissProgress();
                activity.showSaveSuccessDialog();
            }
        });
    }

    @Override
    public void onError(int errorCode, SaveShareFileResponse result) {
        activity.handler.post(new Runnable() {
            @Override
            public void run() {
                activity.dismissProgress();
                activity.showSaveFailedToast();
            }
        });
    }
}
