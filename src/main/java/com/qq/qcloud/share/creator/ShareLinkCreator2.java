/*
 * Requests a share link for the items through the shared ShareLinkService, passing the
 * service-option map along with them. Results return to LinkCallback. Failures are reported as
 * retryable errors with the service's code and message, and successes report one of two URLs
 * depending on the share type.
 */
package com.qq.qcloud.share.creator;

import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.channel.model.share.ShareResponse;
import com.qq.qcloud.share.ShareException;
import com.qq.qcloud.share.service.ShareLinkService;
import app.share4.LinkShareCreator;
import app.share4.ShareListener;
import share.ShareEntryUtils;
import share.WxShareHelper;
import share.option.ShareOption;

import java.util.List;
import java.util.Map;

public class ShareLinkCreator2 extends LinkShareCreator {
    public Map<String, ShareOption> serviceMap;
    public List<ListItems.CommonItem> items;
    /** The service's receiver holds its callback only weakly, so the creator keeps it until the link comes. */
    public LinkCallback linkCallback = new LinkCallback();

    public ShareLinkCreator2(Map<String, ShareOption>  serviceMap, List<ListItems.CommonItem> items) {
        this.serviceMap = serviceMap;
        this.items = items;
    }

    @Override
    public void init(int type, ShareListener<String> callback) {
        super.init(type, callback);
        // Each init sends a new request that uses the same callback object.
        ShareEntryUtils.getShareLinkService().createShareLinkWithSources(items, serviceMap, linkCallback);
    }

    public class LinkCallback implements ShareLinkService.CreateShareCallback {
        @Override
        public void onFailure(int errorCode, String errorMessage) {
            ShareException e = new ShareException(errorMessage, errorCode);
            notifyError(e, true);
        }

        @Override
        public void onSuccess(ShareResponse response) {
            // 微信场景使用不同的链接
            if (WxShareHelper.isWxShareScene(type)) {
                // For share types that WxShareHelper treats as a WeChat scene the short URL is
                // reported; every other type gets the full share URL.
                notifySuccess(response.shortUrl);
            } else {
                notifySuccess(response.shareUrl);
            }
        }
    }


}
