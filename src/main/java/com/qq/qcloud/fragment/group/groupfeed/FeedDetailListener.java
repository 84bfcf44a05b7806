package com.qq.qcloud.fragment.group.groupfeed;

/**
 * The screen around a feed's files, told when selecting starts or ends and how many files are
 * selected.
 */
public interface FeedDetailListener {
    void onEditModeChanged(boolean enableEdit);

    void onSelectionChanged(int selectionCount, boolean isAllSelected);
}
