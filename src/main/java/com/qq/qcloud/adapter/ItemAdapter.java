package com.qq.qcloud.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.qq.qcloud.R;
import com.qq.qcloud.activity.detail.ViewInfoActivity;
import com.qq.qcloud.helper.FileOpener;
import com.qq.qcloud.model.CloudFileItem;
import com.qq.qcloud.util.SizeFormatter;

import java.text.DateFormat;
import java.util.Date;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The older screens' list of cloud items: one row each (icon, name, details), items picked by key
 * (or by row id) while editing, and opening an item or its details.
 */
public class ItemAdapter<T extends CloudFileItem> extends BaseAdapter {

    /** A tap on the action of the row at position. */
    public interface OnItemActionListener {
        void onItemAction(int position);
    }

    protected final Context context;
    protected final LayoutInflater inflater;
    protected List<T> items = new ArrayList<T>();
    private final Set<String> selectedKeys = new LinkedHashSet<String>();
    private final Set<Long> checkedIds = new LinkedHashSet<Long>();
    protected boolean editMode;
    private OnCountChangedListener countListener;
    private OnItemActionListener actionListener;

    public ItemAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public BaseAdapter getBaseAdapter() {
        return this;
    }

    /** The whole list as the loader holds it now; picks of items no longer there are dropped. */
    public void setItems(List<T> newItems) {
        items = newItems == null ? new ArrayList<T>() : new ArrayList<T>(newItems);
        Set<String> keys = new LinkedHashSet<String>();
        Set<Long> ids = new LinkedHashSet<Long>();
        for (T item : items) {
            keys.add(item.key);
            ids.add(item.id);
        }
        selectedKeys.retainAll(keys);
        checkedIds.retainAll(ids);
        notifyDataSetChanged();
        if (countListener != null) {
            countListener.onCountChanged(items.size());
        }
    }

    public void setOnItemActionListener(OnItemActionListener listener) {
        this.actionListener = listener;
    }

    public void setOnCountChangedListener(OnCountChangedListener listener) {
        this.countListener = listener;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    public T getFileItem(int position) {
        return getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        if (!editMode) {
            selectedKeys.clear();
            checkedIds.clear();
        }
        notifyDataSetChanged();
    }

    public boolean isSelected(String key) {
        return selectedKeys.contains(key);
    }

    public int getSelectedCount() {
        return selectedKeys.size() + checkedIds.size();
    }

    public void toggleSelected(String key) {
        if (!selectedKeys.remove(key)) {
            selectedKeys.add(key);
        }
    }

    public boolean isChecked(long id) {
        return checkedIds.contains(id);
    }

    public int getCheckedCount() {
        return getSelectedCount();
    }

    public void toggleChecked(long id) {
        if (!checkedIds.remove(id)) {
            checkedIds.add(id);
        }
    }

    /** Pick mode (the pickers): the rows show whether they are picked, as while editing. */
    public void setPickMode(boolean pickMode) {
        setEditMode(pickMode);
    }

    public boolean isSelected(long id) {
        return isChecked(id);
    }

    public void toggleSelection(long id) {
        toggleChecked(id);
    }

    public void clearSelection() {
        selectedKeys.clear();
        checkedIds.clear();
    }

    /** The row ids of the items picked by id, in the order they were picked. */
    public List<Long> getSelectedIds() {
        return new ArrayList<Long>(checkedIds);
    }

    /** The items picked while editing, in list order. */
    public List<CloudFileItem> getSelectedItems() {
        List<CloudFileItem> selected = new ArrayList<CloudFileItem>();
        for (T item : items) {
            if (selectedKeys.contains(item.key) || checkedIds.contains(item.id)) {
                selected.add(item);
            }
        }
        return selected;
    }

    /** Opens the item (its preview, the other items of the list browsable from it) or its details. */
    public void openItem(boolean detail, CloudFileItem item) {
        if (item == null || item.item == null || !(context instanceof Activity)) {
            return;
        }
        Activity activity = (Activity) context;
        if (detail) {
            ViewInfoActivity.start(activity, item.item);
        } else {
            List<ListItems.CommonItem> all = new ArrayList<ListItems.CommonItem>();
            for (T i : items) {
                if (i.item != null) {
                    all.add(i.item);
                }
            }
            FileOpener.openPreview(activity, item.item, null, all, false, false);
        }
    }

    /** The list's scroll listener; the rows need none by default. */
    public AbsListView.OnScrollListener getScrollListener() {
        return null;
    }

    public void onResume() {
        notifyDataSetChanged();
    }

    public void onPause() {
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = inflater.inflate(R.layout.disk_file_list_item, parent, false);
        }
        T item = getItem(position);
        ((TextView) view.findViewById(R.id.disk_file_name)).setText(item.name);
        ((TextView) view.findViewById(R.id.disk_file_info)).setText(getInfo(item));
        ImageView icon = (ImageView) view.findViewById(R.id.disk_file_icon);
        if (item.item != null && item.item.iconRes != 0) {
            icon.setImageResource(item.item.iconRes);
        }
        View action = view.findViewById(R.id.disk_file_action);
        action.setVisibility(editMode || actionListener != null ? View.VISIBLE : View.GONE);
        action.setSelected(editMode && (isSelected(item.key) || isChecked(item.id)));
        final int pos = position;
        action.setOnClickListener(editMode || actionListener == null ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionListener.onItemAction(pos);
            }
        });
        action.setClickable(!editMode && actionListener != null);
        return view;
    }

    /** The details line of a row: the file's size and when it was last changed. */
    protected CharSequence getInfo(T item) {
        if (item.item == null) {
            return "";
        }
        return SizeFormatter.format(item.item.getSize()) + "  "
                + DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format(new Date(item.item.getModifyTime()));
    }
}
