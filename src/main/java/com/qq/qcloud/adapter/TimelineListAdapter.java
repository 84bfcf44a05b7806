package com.qq.qcloud.adapter;

import android.view.View;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of items shown one a row, in the order given, that reports taps on a row. Subclasses
 * make the row views.
 */
public abstract class TimelineListAdapter<T extends ListItems.CommonItem> extends BaseAdapter {
    protected final List<T> items = new ArrayList<T>();
    protected OnItemClickListener itemClickListener;
    protected OnItemLongClickListener itemLongClickListener;
    protected boolean selectMode;
    protected boolean paused;

    /** Shows this list; the list before it is not needed. */
    public void setData(List<T> dataList, List<T> oldDataList) {
        items.clear();
        if (dataList != null) {
            items.addAll(dataList);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        this.itemLongClickListener = listener;
    }

    /** The screen shows again: rows load their images again. */
    public void resume() {
        paused = false;
        notifyDataSetChanged();
    }

    /** The screen is hidden: rows made meanwhile do not load images. */
    public void pause() {
        paused = true;
    }

    /** Wires the row's taps to the listeners, for the item at this position. */
    protected void bindClicks(View row, final int position) {
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(v, position);
                }
            }
        });
        row.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return itemLongClickListener != null && itemLongClickListener.onItemLongClick(v, position);
            }
        });
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(View view, int position);
    }
}
