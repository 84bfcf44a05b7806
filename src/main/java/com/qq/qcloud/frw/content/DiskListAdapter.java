package com.qq.qcloud.frw.content;

import android.content.Context;

import com.qq.qcloud.data.ItemLongPressListener;
import com.qq.qcloud.model.CloudFileItem;

/**
 * The disk dir as a list: one row per file or folder. The style (the display style picked on the
 * title bar) and the dir and sort order it is bound to are kept for the rows it is given next.
 */
class DiskListAdapter extends DiskAdapterBase {
    private int style;
    private int sortMode;
    private long dirId;
    private ItemLongPressListener longPressListener;

    DiskListAdapter(Context context) {
        super(context);
    }

    public final void setStyle(int style) {
        this.style = style;
        notifyDataSetChanged();
    }

    /** Binds the list to a dir: sortMode 0 in the meta data's order, 1 by time. */
    public final void bindDir(int sortMode, long dirId, ItemLongPressListener listener) {
        if (this.dirId != dirId || this.sortMode != sortMode) {
            clear();
        }
        this.sortMode = sortMode;
        this.dirId = dirId;
        this.longPressListener = listener;
    }

    public final CloudFileItem getFileItem(int position) {
        return items.get(position);
    }
}
