package com.qq.qcloud.share;

import com.qq.qcloud.service.PackMap;
import com.qq.qcloud.service.ServiceCallback;

/**
 * The server's answer to a batch share of the share target picker. On success the link and its
 * key are kept and the picker resumes the action that asked for it (message 0 with the click type
 * as text); otherwise the error is shown and the picker only closes its loading dialog.
 */
class ShareServiceCallback extends ServiceCallback {
    /** Where the answer's map holds the link and its key. */
    static final String KEY_RAW_URL = "raw_url";
    static final String KEY_SHARE_KEY = "share_key";

    private final int clickType;

    ShareServiceCallback(ShareTargetPickerActivity activity, int clickType) {
        super(activity);
        this.clickType = clickType;
    }

    @Override
    protected void onReceiveResult(Object receiver, int resultCode, PackMap resultMap) {
        ShareTargetPickerActivity activity = (ShareTargetPickerActivity) receiver;
        if (resultCode == 0 && resultMap != null && resultMap.get(KEY_RAW_URL) != null) {
            activity.shareLink = String.valueOf(resultMap.get(KEY_RAW_URL));
            activity.shareUrlKey = String.valueOf(resultMap.get(KEY_SHARE_KEY));
            activity.handler.obtainMessage(0, String.valueOf(clickType)).sendToTarget();
        } else {
            ShareTargetPickerActivity.handleShareError(activity, resultCode);
            activity.handler.sendEmptyMessage(0);
        }
    }
}
