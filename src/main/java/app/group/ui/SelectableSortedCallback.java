package app.group.ui;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Sorted-list callback that also remembers whether the list is in select mode.
 */
public abstract class SelectableSortedCallback<T> extends AutoNotifyCallback<T> {
    public boolean selectMode = false;

    public SelectableSortedCallback(RecyclerView.Adapter adapter) {
        super(adapter);
    }

    public boolean isSelectMode() {
        return selectMode;
    }

    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
    }
}
