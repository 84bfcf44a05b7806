/*
 * List adapter for library items that inflates one of three row layouts by item type and binds
 * each row through the view holder stored as the view's tag. getItemViewType and getView branch on
 * the same type numbers, 6 and 7, so each recycled view matches its layout.
 */
package app.library;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.qq.qcloud.R;
import com.qq.qcloud.adapter.ListItems;

import app.filegrid.CommonItemListAdapter;

public class FileListAdapter extends CommonItemListAdapter<ListItems.CommonItem>
{
    public FileListAdapter(Context context) {
        super(context);
        // Check boxes are turned off for every row; getView passes this flag on to each holder.
        this.setCheckable(false);
    }

    @Override
    public int getItemViewType(int position) {
        ListItems.CommonItem item = getItem(position);
        if ((item != null) && (item.itemType == 6))
            return 2;
        if ((item != null) && (item.itemType == 7))
            return 1;
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ListItems.CommonItem item = getItem(position);
        if (item == null)
            return null;

        if (null == view) {
            // 7: directory, 6: note, anything else: file
            int type = item.itemType;
            if (type == 7) {
                view = this.inflater.inflate(R.layout.listview_item_dir, null);
                // The holder is created only for its effect on the view, because getView later
                // reads it back through view.getTag.
                new DirViewHolder<>(view);
            } else if (type == 6){
                view = this.inflater.inflate(R.layout.listview_item_note, null);
                new NoteImageViewHolder<>(view);
            } else {
                view = this.inflater.inflate(R.layout.listview_item_file, null);
                 new FileViewHolder<>(view);
            }

        }

        boolean selectable = this.selectionMode;
        BaseViewHolder holder = (BaseViewHolder) view.getTag();
        holder.bindItem(position, item, isEditing(this), isSelected(getItemKey(item)), this.checkable,
                selectable);
        // In selection mode each holder is recorded in boundHolders only once.
        if (selectable && !boundHolders.contains(holder)) {
            boundHolders.add(holder);
        }

        return view;
    }

}
