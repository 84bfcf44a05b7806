/*
 * Creates a share link for the items and title through the share link service's createShareLink
 * and reports it as text. LinkResponseCallback reports shortUrl for a Weixin share scene and
 * shareUrl for every other type. A failure is reported as a ShareException with withStatus true.
 * The deprecated LinkCallback is built in the constructor but never passed to the service by init.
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

import java.util.List;

public class ShareLinkCreator extends LinkShareCreator {

    public String shareTitle;
    public List<ListItems.CommonItem> items;

    public LinkCallback linkCallback;
    public LinkResponseCallback responseCallback;

    public ShareLinkCreator(String shareTitle, List<ListItems.CommonItem> items) {
        this.shareTitle = shareTitle;
        this.items = items;
        linkCallback = new LinkCallback();
        // Both callbacks are created, but only responseCallback is handed to the service.
        responseCallback = new LinkResponseCallback();
    }

    @Override
    public void init(int type, ShareListener<String> listener) {
        super.init(type, listener);
        ShareEntryUtils.getShareLinkService().createShareLink(items, shareTitle, responseCallback);
    }

    public class LinkResponseCallback implements ShareLinkService.CreateShareCallback {
        @Override
        public void onSuccess(ShareResponse response) {
            // The scene check uses the type stored by init, so it reflects the share target chosen
            // for this request.
            if (WxShareHelper.isWxShareScene(getShareType())) {
                notifySuccessShort(response.shortUrl);
            } else {
                notifySuccessUrl(response.shareUrl);
            }
        }

        @Override
        public void onFailure(int errCode, String errMsg) {
            ShareException e = new ShareException(errMsg, errCode);
            // The failure is reported with status (true), while LinkCallback reports its failures
            // with false.
            notifyLinkFailure(e, true);
        }
    }

    @Deprecated
    public class LinkCallback implements ShareLinkService.GetLinkCallback {
        @Override
        public void onGetLinkFailed(int errCode, String errMsg) {
            ShareException e = new ShareException(errMsg, errCode);
            notifyLinkFailure(e, false);
        }

        @Override
        public void onFileLinkReady(int errorCode, String shareUrl, String shortUrl) {
            // Reports shareUrl, not shortUrl, despite the helper's name; every notify helper
            // forwards its argument unchanged to notifySuccess.
            notifySuccessShort(shareUrl);
        }

        @Override
        public void onDirLinkReady(int errorCode, String shareUrl, String shortUrl) {
            // Directory links report the same shareUrl value as file links.
            notifySuccessLong(shareUrl);
        }
    }

    private int getShareType() {
        return type;
    }

    private void notifySuccessUrl(String url) {
        notifySuccess(url);
    }

    private void notifySuccessShort(String url) {
        notifySuccess(url);
    }

    private void notifySuccessLong(String url) {
        notifySuccess(url);
    }

    private void notifyLinkFailure(ShareException e, boolean withStatus) {
        notifyError(e, withStatus);
    }
}
