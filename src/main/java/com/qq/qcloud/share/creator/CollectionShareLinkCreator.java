/*
 * Fetches a share link for a collection (id, name and items) from the share link service and
 * forwards the result to the listener. init passes the share type and the collection data to
 * getLink together with the single CollectionLinkCallback built in the constructor. File and
 * directory results both report shareUrl and ignore shortUrl and errorCode. A failure is wrapped
 * in a ShareException and reported with withStatus false.
 */
package com.qq.qcloud.share.creator;

import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.share.ShareException;
import com.qq.qcloud.share.service.ShareLinkService;

import app.share4.LinkShareCreator;
import app.share4.ShareListener;

import share.ShareEntryUtils;

import java.util.List;

public class CollectionShareLinkCreator extends LinkShareCreator {

    public ShareLinkService.GetLinkCallback linkCallback;

    public long collectionId;
    public String collectionName;
    public List<ListItems.CommonItem> items;

    public CollectionShareLinkCreator(long collectionId, String collectionName, List<ListItems.CommonItem> items) {
        this.collectionId = collectionId;
        this.collectionName = collectionName;
        this.items = items;
        // Created once, so every init call on this creator reuses the same callback object.
        linkCallback = new CollectionLinkCallback();
    }

    @Override
    public void init(int type, ShareListener<String> listener) {
        super.init(type, listener);
        ShareEntryUtils.getShareLinkService().getLink(type, items, collectionName, collectionId, linkCallback);
    }

    public class CollectionLinkCallback implements ShareLinkService.GetLinkCallback {
        @Override
        public void onGetLinkFailed(int errCode, String errMsg) {
            // The service's errMsg and errCode become the exception message and code; no message
            // resource is attached (RES_INVALID).
            ShareException e = new ShareException(errMsg, errCode);
            notifyLinkFailure(e, false);
        }

        @Override
        public void onFileLinkReady(int errorCode, String shareUrl, String shortUrl) {
            notifyLinkSuccess(shareUrl);
        }

        @Override
        public void onDirLinkReady(int errorCode, String shareUrl, String shortUrl) {
            // Same outcome as onFileLinkReady: both pass the long shareUrl to notifySuccess.
            notifyLinkResult(shareUrl);
        }
    }

    private void notifyLinkSuccess(String url) {
        notifySuccess(url);
    }

    private void notifyLinkResult(String url) {
        notifySuccess(url);
    }

    private void notifyLinkFailure(ShareException e, boolean withStatus) {
        notifyError(e, withStatus);
    }
}
