/*
 * Builds a two-entry action sheet for one shared feed item and sends taps to a listener. getItems
 * checks the feed and the share item before any row is shown. onBeforeItemClick runs the report
 * hook, and onAfterItemClick passes the feed, the share item and the position to the listener,
 * then closes the sheet.
 */
package app.feed.menu;

import android.content.Context;

import app.recent.listener.RecentShareListener;
import com.qq.qcloud.R;
import com.qq.qcloud.model.recent.Feed;
import com.qq.qcloud.model.recent.RecentShareItem;
import com.qq.qcloud.report.ReportDispatcher;
import com.qq.qcloud.utils.ToastUtils;
import com.qq.qcloud.widget.TopToast;

import java.util.ArrayList;
import java.util.List;

import operation.OperationItem;
import operation.PagerOperationDialog;

public class RecentShareActionSheet extends PagerOperationDialog {

    public RecentShareListener listener;
    public Feed feed;
    public RecentShareItem shareItem;

    public RecentShareActionSheet(Context context, RecentShareListener listener, Feed feed, RecentShareItem shareItem) {
        super(context);
        this.listener = listener;
        this.feed = feed;
        this.shareItem = shareItem;
    }

    public void setListener(RecentShareListener listener) {
        this.listener = listener;
    }

    @Override
    public List<OperationItem> getItems() {
        List<OperationItem> items = new ArrayList<>();
        // If either value is missing, the sheet closes itself and shows an error toast, and the
        // empty list means no rows are offered.
        if (feed == null || shareItem == null) {
            dismiss();
            ToastUtils.showResToastContextType(getContext(), R.string.select_item_is_empty, TopToast.Type.ERROR);
            return items;
        } else {
            setTitle(shareItem.shareName);
        }
        items.add(new OperationItem(0, R.drawable.more_ic_share, getContext().getResources().getString(R.string.action_share)));
        // The first argument, 30, is the same value onBeforeItemClick checks before it reports.
        items.add(new OperationItem(30, R.drawable.more_ic_hide, getContext().getResources().getString(R.string.action_hide)));
        return items;
    }

    @Override
    public void onAfterItemClick(int position) {
        // The tap is dropped while the sheet is animating. It is also dropped when the listener is
        // null, which setListener allows.
        if (listener != null && !isAnimating()) {
            listener.onRecentShareChanged(feed, shareItem, position);
        }
        dismissIfNotAnimating();
    }

    @Override
    public void onBeforeItemClick(int position) {
        if (position == 30) {
            ReportDispatcher.reportById(36012);
        }
    }
}
