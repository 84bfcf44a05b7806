package com.qq.qcloud.share2qq;

import android.view.View;

/**
 * A tap on a picked friend's button drops the friend: out of the selector, and its button out of
 * the area.
 */
public class FriendButtonClickListener implements View.OnClickListener {
    private final SelectedFriendView view;
    private final FriendInfo friend;
    private final FriendSelector selector;

    public FriendButtonClickListener(SelectedFriendView view, FriendInfo friend) {
        this.view = view;
        this.friend = friend;
        this.selector = view.getSelector();
    }

    @Override
    public void onClick(View v) {
        if (selector != null && selector.isSelected(friend)) {
            selector.toggle(friend);
        }
        view.toggleFriend(friend);
    }
}
