package com.qq.qcloud.share2qq;

import com.qq.qcloud.service.PackMap;
import com.qq.qcloud.service.ServiceCallback;

/**
 * The server's answer to the outer link request of the older share target picker. The loading
 * dialog is closed; on success the link and its extraction code are kept and the picker goes on
 * with the action that asked for them (requestType), otherwise the error is handled.
 */
class OuterLinkCallback extends ServiceCallback {
    /** Where the answer's map holds the link and its extraction code. */
    static final String KEY_RAW_URL = "raw_url";
    static final String KEY_SHARE_KEY = "share_key";

    private final int requestType;

    OuterLinkCallback(TargetPickerActivity activity, int requestType) {
        super(activity);
        this.requestType = requestType;
    }

    @Override
    protected void onReceiveResult(Object receiver, int resultCode, PackMap resultMap) {
        TargetPickerActivity activity = (TargetPickerActivity) receiver;
        if (activity.loadingDialog != null && !activity.isFinishing() && activity.loadingDialog.isShowing()) {
            activity.loadingDialog.dismiss();
        }
        if (resultCode == 0 && resultMap != null && resultMap.get(KEY_RAW_URL) != null) {
            activity.outLink = String.valueOf(resultMap.get(KEY_RAW_URL));
            activity.extractCode = String.valueOf(resultMap.get(KEY_SHARE_KEY));
            TargetPickerActivity.onOuterLinkReceived(activity, requestType);
        } else {
            TargetPickerActivity.onOuterLinkError(activity, resultCode);
        }
    }
}
