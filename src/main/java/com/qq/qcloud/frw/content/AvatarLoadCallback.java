package com.qq.qcloud.frw.content;

import android.graphics.Bitmap;

import com.qq.qcloud.R;
import com.qq.qcloud.adapter.ImageLoadCallback;

/**
 * Puts the loaded avatar picture into the More tab's avatar view; the default avatar stays when
 * the picture can't be loaded.
 */
class AvatarLoadCallback implements ImageLoadCallback {

    private final MoreComponent component;

    AvatarLoadCallback(MoreComponent component) {
        this.component = component;
    }

    @Override
    public void onImageLoaded(long id, Bitmap bitmap) {
        if (component.avatarView != null) {
            component.avatarView.setImageBitmap(bitmap);
        }
    }

    @Override
    public void onImageLoadFailed(long id) {
        if (component.avatarView != null) {
            component.avatarView.setImageResource(R.drawable.avatar);
        }
    }
}
