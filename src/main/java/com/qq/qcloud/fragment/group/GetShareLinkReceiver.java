/*
 * Handles the result of a share-link request for a group on behalf of a weakly held
 * MemberFragment. A successful ShareResponse becomes a QQ or WeChat share, and a failure becomes a
 * toast. The share type and description text are fixed at construction. deliverResult reads them
 * when the request completes and acts only while the owner's activity is alive, first dismissing
 * the loading dialog the fragment showed before the request.
 */
package com.qq.qcloud.fragment.group;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.channel.model.share.ShareResponse;
import com.qq.qcloud.helper.ActivityHelper;
import com.qq.qcloud.common.DeviceUtils;
import com.qq.qcloud.utils.BitmapUtils;
import com.qq.qcloud.utils.WeakResultReceiver;
import app.share2.BitmapCompressor;
import com.qq.qcloud.wxapi.WXHelper;
import com.tencent.component.utils.ToastUtils;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

class GetShareLinkReceiver extends WeakResultReceiver<MemberFragment> {

    /**
     * Chooses the branch in deliverResult: 0 shares through QQ with the full share URL, and 1
     * shares through WeChat with the short URL. Any other value does nothing on success or
     * failure.
     */
    private int shareType;
    private String content;

    public GetShareLinkReceiver(MemberFragment imageBrowserFragment, Handler handler, int shareType
            , String content) {
        super(imageBrowserFragment, handler);
        this.shareType = shareType;
        this.content = content;
    }

    @Override
    public void deliverResult(MemberFragment owner, int resultCode, Bundle resultData) {
        // Returning here also skips dismissing the loading dialog, because there is no live
        // activity to act on.
        if (!ActivityHelper.isActivityAlive(owner.getActivity()))
            return;
        owner.dismissLoadingDialog();
        // Result code 0 is success, and only then is the ShareResponse read from the bundle under
        // the RESULT extra key.
        if (resultCode == 0) {
            ShareResponse response = resultData
                    .getParcelable("com.qq.qcloud.extra.RESULT");
            String nickName =	VelneliaApplication.getInstance().getNickName();
            String title =  owner.getString(R.string.group_share_title) ;
            // The title that includes the nickname replaces the generic title only when a nickname
            // is set.
            if (!TextUtils.isEmpty(nickName)) {
                title =  owner.getString(R.string.user_group_share_title, nickName) ;
            }
            String desc = content;
            if (this.shareType == 0) {
                String cpName = owner.getString(R.string.app_name);
                String imgUrl = DeviceUtils.getIconUrl();
                owner.shareHelper.shareToQQ(owner.getActivity(), response.shareUrl, title, desc,
                        imgUrl, cpName, new GroupShareListener(this, owner));

            } else if (this.shareType == 1) {
                IWXAPI msgApi = WXAPIFactory.createWXAPI(owner.getApp(), "YOUR_WECHAT_APP_ID", false);
                try {
                    // The bundled group icon is decoded and compressed before it is handed to
                    // WXHelper. The two WeChat exceptions are shown as bubbles on the fragment
                    // rather than toasts.
                    Bitmap bmp = BitmapUtils.decodeResource(owner.getResources(), R.drawable.share_group_icon);
                    WXHelper.shareWebpage(msgApi, response.shortUrl, title, desc, BitmapCompressor.compress(bmp, false), 1 );
                } catch (WXHelper.WxAppNotInstalledException nie) {
                    owner.showBubble(R.string.wx_app_not_installed_message);
                } catch (WXHelper.WxAppNotSupportTimelineException nste) {
                    owner.showBubble(R.string.wx_app_not_support_timeline_text);
                }
            }
        } else {
            if (this.shareType == 0) {
                ToastUtils.show(owner.getApp(), owner.getString(R.string.share_to_qq_fail));
            } else if (this.shareType == 1) {
                ToastUtils.show(owner.getApp(), owner.getString(R.string.share_to_weixin_result_fail));
            }
        }
    }
}
