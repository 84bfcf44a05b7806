/*
 * An abstract, one-row share-channel panel built on PagerOperationDialog. Subclasses supply the
 * link creator. This class chooses which channel entries appear, and binds the option row and the
 * content, progress and loading containers after the parent binds its own views. A tapped channel
 * id goes through onBeforeItemClick, which only sends a report, and onAfterItemClick, which hands
 * the same id unchanged to the registered OnItemSelectedListener.
 */
package com.qq.qcloud.share.ui;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.qq.qcloud.R;

import com.qq.qcloud.helper.VipUtil;
import com.qq.qcloud.report.ReportDispatcher;

import app.share4.LinkShareCreator;
import operation.OperationItem;
import operation.PagerOperationDialog;
import share.ShareEntryUtils;

import java.util.List;

public abstract class ShareChannelView extends PagerOperationDialog {

    /**
     * 分享渠道
     */
    public int[] itemTypes;

    /**
     * Receives the raw channel id from onAfterItemClick. ShareDialogFragment maps these ids to its
     * share flows.
     */
    public interface OnItemSelectedListener {
        void onItemSelected(int selectType);
    }

    /**
     * Each subclass returns the creator for its kind of link. ShareLinkView builds a plain link
     * over the selected items, and ShareDeadlineView builds a collection link that carries its
     * current deadline.
     */
    public abstract LinkShareCreator createShareCreator();

    /**
     * Stays null until setListener is called. onAfterItemClick checks for null, so a tap with no
     * listener only sends its report.
     */
    public OnItemSelectedListener itemSelectedListener;

    /** The option row under the channels (password, options), and the panel's content states. */
    public View optionContainer;
    public View optionRow;
    public TextView optionLabel;
    public ImageView optionArrow;
    public View optionExtraView;
    public View contentContainer;
    public View progressContainer;
    public View loadingContainer;

    public ShareChannelView(Context context) {
        // Passing null item types makes getItems fall back to ShareEntryUtils.getEntries.
        this(context, null);
    }

    public ShareChannelView(Context context, final int[] itemTypes) {
        super(context);
        this.itemTypes = itemTypes;
    }

    public void setListener(OnItemSelectedListener listener) {
        this.itemSelectedListener = listener;
    }

    @Override
    public View createContentView() {
        return super.createContentView();
    }

    @Override
    public List<OperationItem> getItems() {
        return itemTypes == null ? ShareEntryUtils.getEntries() : ShareEntryUtils.resolveEntries(itemTypes);
    }

    @Override
    public void bindViews(View contentView) {
        // The parent binds first, so titleText exists before it receives the validity text. The
        // views found below stay null if the layout has no view with that id.
        super.bindViews(contentView);
        titleText.setText(VipUtil.getShareValidText());
        optionContainer = contentView.findViewById(R.id.option_container);
        optionRow = contentView.findViewById(R.id.option_row);
        optionLabel = (TextView) contentView.findViewById(R.id.option_label);
        optionArrow = (ImageView) contentView.findViewById(R.id.option_arrow);
        optionExtraView = contentView.findViewById(R.id.option_extra_view);
        contentContainer = contentView.findViewById(R.id.content_container);
        progressContainer = contentView.findViewById(R.id.progress_container);
        loadingContainer = contentView.findViewById(R.id.loading_container);
    }

    /** The plus button closes the panel, as in the collection panel. */
    public void onPlusClicked() {
        dismissIfNotAnimating();
    }

    @Override
    public int getRowCount() {
        // All channels sit on a single row.
        return 1;
    }

    @Override
    public void onBeforeItemClick(int id) {
        // Each known channel id sends its own report id. Any other id falls to default and reports
        // nothing here, such as 8 or the 21 that ShareDeadlineView uses.
        switch (id) {
            case 0: // QQ好友
                ReportDispatcher.reportById(36001);
                break;
            case 1: // QQ空间
                ReportDispatcher.reportById(36004);
                break;
            case 2: // 微信好友
                ReportDispatcher.reportById(36002);
                break;
            case 3: // 微信朋友圈
                ReportDispatcher.reportById(36003);
                break;
            case 5: // 邮件
                ReportDispatcher.reportById(36005);
                break;
            case 4: // WW
                ReportDispatcher.reportById(36029);
                break;
            case 6: // 二维码
                ReportDispatcher.reportById(36008);
                break;
            case 7: // 复制链接
                ReportDispatcher.reportById(36007);
                break;
            default:
                break;
        }
    }

    @Override
    public void onAfterItemClick(int id) {
        // Runs after the report step. With no listener set, the tap ends here.
        if(itemSelectedListener != null) {
            itemSelectedListener.onItemSelected(id);
        }
    }
}
