package com.qq.qcloud.share2qq;

import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the friends' head images that the friends list shows, until the picker is destroyed.
 */
public class FriendsAdapterHelper {
    private final TransferListener manager;
    private final Map<Long, Bitmap> headImages = new HashMap<Long, Bitmap>();

    public FriendsAdapterHelper(TransferListener manager) {
        this.manager = manager;
    }

    public Bitmap getHeadImage(long uin) {
        return headImages.get(uin);
    }

    public void destroy() {
        headImages.clear();
    }
}
