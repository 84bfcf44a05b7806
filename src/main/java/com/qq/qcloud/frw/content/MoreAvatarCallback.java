package com.qq.qcloud.frw.content;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.net.callback.ResultCallback;
import com.qq.qcloud.net.callback.ResultExtra;
import com.qq.qcloud.proto.AvatarResponse;
import com.qq.qcloud.utils.Logger;

/**
 * Downloads the avatar picture the server pointed to into the local avatar path; the More tab
 * shows it once it is there.
 */
class MoreAvatarCallback implements ResultCallback<AvatarResponse> {

    private final MoreComponent component;

    MoreAvatarCallback(MoreComponent component) {
        this.component = component;
    }

    @Override
    public void onSuccess(AvatarResponse result, ResultExtra extra) {
        String url = result == null ? null : result.getUrl(VelneliaApplication.getInstance().getUin());
        if (url == null || url.length() == 0) {
            return;
        }
        MoreComponent.downloadAvatar(component, url);
    }

    @Override
    public void onError(int errorCode, AvatarResponse result) {
        Logger.warn("MoreComponent", "get avatar failed: " + errorCode);
    }
}
