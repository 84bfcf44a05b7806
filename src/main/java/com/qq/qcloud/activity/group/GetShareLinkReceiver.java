/*
 * Receives the share-link result for a group invite and turns it into a QQ share, a WeChat share
 * or a failure toast. It checks that the activity is still alive before touching it, then closes
 * the loading dialog the activity showed. The channel fixed at construction decides which path is
 * taken.
 */
package com.qq.qcloud.activity.group;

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
import com.tencent.hotfix.PatchDumb;
import com.tencent.hotfix.auxiliary.AntiLazyLoad;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

class GetShareLinkReceiver extends WeakResultReceiver<GroupInviteActivity> {

    /**
     * 0 selects QQ and 1 selects WeChat. Any other value only closes the dialog.
     */
    private int shareChannel;
    private String groupName;

    public GetShareLinkReceiver(GroupInviteActivity activity, Handler handler, int shareChannel,String groupName) {
        super(activity, handler);
        if (PatchDumb.Dumb) {
            System.out.print(AntiLazyLoad.class);
        }
        this.shareChannel = shareChannel;
        this.groupName = groupName;
    }

    @Override
    public void deliverResult(final GroupInviteActivity activity, int resultCode, Bundle resultData) {
        if (ActivityHelper.isActivityAlive(activity)) {
            activity.dismissLoadingDialog();
            // Result code 0 means success, and the share response is read from the result bundle
            // only in this branch.
            if (resultCode == 0) {
                ShareResponse result = resultData.getParcelable("com.qq.qcloud.extra.RESULT");
                String nickName = VelneliaApplication.getInstance().getNickName();
                String  shareTitle = activity.getString(R.string.group_share_title);
                // Falls back to the generic title when the nickname is null or empty; otherwise
                // the nickname is inserted into the personalized title.
                if (!TextUtils.isEmpty(nickName)) {
                    shareTitle = activity.getString(R.string.user_group_share_title, nickName);
                }
                final String groupTitle = groupName;
                if (shareChannel == 0) {
                    String comeFrom = activity.getString(R.string.app_name);
                    String phoneName = DeviceUtils.getPhoneName();
                    // QQ receives the long share URL, together with the device name and the app
                    // name as the source.
                    activity.shareManager.shareToQQ(activity, result.shareUrl, shareTitle,groupTitle, phoneName, comeFrom, new InviteShareListener(this, activity));
                } else if (shareChannel == 1) {
                    IWXAPI api = WXAPIFactory.createWXAPI(activity.getApp(), "WX_APP_ID_PLACEHOLDER", false);
                    try {
                        // WeChat receives the short URL and a compressed group icon as the
                        // thumbnail. A missing app, or one without timeline support, is reported
                        // by a bubble instead of being thrown.
                        WXHelper.shareWebpage(api, result.shortUrl, shareTitle,groupTitle,
                                BitmapCompressor.compress(BitmapUtils.decodeResource(activity.getResources(), R.drawable.share_group_icon), false), 1);
                    } catch (WXHelper.WxAppNotInstalledException e1) {
                        activity.showBubble(R.string.wx_app_not_installed_message);
                    } catch (WXHelper.WxAppNotSupportTimelineException e2) {
                        activity.showBubble(R.string.wx_app_not_support_timeline_text);
                    }
                }
            } else {
                if (shareChannel == 0) {
                    ToastUtils.show(activity.getApp(), activity.getString(R.string.share_to_qq_fail));
                } else if (shareChannel == 1) {
                    ToastUtils.show(activity.getApp(), activity.getString(R.string.share_to_weixin_result_fail));
                }
            }
        }
    }
}
