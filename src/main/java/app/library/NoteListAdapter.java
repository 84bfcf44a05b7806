/*
 * Builds note rows from listview_item_note, inflating a new row only when none is passed in for
 * reuse, then binds the item, its position, the selection mode, whether its key is selected and
 * the checkable flag through the holder stored on the row.
 */
package app.library;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import app.filegrid.CommonItemListAdapter;

import com.qq.qcloud.R;
import com.qq.qcloud.adapter.ListItems;

/**
 * 笔记 列表 适配器
 */
public class NoteListAdapter extends CommonItemListAdapter<ListItems.NoteItem>{

    public NoteListAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ListItems.NoteItem item = getItem(position);
        // A null item produces a null row view rather than an empty row.
        if (item == null)
            return null;
        BaseViewHolder<ListItems.NoteItem> holder;
        if (convertView == null) {
            // Inflated without a parent, and the new row is paired with a NoteImageViewHolder.
            convertView = inflater.inflate(R.layout.listview_item_note, null);
            holder = new NoteImageViewHolder<>(convertView);
        }
        // The holder is always read from the row's tag, for new and reused rows alike, so the tag
        // has to hold a BaseViewHolder for this layout.
        holder = (BaseViewHolder<ListItems.NoteItem>) convertView.getTag();
        holder.bindItem(position, item, isSelectionMode(), isSelected(getItemKey(item)), checkable, false);
        return convertView;
    }


}
