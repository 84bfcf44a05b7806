/*
 * Pops up an operation list for one share record, with a header that summarizes its share options,
 * title and icon. createContentView builds the base layout and fills the header through
 * ShareOptionsView, using options built by ShareOptionsMapper from the record's auth data.
 * getItems lists four operations, and after a click onAfterItemClick passes the operation type and
 * the record to the registered listener.
 */
package com.qq.qcloud.share.ui;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.qq.qcloud.R;
import com.qq.qcloud.channel.model.meta.ShareLinkItemBean;
import com.qq.qcloud.helper.FileIconHelper;
import com.qq.qcloud.image.ImageBox;
import com.tencent.weiyun.lite.utils.UIHelper;

import app.boot.ThumbnailUrlResolver;
import operation.ListOperationDialog;
import operation.OperationItem;
import share.ShareOptionsMapper;

import java.util.ArrayList;
import java.util.List;

public class ShareRecordPopup extends ListOperationDialog {
    private ShareLinkItemBean shareItem;
    private ShareOptionsView optionsView;
    private ShareItemClickListener itemClickListener;

    public interface ShareItemClickListener {
        void onItemClick(int action, ShareLinkItemBean item);
    }

    public ShareRecordPopup(Context activity, ShareLinkItemBean item) {
        super(activity);

        this.shareItem = item;
    }

    /**
     * Hides the name and more-operations rows of the options panel, so the share name is shown by
     * the item title below instead.
     */
    private void bindHeader(View container) {
        container.setVisibility(View.VISIBLE);
        titleCenterLayout.setVisibility(View.GONE);

        View optionContainerView = container.findViewById(R.id.share_option_container);


        // Needs the owner activity, which the edit button keeps through a weak reference to open
        // the options screen.
        optionsView = new ShareOptionsView(getOwnerActivity(), optionContainerView);
        optionsView.setMoreVisible(false);
        optionsView.setNameVisible(false);
        optionsView.bindOptions(ShareOptionsMapper.buildOptions(shareItem.mAuth));


        TextView itemLabel = (TextView) container.findViewById(R.id.share_item_title);
        ImageBox thumb = (ImageBox) container.findViewById(R.id.share_item_thumb);

        // When the record's result code equals 114200, the title shows the file-not-exist string
        // and the generic link icon instead of the share name and its type icon.
        if (shareItem.mResult == 114200) {
            itemLabel.setText(R.string.download_fail_file_not_exist);
            thumb.setImageResourceId(R.drawable.icon_share_record_link, getContext());
        } else {
            itemLabel.setText(shareItem.mShareName);
            thumb.setImageResourceId(FileIconHelper.getInstance().getSmallIconRes(shareItem.mIconUrl), getContext());
        }
    }


    public void setItemClickListener(ShareItemClickListener shareItemClickListener) {
        this.itemClickListener = shareItemClickListener;
    }

    @Override
    public View createContentView() {
        View rootView = super.createContentView();

        View containerView = rootView.findViewById(R.id.ll_container_share_record);
        bindHeader(containerView);

        return rootView;
    }

    @Override
    public List<OperationItem> getItems() {
        List<OperationItem> operationItems = new ArrayList<>();
        // With no record, the list is empty and no thumbnail is bound.
        if (shareItem == null) return operationItems;


        bindThumb(shareItem.mShareName, ThumbnailUrlResolver.resolveThumbUrl(shareItem.mThumbUrl, UIHelper.ThumbnailSpec.SMALL), FileIconHelper.getInstance().getSmallIconRes(shareItem.mIconUrl));

        // The first constructor arguments, 0, 34, 35 and 36, are the action types later passed to
        // the listener in onAfterItemClick.
        operationItems.add(new OperationItem(0, R.drawable.icon_share_record_share, getContext().getResources().getString(R.string.share)));
        operationItems.add(new OperationItem(34, R.drawable.icon_access_record, getContext().getResources().getString(R.string.share_record_operation_access_record)));
        operationItems.add(new OperationItem(35, R.drawable.icon_share_option, getContext().getResources().getString(R.string.share_option_title)));
        operationItems.add(new OperationItem(36, R.drawable.icon_cancel_share, getContext().getResources().getString(R.string.share_record_operation_cancel_share)));

        return operationItems;
    }

    @Override
    public void onBeforeItemClick(int type) {

    }

    @Override
    public void onAfterItemClick(int type) {
        // Without a listener, clicks on the operations have no effect beyond what the base dialog
        // does.
        if (itemClickListener != null) {
            itemClickListener.onItemClick(type, shareItem);
        }
    }

}
