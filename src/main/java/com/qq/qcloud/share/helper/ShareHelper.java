package com.qq.qcloud.share.helper;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

/**
 * Share helper a screen keeps for its share entries; the group member page creates one when it
 * starts.
 */
public class ShareHelper {

    /**
     * Sends a link card to QQ: url is the target, imageUrl the card image, appName the source
     * line. The listener gets the SDK's result.
     */
    public void shareToQQ(Activity activity, String url, String title, String desc, String imageUrl,
                          String appName, IUiListener listener) {
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", title);
        params.putString("summary", desc);
        params.putString("targetUrl", url);
        params.putString("imageUrl", imageUrl);
        params.putString("appName", appName);
        Tencent.createInstance("YOUR_QQ_APP_ID", activity).shareToQQ(activity, params, listener);
    }
}
