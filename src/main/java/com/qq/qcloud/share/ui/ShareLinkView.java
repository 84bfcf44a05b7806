/*
 * A plain share-link panel. It keeps the parent's channel list and hides the parent's title row,
 * and its link creator works on whatever items ShareLinkService.selectedItems holds at call time.
 */
package com.qq.qcloud.share.ui;

import android.content.Context;
import android.view.View;

import com.qq.qcloud.share.creator.ShareLinkCreator;
import com.qq.qcloud.share.service.ShareLinkService;

import app.share4.LinkShareCreator;

/**
 * 直接链接分享
 */
public class ShareLinkView extends ShareChannelView {

    public ShareLinkView(Context context) {
        super(context);
    }

    public ShareLinkView(Context context, int[] itemTypes) {
        super(context, itemTypes);
    }


    @Override
    public LinkShareCreator createShareCreator() {
        return new ShareLinkCreator(null, ShareLinkService.selectedItems);
    }

    @Override
    public void bindViews(View contentView) {
        super.bindViews(contentView);
        titleLayout.setVisibility(View.GONE);
    }
}
