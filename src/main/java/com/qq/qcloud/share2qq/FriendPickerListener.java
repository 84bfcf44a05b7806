package com.qq.qcloud.share2qq;

/**
 * Told by the area of picked friends when it shows or hides and when the picked friends change.
 */
public interface FriendPickerListener {
    void onSelectedAreaVisibilityChanged(boolean visible);

    void onSelectedFriendsChanged();
}
