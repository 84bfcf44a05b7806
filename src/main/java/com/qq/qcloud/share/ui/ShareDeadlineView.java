/*
 * A share panel for collecting into a directory. It shows the target directory name and an
 * editable deadline in place of the usual title row. Tapping the deadline row opens
 * DeadlineSetActivity when the item is a directory. The chosen value comes back as a
 * DeadlineChangedEvent on the EventBus. The handler updates the text, tells the
 * DeadlineChangeListener the old and new values, and then stores the new deadline. The view
 * registers with the bus at the end of bindViews and unregisters in onStop. createShareCreator
 * reads whatever deadline is current when it is called.
 */
package com.qq.qcloud.share.ui;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.qq.qcloud.R;
import com.qq.qcloud.activity.share.DeadlineSetActivity;
import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.report.ReportDispatcher;
import com.qq.qcloud.share.creator.CollectionShareLinkCreator;
import com.qq.qcloud.share.service.ShareLinkService;
import com.qq.qcloud.utils.DateUtils;

import bus.EventBus;
import app.share4.LinkShareCreator;
import share.ShareEntryUtils;
import vapor.event.Subscribe;

public class ShareDeadlineView extends ShareChannelView {

    public interface DeadlineChangeListener {
        void onDeadlineChanged(long from, long to);
    }

    public View deadlineLayout;
    public TextView deadlineText;
    public View collectTitleLayout;
    public View addButton;
    public TextView collectTitle;
    public View shareTitle;
    /**
     * Only a ListItems.DirItem lets the deadline row open the editor; for any other item that tap
     * only reports.
     */
    public ListItems.CommonItem item;

    public DeadlineChangeListener deadlineListener;

    /**
     * bindViews shows the "none" string for zero or below; the event handler shows it only for
     * exactly zero.
     */
    public long deadline;
    public String dirName;

    public ShareDeadlineView(Context context, long deadline, String dirName, ListItems.CommonItem item) {
        this(context, null, deadline, dirName, item);
    }

    public ShareDeadlineView(Context context, int[] itemTypes, long deadline, String dirName, ListItems.CommonItem item) {
        super(context, itemTypes);
        this.deadline = deadline;
        this.dirName = dirName;
        this.item = item;
    }

    /**
     * Returns this so the setter can be chained right after construction.
     */
    public ShareDeadlineView setDeadlineListener(DeadlineChangeListener listener) {
        deadlineListener = listener;

        return this;
    }

    /**
     * EventBus delivers here only between the register call in bindViews and the unregister call
     * in onStop.
     */
    @Subscribe
    public void handleDeadlineChanged(DeadlineSetActivity.DeadlineChangedEvent event) {
        long newDeadline = event.deadline;
        if (newDeadline == 0) {
            // no deadline
            deadlineText.setText(getContext().getString(R.string.none));
        } else {
            String writeDeadline = DateUtils.formatMinute(newDeadline);
            deadlineText.setText(writeDeadline);
        }
        if (deadlineListener != null) {
            // The listener runs before the field is overwritten, so it gets the previous value as
            // from. For example, changing from 0 to t calls onDeadlineChanged(0, t).
            deadlineListener.onDeadlineChanged(deadline, newDeadline);
        }
        deadline = newDeadline;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pairs with the register call at the end of bindViews. Without it, the bus would keep
        // delivering deadline events to a stopped view.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void bindViews(View contentView) {
        super.bindViews(contentView);
        deadlineLayout = contentView.findViewById(R.id.deadline_layout);
        deadlineText = (TextView) contentView.findViewById(R.id.deadline);
        collectTitleLayout = contentView.findViewById(R.id.collect_title_layout);
        shareTitle = contentView.findViewById(R.id.share_title);
        addButton = contentView.findViewById(R.id.btn_plus);
        collectTitle = (TextView) contentView.findViewById(R.id.collect_title);
        deadlineLayout.setOnClickListener(new DeadlineClickListener());
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissIfNotAnimating();
            }
        });

        // Swaps the parent's title row for the collect-to-directory header. titleLayout is only
        // available because super.bindViews ran first.
        titleLayout.setVisibility(View.GONE);
        collectTitleLayout.setVisibility(View.VISIBLE);
        shareTitle.setVisibility(View.GONE);


        collectTitle.setText(ShareEntryUtils.formatString(R.string.collect_to_dir, dirName));
        deadlineLayout.setVisibility(View.VISIBLE);
        deadlineText.setText(deadline <= 0 ? getContext().getString(R.string.none) : DateUtils.formatMinute(deadline));

        hideCancelButton();

        // Registers last, so an event can only reach a view whose deadlineText is already bound.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onBeforeItemClick(int id) {
        // Parent reporting runs first. Id 21 matches none of the parent's cases, so only the
        // deadline report below fires for it.
        super.onBeforeItemClick(id);
        // 点击截止时间
        if (id == 21) {
            ReportDispatcher.reportById(48008);
        }
    }

    @Override
    public LinkShareCreator createShareCreator() {
        // Uses the deadline held at call time, so an earlier change event affects the link created
        // next.
        return new CollectionShareLinkCreator(deadline, null, ShareLinkService.selectedItems);
    }

    public class DeadlineClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Non-directory items skip the editor, but the tap is still reported below.
            if (item instanceof ListItems.DirItem) {
                ListItems.DirItem dirItem = (ListItems.DirItem) item;
                DeadlineSetActivity.launch(getOwnerActivity(), deadline, dirItem.inboxKey,
                        dirItem.getDirKey(), dirItem.getParentDirKey());
            }
            onBeforeItemClick(21);
        }
    }

}
