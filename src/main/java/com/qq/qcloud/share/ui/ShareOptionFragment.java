/*
 * Channel picker view that also shows a panel of share options, with shareUrl as the displayed
 * share name. bindViews finds the option container, builds the ShareOptionsView, registers with
 * the event bus and fills the panel from ShareOptionsMapper.optionsByKey. Each ShareOptionEvent
 * received after that rebinds the panel, until onStop unregisters.
 */
package com.qq.qcloud.share.ui;

import android.content.Context;
import android.view.View;

import com.qq.qcloud.R;
import com.qq.qcloud.share.creator.ShareLinkCreator2;
import com.qq.qcloud.share.service.ShareLinkService;
import event.EventBus;
import share.ShareOptionsMapper;
import app.share4.LinkShareCreator;

import vapor.event.Subscribe;

public class ShareOptionFragment extends ShareChannelView{
    public String shareUrl;
    /**用于设置分享类型等**/
    public ShareOptionsView optionPanel;

    public View shareOptionContainer;

    public ShareOptionFragment(Context context,String shareUrl) {
        super(context);
        this.shareUrl = shareUrl;
    }

    @Override
    public LinkShareCreator createShareCreator() {
        // The creator is given the shared ShareOptionsMapper.optionsByKey and
        // ShareLinkService.selectedItems, so it works on whatever those hold when this runs.
        return new ShareLinkCreator2(ShareOptionsMapper.optionsByKey, ShareLinkService.selectedItems);
    }

    /**
     * Shows the content and the option container and hides both the progress and loading views.
     */
    public final void showContent() {
        contentContainer.setVisibility(View.VISIBLE);
        progressContainer.setVisibility(View.GONE);
        shareOptionContainer.setVisibility(View.VISIBLE);
        loadingContainer.setVisibility(View.GONE);
    }

    public final void initOptionPanel() {
        showContent();
        optionPanel.setShareName(shareUrl);
        optionPanel.setNameVisible(true);
        optionPanel.setMoreVisible(true);
        optionPanel.bindOptions(ShareOptionsMapper.optionsByKey);
    }

    @Subscribe
    public void handleSetShareOption(ShareOptionActivity.ShareOptionEvent event) {
        // The null check covers events delivered before bindViews has built the panel.
        if (optionPanel != null)
        optionPanel.bindOptions(event.options);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getInstance().unregister(this);
    }

    @Override
    public void bindViews(View root) {
        super.bindViews(root);
        shareOptionContainer = root.findViewById(R.id.share_option_container);
        optionPanel = new ShareOptionsView(getOwnerActivity(),root);
        // Registration here pairs with unregistration in onStop. The panel is filled right after
        // registering.
        EventBus.getInstance().register(this);
        initOptionPanel();
    }
}
