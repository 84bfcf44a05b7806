package com.qq.qcloud.widget;

import android.view.View;

/**
 * Told about taps on a sectioned list of cells: a tap on one cell, on the check box of a section's
 * header, and that the header stuck on top now shows another section.
 */
public interface OnItemClickListener {
    void onItemClick(View view, ListItemInfo info);

    /** The check box of the section's header was tapped: select or clear the whole section. */
    default void onGroupCheckClick(ListSelectionInfo section) {
    }

    default void onStickyHeaderUpdated(ListSelectionInfo section) {
    }
}
