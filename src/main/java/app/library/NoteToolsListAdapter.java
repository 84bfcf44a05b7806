/*
 * Renders note rows like its parent adapter but inflates listview_item_note_for_tools and pairs
 * new rows with a NoteViewHolder, then binds the item, its position, the selection mode, whether
 * its key is selected and the checkable flag in the same way.
 */
package app.library;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import app.filegrid.CommonItemListAdapter;

import com.qq.qcloud.R;
import com.qq.qcloud.adapter.ListItems;

/**
 * 笔记 工具页 列表 适配器
 */
public class NoteToolsListAdapter extends NoteListAdapter {

    public NoteToolsListAdapter(Context context) {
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
            convertView = inflater.inflate(R.layout.listview_item_note_for_tools, null);
            holder = new NoteViewHolder<>(convertView);
        }
        // The holder is always taken from the row's tag, whether the row was just inflated or
        // reused, so the tag must hold a BaseViewHolder for this layout.
        holder = (BaseViewHolder<ListItems.NoteItem>) convertView.getTag();
        holder.bindItem(position, item, isSelectionMode(), isSelected(getItemKey(item)), checkable, false);
        return convertView;
    }
}
