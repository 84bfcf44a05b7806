/*
 * Adds selection counts, item access, refresh and reset to ListAdapter for selectable cleanup
 * lists.
 */
package app.cleanup.scan;

import android.widget.ListAdapter;

import java.util.List;

public interface SelectableAdapter<T> extends ListAdapter {
    int getItemCount();
    int getSelectedCount();
    List<T> getItems();
    void refresh();
    void resetItems();
}
