package com.qq.qcloud.widget;

/**
 * One section (a sticky header's group of rows) of a sectioned photo list, as its header hands it
 * to the listener: the section's index.
 */
public class ListSelectionInfo {
    public int section;

    public ListSelectionInfo(int section) {
        this.section = section;
    }
}
