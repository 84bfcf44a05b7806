package app.filegrid;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Base of the list adapters: holds the items, and the selection of an edit mode keyed by
 * getItemKey, so that a selection outlives a reload of equal items.
 */
public abstract class ListAdapter2<T> extends BaseAdapter {

    public Context context;
    public LayoutInflater inflater;

    /** The rows, in order. dataList is the same list. */
    public final List<T> items = new ArrayList<T>();
    public final List<T> dataList = items;

    /** Keys of the selected items, and the items themselves in selection order. */
    public final Set<String> selectedKeys = new LinkedHashSet<String>();
    public final List<T> selectedItems = new ArrayList<T>();

    /** Keys of the items that cannot be selected. */
    public final Set<String> unselectableKeys = new HashSet<String>();

    public boolean editMode = false;
    public boolean editing = false;
    public boolean loading = false;
    public boolean refreshing = false;
    public boolean fastScrolling = false;

    public ListAdapter2(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    /** The key that identifies an item across reloads. */
    public abstract String getItemKey(T item);

    public String keyOf(T item) {
        return getItemKey(item);
    }

    public String getLogTag() {
        return getClass().getSimpleName();
    }

    public String getName() {
        return getLogTag();
    }

    public String getAdapterName() {
        return getLogTag();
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

    // ---- items ----

    public List<T> getItems() {
        return items;
    }

    public List<T> getAllItems() {
        return new ArrayList<T>(items);
    }

    public int getDataCount() {
        return items.size();
    }

    public int getItemCount() {
        return items.size();
    }

    public int getTotalCount() {
        return items.size();
    }

    public boolean hasItems() {
        return !items.isEmpty();
    }

    /** Items that can be selected: all of them less the unselectable ones. */
    public int getSelectableCount() {
        int count = 0;
        for (T item : items) {
            if (!unselectableKeys.contains(getItemKey(item))) {
                count++;
            }
        }
        return count;
    }

    public void setItems(List<T> newItems) {
        setItems(newItems, null);
    }

    /**
     * Replaces the items; unselectable (may be null) names those that cannot be selected. The
     * selection keeps only the keys still present.
     */
    public void setItems(List<T> newItems, List<T> unselectable) {
        items.clear();
        if (newItems != null) {
            items.addAll(newItems);
        }
        unselectableKeys.clear();
        if (unselectable != null) {
            for (T item : unselectable) {
                unselectableKeys.add(getItemKey(item));
            }
        }
        retainSelection();
        notifyDataSetChanged();
    }

    /**
     * Replaces the items after a data change that removed removedData (may be null); the selection
     * keeps the items still present.
     */
    public void setItemData(List<T> itemData, List<T> removedData) {
        items.clear();
        if (itemData != null) {
            items.addAll(itemData);
        }
        retainSelection();
        notifyDataSetChanged();
    }

    public void add(T item) {
        items.add(item);
        notifyDataSetChanged();
    }

    public void addAll(Collection<? extends T> more) {
        items.addAll(more);
        notifyDataSetChanged();
    }

    /** Drops the items and the selection. */
    public void clear() {
        items.clear();
        selectedKeys.clear();
        selectedItems.clear();
        unselectableKeys.clear();
        notifyDataSetChanged();
    }

    public void clearAll() {
        clear();
    }

    public void clearData() {
        clear();
    }

    public void clearItems() {
        clear();
    }

    /** Keeps the selected keys that still name an item, pointing them at the current items. */
    public final void retainSelection() {
        if (selectedKeys.isEmpty()) {
            return;
        }
        Set<String> old = new HashSet<String>(selectedKeys);
        selectedKeys.clear();
        selectedItems.clear();
        for (T item : items) {
            String key = getItemKey(item);
            if (old.contains(key) && !unselectableKeys.contains(key) && selectedKeys.add(key)) {
                selectedItems.add(item);
            }
        }
    }

    // ---- modes ----

    public void setEditMode(boolean editMode) {
        if (this.editMode != editMode) {
            this.editMode = editMode;
            if (!editMode) {
                selectedKeys.clear();
                selectedItems.clear();
            }
            notifyDataSetChanged();
        }
    }

    public boolean isEditMode() {
        return editMode;
    }

    public void setEditable(boolean editable) {
        setEditMode(editable);
    }

    public void setSelectMode(boolean selectMode) {
        setEditMode(selectMode);
    }

    public void setSelectionMode(boolean selectionMode) {
        setEditMode(selectionMode);
    }

    public void setSelectable(boolean selectable) {
        setEditMode(selectable);
    }

    public boolean isSelectMode() {
        return editMode;
    }

    public boolean isSelectionMode() {
        return editMode;
    }

    /** Marks the adapter busy with a long operation (rows may show it). */
    public void setEditing(boolean editing) {
        if (this.editing != editing) {
            this.editing = editing;
            notifyDataSetChanged();
        }
    }

    public void setLoading(boolean loading) {
        if (this.loading != loading) {
            this.loading = loading;
            notifyDataSetChanged();
        }
    }

    /** Replaces the items and selects the ones of selectedData, as setItemData. */
    public void setData(List<T> itemData, List<T> selectedData) {
        setItemData(itemData, selectedData);
    }

    /** Set while a fling carries the list far (past a screen or near its end); rows rebind when it ends. */
    public void setFastScrolling(boolean fastScrolling) {
        if (this.fastScrolling != fastScrolling) {
            this.fastScrolling = fastScrolling;
            notifyDataSetChanged();
        }
    }

    /** Same as setRefreshing. */
    public void setRefreshFlag(boolean refreshing) {
        setRefreshing(refreshing);
    }

    public void setRefreshing(boolean refreshing) {
        if (this.refreshing != refreshing) {
            this.refreshing = refreshing;
            notifyDataSetChanged();
        }
    }

    // ---- selection ----

    public boolean isSelected(String key) {
        return selectedKeys.contains(key);
    }

    public boolean isKeySelected(String key) {
        return isSelected(key);
    }

    public boolean isItemSelected(String key) {
        return isSelected(key);
    }

    /** Selects or unselects an item; an unselectable item is never selected. */
    public void setSelected(T item, boolean selected) {
        String key = getItemKey(item);
        if (selected) {
            if (!unselectableKeys.contains(key) && selectedKeys.add(key)) {
                selectedItems.add(item);
            }
        } else if (selectedKeys.remove(key)) {
            for (int i = selectedItems.size() - 1; i >= 0; i--) {
                if (key.equals(getItemKey(selectedItems.get(i)))) {
                    selectedItems.remove(i);
                }
            }
        }
    }

    public void setItemSelected(T item, boolean selected) {
        setSelected(item, selected);
    }

    /** Flips the selection of the item at position and returns whether it is now selected. */
    public boolean toggleSelection(int position) {
        T item = getItem(position);
        if (item == null) {
            return false;
        }
        boolean selected = !isSelected(getItemKey(item));
        setSelected(item, selected);
        notifySelectionChanged();
        return isSelected(getItemKey(item));
    }

    public boolean toggleItem(int position) {
        return toggleSelection(position);
    }

    public boolean toggleChecked(int position) {
        return toggleSelection(position);
    }

    public boolean toggleItemSelect(int position) {
        return toggleSelection(position);
    }

    public boolean switchItemSelectState(int position) {
        return toggleSelection(position);
    }

    public boolean toggleItemSelectState(int position, long id) {
        return toggleSelection(position);
    }

    public void selectAll() {
        for (T item : items) {
            setSelected(item, true);
        }
        notifySelectionChanged();
    }

    public void unselectAll() {
        selectedKeys.clear();
        selectedItems.clear();
        notifySelectionChanged();
    }

    public void deselectAll() {
        unselectAll();
    }

    public void clearSelection() {
        unselectAll();
    }

    public List<T> getSelectedItems() {
        return new ArrayList<T>(selectedItems);
    }

    public List<T> getCheckedItems() {
        return getSelectedItems();
    }

    public int getSelectedCount() {
        return selectedKeys.size();
    }

    public int getCheckedCount() {
        return getSelectedCount();
    }

    public void notifySelectionChanged() {
        notifyDataSetChanged();
    }

    public void notifySelectionChanged(boolean refresh) {
        if (refresh) {
            notifyDataSetChanged();
        }
    }

    public void notifyDataChanged() {
        notifyDataSetChanged();
    }
}
