package com.qq.qcloud.activity;

import com.qq.qcloud.net.callback.ResultCallback;
import com.qq.qcloud.net.callback.ResultExtra;
import com.qq.qcloud.proto.SaveShareFileResponse;

import java.lang.ref.WeakReference;

/**
 * Takes the end of saving a shared file to the save screen, as message 1001: arg1 is 1002 when
 * it was saved, else the server's error code.
 */
public class SaveShareFileCallback implements ResultCallback<SaveShareFileResponse> {
    private final WeakReference<BaseFragmentActivity> activity;

    public SaveShareFileCallback(BaseFragmentActivity activity) {
        this.activity = new WeakReference<BaseFragmentActivity>(activity);
    }

    @Override
    public void onSuccess(SaveShareFileResponse result, ResultExtra extra) {
        BaseFragmentActivity a = activity.get();
        if (a != null) {
            a.sendMessage(1001, 1002, 0);
        }
    }

    @Override
    public void onError(int errorCode, SaveShareFileResponse result) {
        BaseFragmentActivity a = activity.get();
        if (a != null) {
            a.sendMessage(1001, errorCode, 0);
        }
    }
}
