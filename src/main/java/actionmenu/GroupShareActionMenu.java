/*
 * Shows the operation menu for one group share feed, with the header and entries built from the
 * feed's items. The constructor decides once whether the signed-in user may use the id 33 entry,
 * and copies the feed items. getItems always offers id 7 and adds id 33 only in that case. Clicks
 * report a per-id event and then pass the whole feed, not the items, to OnShareActionListener.
 */
package actionmenu;

import android.content.Context;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.channel.model.group.Group;
import com.qq.qcloud.report.ReportDispatcher;
import com.qq.qcloud.utils.ListUtils;
import com.qq.qcloud.utils.ToastUtils;
import com.qq.qcloud.widget.TopToast;

import java.util.ArrayList;
import java.util.List;

import share3.ShareFeed;

import operation.ListOperationDialog;

import operation.OperationItem;

/**
 *  群分享内容操作菜单界面
 */
public class GroupShareActionMenu extends ListOperationDialog {

    public OnShareActionListener listener;
    public boolean showGroupOut;
    public List<ListItems.CommonItem> selectedItems;
    public ShareFeed shareInfo;
    /**
     * shareInfo.owner and group.owner are read here, so both must be non-null. The showGroupOut
     * flag is fixed at construction and does not follow later changes to the signed-in user.
     */
    public GroupShareActionMenu(Context context, Group group, ShareFeed shareInfo, OnShareActionListener listener) {
        super(context);
        this.listener = listener;
        this.shareInfo = shareInfo;
        VelneliaApplication app =  VelneliaApplication.getInstance();
        long curUin = app.getUin();
        // True when the signed-in uin is either the share's owner or the group's owner.
        showGroupOut = shareInfo.owner.uin ==  curUin || curUin == group.owner.uin;
        selectedItems = new ArrayList<>();
        if (ListUtils.isNotEmpty(shareInfo.items)) {
            selectedItems.addAll(shareInfo.items);
        }
    }

    public void setListener(OnShareActionListener listener) {
        this.listener = listener;
    }

    @Override
    public List<OperationItem> getItems() {
        List<OperationItem> items = new ArrayList<>();
        if (ListUtils.isEmpty(selectedItems)) {
            dismiss();
            ToastUtils.showToast(getContext(), R.string.select_item_is_empty, TopToast.Type.ERROR);
            return items;
        }
        if (selectedItems.size() == 1) {
            bindItem(selectedItems.get(0).getName(), selectedItems.get(0));
        } else if (selectedItems.size() > 1) {
            // The multi-item header joins the share owner's nickname directly with the formatted
            // count string, with no separator added here.
            bindItem(shareInfo.owner.nickname +
                    VelneliaApplication.getInstance().getString(R.string.share_group_total_share_files, selectedItems.size()), selectedItems.get(0));
        }

        items.add(new OperationItem(7, R.drawable.more_ic_velnelia_down, getContext().getResources().getString(R.string.action_unload)));
        if (showGroupOut) {
            // Uses id 33, which FileActionMenu does not use; that menu uses 32 for its entry with
            // the same icon and label.
            items.add(new OperationItem(33, R.drawable.more_ic_group_out, getContext().getResources().getString(R.string.action_group_out)));
        }
        return items;
    }

    @Override
    public void onBeforeItemClick(int id) {
        // Only ids 33 and 7 are reported; other ids pass silently.
        switch (id) {
            case 33:
                ReportDispatcher.reportById(41008);
                break;
            case 7:
                ReportDispatcher.reportById(41009);
                break;
            default:
                break;
        }
    }

    @Override
    public void onAfterItemClick(int id) {
        // The listener gets shareInfo rather than selectedItems, so it must read the items from
        // the feed itself.
        if (listener != null && !isAnimating()) {
            listener.onShareAction(shareInfo, id);
        }
        dismissIfNotAnimating();
    }

    public interface OnShareActionListener{
        void onShareAction(ShareFeed shareInfo, int id);
    }

}
