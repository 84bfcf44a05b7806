/*
 * Bottom-sheet menu for recycle items that offers Delete and Restore. The constructor copies the
 * selected items, so later changes to the caller's list don't reach the dialog. getItems builds
 * the header and the two actions, or dismisses the dialog with an error toast when nothing is
 * selected. Each click is reported before it is handled and then passed to listener3 with the
 * stored selection. buildMenuItems, a static method, makes the same two operations for the bottom
 * bar, enabled only when something is selected.
 */
package com.qq.qcloud.recycle;

import android.content.Context;
import android.util.Pair;

import com.qq.qcloud.R;
import com.qq.qcloud.report.ReportDispatcher;
import com.qq.qcloud.utils.ListUtils;
import com.qq.qcloud.utils.ToastUtils;
import com.qq.qcloud.widget.TopToast;

import java.util.ArrayList;
import java.util.List;

import operation.ListOperationDialog;
import operation.OperationItem;

public class RecycleMenuDialog extends ListOperationDialog {

    public interface RecycleOperationListener {
        void onOperate(List<RecycleItem> items, int operation);
    }

    public RecycleOperationListener listener3;
    public List<RecycleItem> selectedItems;

    public RecycleMenuDialog(Context context, RecycleOperationListener listener3, List<RecycleItem> selectedItems) {
        super(context);
        this.listener3 = listener3;
        this.selectedItems = new ArrayList<>();
        if (ListUtils.isNotEmpty(selectedItems)) {
            this.selectedItems.addAll(selectedItems);
        }
    }

    // 操作 id：10 为还原，31 为删除
    public static List<Pair<OperationItem, Boolean>> buildMenuItems(List<RecycleItem> items) {
        // A null list counts as zero, so both entries come back disabled.
        int selectCount = items == null ? 0 : items.size();
        List<Pair<OperationItem, Boolean>> pairs = new ArrayList<>();
        pairs.add(Pair.create(new OperationItem(10, R.drawable.tabbar_ic_reduction, ""), selectCount > 0));
        pairs.add(Pair.create(new OperationItem(31, R.drawable.tabbar_ic_dele, ""), selectCount > 0));
        return pairs;
    }

    public void setListener(RecycleOperationListener listener3) {
        this.listener3 = listener3;
    }

    @Override
    public void show() {
        // Calling show on an open dialog does nothing, so a double tap won't show it twice.
        if (isShowing()) {
            return;
        }
        super.show();
    }

    @Override
    public List<OperationItem> getItems() {
        List<OperationItem> results = new ArrayList<>();
        // An empty selection closes the dialog and shows an error toast; the empty list that is
        // returned means no actions are listed.
        if (ListUtils.isEmpty(selectedItems)) {
            dismiss();
            ToastUtils.showTopToast(getContext(), R.string.select_item_is_empty, TopToast.Type.ERROR);
        } else {
            // With several items the header shows a count and the first item's thumbnail; with one
            // item it shows that item's name, thumbnail and icon.
            if (selectedItems.size() > 1) {
                bindImageUrl(getContext().getString(R.string.common_footer_content, selectedItems.size()), selectedItems.get(0).getThumbUrl());
            } else {
                bindThumb(selectedItems.get(0).getFileName(), selectedItems.get(0).getThumbUrl(), selectedItems.get(0)
                        .getIconRes());
            }

            OperationItem delItem = new OperationItem(31, R.drawable.more_ic_dele,
                    getContext().getResources().getString(R.string.action_recycle_delete));
            results.add(delItem);

            OperationItem restoreItem = new OperationItem(10, R.drawable.more_ic_restore,
                    getContext().getResources().getString(R.string.action_resume));
            results.add(restoreItem);
        }
        return results;
    }

    @Override
    public void onAfterItemClick(int actionId) {
        // A click during the dialog's animation reaches no listener; the dialog is then closed
        // only if it is not animating.
        if (listener3 != null && !isAnimating()) {
            listener3.onOperate(selectedItems, actionId);
        }
        dismissIfNotAnimating();
    }

    @Override
    public void onBeforeItemClick(int actionId) {
        // Each action reports its own statistics id before the click is handled; any other id is
        // not reported.
        switch (actionId) {
            case 10:
                ReportDispatcher.reportById(36016);
                break;
            case 31:
                ReportDispatcher.reportById(36024);
                break;
            default:
                break;
        }
    }

}
