/*
 * Batch-operation menu for album contents. It appends one remove-from-album entry to both the
 * multi-item and the single-item menus that the base dialog builds.
 */
package app.ui.album;

import android.content.Context;

import com.qq.qcloud.R;
import com.qq.qcloud.adapter.ListItems;

import app.recent.listener.CommonItemListener;
import operation.BatchOperateDialog;
import operation.OperationItem;

import java.util.List;

public class AlbumActionMenu extends BatchOperateDialog {
    public AlbumActionMenu(Context context, CommonItemListener listener, List<ListItems.CommonItem> items) {
        super(context, listener, items);
    }

    @Override
    public List<OperationItem> buildMultiMenu() {
        List<OperationItem> items = super.buildMultiMenu();
        // Appends id 25, with its icon and label, after the base entries. The base list must
        // accept add.
        items.add(new OperationItem(25 ,R.drawable.ic_group_remove_from_album,getContext().getResources().getString(R.string.group_remove_from_album)));
        return items;
    }

    @Override
    public List<OperationItem> buildSingleMenu() {
        List<OperationItem> items = super.buildSingleMenu();
        items.add(new OperationItem(25 ,R.drawable.ic_group_remove_from_album,getContext().getResources().getString(R.string.group_remove_from_album)));
        return items;
    }
}
