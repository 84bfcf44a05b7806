/*
 * Batch-operation menu for face groups. Both builders add a remove-from-face entry (id 15) to the
 * base list. When exactly one item is selected, they also add a set-cover entry (id 16).
 */
package app.ui.album;

import android.content.Context;

import com.qq.qcloud.R;
import com.qq.qcloud.adapter.ListItems;

import app.recent.listener.CommonItemListener;
import operation.BatchOperateDialog;
import operation.OperationItem;

import java.util.List;

public class FaceActionMenu extends BatchOperateDialog {

    public FaceActionMenu(Context context, CommonItemListener listener, List<ListItems.CommonItem> items) {
        super(context, listener, items);
    }

    @Override
    public List<OperationItem> buildMultiMenu() {
        List<OperationItem> items = super.buildMultiMenu();

        items.add(new OperationItem(15, R.drawable.ic_group_remove_from_face, getContext().getResources().getString(R.string.group_remove_from_face)));
        // The selection count is checked when the menu is built, so the set-cover entry matches
        // the selection at that moment.
        if(getSelectedItemCount() ==1){
            items.add(new OperationItem(16, R.drawable.ic_set_face_cover, getContext().getResources().getString(R.string.group_face_thd_level_set_cover)));
        }
        return items;
    }

    @Override
    public List<OperationItem> buildSingleMenu() {
        List<OperationItem> items = super.buildSingleMenu();
        // Makes the same additions as buildMultiMenu, placed after whatever the base single menu
        // contains.
        items.add(new OperationItem(15, R.drawable.ic_group_remove_from_face, getContext().getResources().getString(R.string.group_remove_from_face)));
        if(getSelectedItemCount()==1) {
            items.add(new OperationItem(16, R.drawable.ic_set_face_cover, getContext().getResources().getString(R.string.group_face_thd_level_set_cover)));
        }
        return items;
    }
}
