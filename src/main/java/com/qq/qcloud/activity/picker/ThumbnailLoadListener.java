package com.qq.qcloud.activity.picker;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

/**
 * Receives one thumbnail of the confirm screen: the bitmap goes into the screen's thumbnails
 * slot of this listener's index. Once every slot is filled, the thumbnails are shown on the file
 * icon as a stack, the first one on top, each next one shifted to the lower right.
 */
public class ThumbnailLoadListener extends SimpleImageLoadingListener {

    private final PickerImageConfirmActivity activity;
    private final int index;

    public ThumbnailLoadListener(PickerImageConfirmActivity activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        Bitmap[] thumbnails = activity.thumbnails;
        if (loadedImage == null || thumbnails == null || index >= thumbnails.length) {
            return;
        }
        thumbnails[index] = loadedImage;
        for (Bitmap thumbnail : thumbnails) {
            if (thumbnail == null) {
                return;
            }
        }
        if (!activity.isFinishing() && activity.fileIcon != null) {
            activity.fileIcon.setImageBitmap(stack(thumbnails));
        }
    }

    private static Bitmap stack(Bitmap[] thumbnails) {
        int width = 0;
        int height = 0;
        for (Bitmap thumbnail : thumbnails) {
            width = Math.max(width, thumbnail.getWidth());
            height = Math.max(height, thumbnail.getHeight());
        }
        // Each further thumbnail is shifted by a tenth of the largest side.
        int shift = Math.max(width, height) / 10;
        int extra = shift * (thumbnails.length - 1);
        Bitmap result = Bitmap.createBitmap(width + extra, height + extra, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        for (int i = thumbnails.length - 1; i >= 0; i--) {
            canvas.drawBitmap(thumbnails[i], shift * i, shift * i, null);
        }
        return result;
    }
}
