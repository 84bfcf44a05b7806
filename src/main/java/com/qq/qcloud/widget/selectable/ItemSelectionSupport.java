package com.qq.qcloud.widget.selectable;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The checked items of a RecyclerView in choice mode. Items are kept in the order they were
 * checked; each change redraws the affected rows of the adapter. Leaving choice mode clears them.
 */
public class ItemSelectionSupport<T> {

    public enum ChoiceMode {
        NONE,
        MULTIPLE
    }

    public final RecyclerView.Adapter<?> adapter;
    public final Set<T> checkedItems = new LinkedHashSet<T>();
    public ChoiceMode choiceMode = ChoiceMode.NONE;

    public ItemSelectionSupport(RecyclerView.Adapter<?> adapter) {
        this.adapter = adapter;
    }

    public void setChoiceMode(ChoiceMode mode) {
        if (choiceMode != mode) {
            choiceMode = mode;
            if (mode == ChoiceMode.NONE) {
                checkedItems.clear();
            }
            adapter.notifyDataSetChanged();
        }
    }

    public boolean isInChoiceMode() {
        return choiceMode != ChoiceMode.NONE;
    }

    public boolean isSelectionMode() {
        return isInChoiceMode();
    }

    public boolean isItemChecked(T item) {
        return checkedItems.contains(item);
    }

    public boolean isSelected(T item) {
        return isItemChecked(item);
    }

    public int getCheckedItemCount() {
        return checkedItems.size();
    }

    public List<T> getCheckedItems() {
        return new ArrayList<T>(checkedItems);
    }

    /** Checks or unchecks the item shown at position. */
    public void setItemChecked(int position, T item, boolean checked) {
        if (choiceMode == ChoiceMode.NONE) {
            return;
        }
        if (checked) {
            checkedItems.add(item);
        } else {
            checkedItems.remove(item);
        }
        adapter.notifyItemChanged(position);
    }

    public void toggleItemChecked(int position, T item) {
        setItemChecked(position, item, !isItemChecked(item));
    }

    /** Checks exactly these items. */
    public void setItemsChecked(List<T> items) {
        checkedItems.clear();
        checkedItems.addAll(items);
        adapter.notifyDataSetChanged();
    }

    public void clearChoices() {
        checkedItems.clear();
        adapter.notifyDataSetChanged();
    }
}
