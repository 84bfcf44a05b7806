package com.qq.qcloud.share2qq;

import android.view.View;
import android.widget.TextView;

/**
 * The views of one friend row of the friends picker.
 */
class FriendViewHolder {
    final View container;
    final TextView nameText;

    FriendViewHolder(View container, TextView nameText) {
        this.container = container;
        this.nameText = nameText;
    }
}
