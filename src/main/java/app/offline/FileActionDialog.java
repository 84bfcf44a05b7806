/*
 * Shows an action menu for one or more downloaded file entries and passes the chosen operation id
 * to an ActionListener. The dialog keeps its own copy of the items. getItems builds the menu rows,
 * onBeforeItemClick reports the tap, and onAfterItemClick hands the items and id to the listener.
 * buildActions describes the same two operations, each paired with an enabled flag, for a bottom
 * bar instead of a dialog.
 */
package app.offline;

import android.content.Context;
import android.util.Pair;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.report.ReportDispatcher;
import com.qq.qcloud.utils.FileUtils2;
import com.qq.qcloud.utils.ToastUtils;
import com.qq.qcloud.widget.TopToast;

import java.util.ArrayList;
import java.util.List;

import app.offline.FileListAdapter.FileItem;
import operation.ListOperationDialog;
import operation.OperationItem;

public class FileActionDialog extends ListOperationDialog {
    public List<FileItem> items;
    public ActionListener listener;

    public FileActionDialog(Context context, ActionListener listener, List<FileItem> items) {
        super(context);
        this.listener = listener;
        // Copies into a fresh list so later changes to the caller's list do not change what the
        // dialog acts on; a null or empty argument leaves the copy empty.
        this.items = new ArrayList<>();
        if (items != null && !items.isEmpty()) {
            this.items.addAll(items);
        }
    }

    public void setListener(ActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void show() {
        // Skipping super.show() while the dialog is already visible keeps repeated calls from
        // showing it again.
        if (isShowing()) {
            return;
        }
        super.show();
    }

    @Override
    public List<OperationItem> getItems() {
        List<OperationItem> list = new ArrayList<>();
        // With no items the dialog closes itself, shows an error toast and returns an empty menu.
        if (items.isEmpty()) {
            dismiss();
            ToastUtils.showToastContextType(getContext(), R.string.select_item_is_empty, TopToast.Type.ERROR);
            return list;
        }
        String title = "";
        // With several items the header shows a count string and the first item's thumbnail; with
        // one item it shows that file's name.
        if (items.size() > 1) {
            title = VelneliaApplication.getInstance().getString(R.string.common_footer_content, items.size());
            this.bindThumb(title, items.get(0).filePath, items.get(0).categoryType);
        } else {
            title = FileUtils2.getFileName(items.get(0).filePath);
            this.bindThumb(title, items.get(0).filePath, items.get(0).categoryType);
        }
        // Open (id 6) is offered only for a single item, while delete (id 32) is offered for any
        // non-empty selection.
        if (items.size() == 1) {
            list.add(new OperationItem(6, R.drawable.more_ic_open,
                    getContext().getResources().getString(R.string.operation_open)));
        }
        list.add(new OperationItem(32, R.drawable.more_ic_dele,
                getContext().getResources().getString(R.string.action_delete)));
        return list;
    }

    @Override
    public void onAfterItemClick(int operationId) {
        // The listener is skipped while the dialog animates, but dismissal is still attempted
        // either way.
        if (listener != null && !isAnimating()) {
            listener.onActionSelected(items, operationId);
        }
        dismissIfNotAnimating();
    }

    @Override
    public void onBeforeItemClick(int operationId) {
        if (operationId == 32) {
            ReportDispatcher.reportById(47005);
        } else if (operationId == 6) {
            ReportDispatcher.reportById(47003);
        }
    }

    public interface ActionListener {
        void onActionSelected(List<FileItem> items, int actionId);
    }

    public static List<Pair<OperationItem, Boolean>> buildActions(List<FileItem> items) {
        int count = items == null ? 0 : items.size();
        List<Pair<OperationItem, Boolean>> actions = new ArrayList<>();
        // Example: with 2 items, open is paired with false and delete with true; with null or no
        // items, both are paired with false.
        actions.add(Pair.create(new OperationItem(6, R.drawable.more_ic_open, ""), count == 1));
        actions.add(Pair.create(new OperationItem(32, R.drawable.tabbar_ic_dele, ""), count > 0));
        return actions;
    }
}
