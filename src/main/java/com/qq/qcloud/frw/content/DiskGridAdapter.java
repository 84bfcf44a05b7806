/*
 * Draws the disk dir's rows with big grid icons and hooks each cell's long press to the listener,
 * by position. After each setItems the file observer is called. This happens even while the
 * adapter is paused and the redraw is held back.
 */
package com.qq.qcloud.frw.content;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.qq.qcloud.data.FileObserver;
import com.qq.qcloud.data.ItemLongPressListener;
import com.qq.qcloud.helper.FileIconHelper;
import com.qq.qcloud.model.CloudFileItem;

import java.util.List;

/**
 * The disk dir as a grid of big icons. Long presses on a cell go to the long press listener, and
 * the file observer hears each time the grid gets new files.
 */
class DiskGridAdapter extends DiskAdapterBase {
    private FileObserver fileObserver;
    private ItemLongPressListener longPressListener;

    DiskGridAdapter(Context context) {
        super(context);
    }

    public final void setFileObserver(FileObserver observer) {
        this.fileObserver = observer;
    }

    public final void setItemLongPressListener(ItemLongPressListener listener) {
        this.longPressListener = listener;
    }

    @Override
    public void setItems(List<CloudFileItem> newItems) {
        super.setItems(newItems);
        // The observer runs after the base class has stored the rows, so it sees the new count.
        if (fileObserver != null) {
            fileObserver.onFilesChanged();
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final View view = super.getView(position, convertView, parent);
        // The listener is rebound on every draw because a recycled cell may now show another
        // position. With no listener it is cleared and the cell stops being long-clickable.
        view.setOnLongClickListener(longPressListener == null ? null : new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return longPressListener.onItemLongPress(v, position);
            }
        });
        view.setLongClickable(longPressListener != null);
        return view;
    }

    @Override
    protected int getIcon(CloudFileItem item) {
        return FileIconHelper.getBigGridIcon(item.item);
    }
}
