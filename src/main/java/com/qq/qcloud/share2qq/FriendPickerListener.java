package com.qq.qcloud.share2qq;

/**
 * Told by the area of picked friends when it shows or hides and when the picked friends change.
 */
public interface FriendPickerListener {
    default void onSelectedAreaVisibilityChanged(boolean visible) {
        setSplitLineVisible(visible);
    }

    default void onSelectedFriendsChanged() {
        onSelectionChanged();
    }

    /** The picked friends changed. */
    void onSelectionChanged();

    /** A picked friend was tapped in the picked area: show it in the list. */
    void highlightFriend(FriendInfo friend);

    /** The line above the picked area shows while the area holds friends. */
    void setSplitLineVisible(boolean show);
}
