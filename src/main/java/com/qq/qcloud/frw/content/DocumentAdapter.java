/*
 * Keeps the full document list and hands the item adapter only what the current filter accepts, so
 * a new filter can be applied without reloading. To change what is shown, call setFilter and then
 * applyFilter.
 */
package com.qq.qcloud.frw.content;

import android.content.Context;

import com.qq.qcloud.adapter.ItemAdapter;
import com.qq.qcloud.data.DocumentItem;

import java.util.ArrayList;
import java.util.List;

/** The document library's rows, only the documents the filter accepts (all when it is null). */
class DocumentAdapter extends ItemAdapter<DocumentItem> {
    private List<DocumentItem> allItems = new ArrayList<DocumentItem>();
    private DocumentFilter filter;

    DocumentAdapter(Context context) {
        super(context);
    }

    void setFilter(DocumentFilter filter) {
        this.filter = filter;
    }

    @Override
    public void setItems(List<DocumentItem> newItems) {
        // A copy, so later changes to the caller's list do not change what filtering sees.
        allItems = newItems == null ? new ArrayList<DocumentItem>() : new ArrayList<DocumentItem>(newItems);
        super.setItems(filtered());
    }

    /** Shows the documents the filter now set accepts. */
    void applyFilter() {
        super.setItems(filtered());
    }

    private List<DocumentItem> filtered() {
        if (filter == null) {
            // With no filter, the stored list itself goes to the item adapter.
            return allItems;
        }
        List<DocumentItem> shown = new ArrayList<DocumentItem>();
        for (DocumentItem item : allItems) {
            if (filter.accept(item)) {
                shown.add(item);
            }
        }
        return shown;
    }
}
