/*
 * Forwards SortedList change callbacks to a RecyclerView adapter as range notifications, but only
 * while notifyEnabled is true, so list edits made while it is false reach the adapter with no
 * notification. Subclasses still supply the comparison methods that SortedList needs.
 */
package app.group.ui;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SortedListAdapterCallback;

public abstract class AutoNotifyCallback<T2> extends SortedListAdapterCallback<T2> {
    public RecyclerView.Adapter adapter;
    /**
     * Starts true, and each of the four change callbacks checks it before notifying the adapter.
     */
    public boolean notifyEnabled = true;

    public AutoNotifyCallback(RecyclerView.Adapter adapter) {
        super(adapter);
        this.adapter = adapter;
    }

    public boolean isNotifyEnabled() {
        return notifyEnabled;
    }

    public void setNotifyEnabled(boolean notifyEnabled) {
        this.notifyEnabled = notifyEnabled;
    }

    @Override
    public void onChanged(int position, int count) {
        if (notifyEnabled)
            adapter.notifyItemRangeChanged(position, count);
    }

    @Override
    public void onInserted(int position, int count) {
        if (notifyEnabled)
            adapter.notifyItemRangeInserted(position, count);
    }

    @Override
    public void onMoved(int fromPosition, int toPosition) {
        if (notifyEnabled)
            adapter.notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public void onRemoved(int position, int count) {
        if (notifyEnabled)
            adapter.notifyItemRangeRemoved(position, count);
    }
}
