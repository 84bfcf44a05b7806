package com.qq.qcloud.wxapi;

import android.content.Context;
import android.graphics.Bitmap;

import com.qq.qcloud.adapter.ListItems;

import app.share2.BitmapCompressor;

import java.util.List;

/**
 * Builds the card thumbnail of a several-item mini program share. The last card is kept, so the
 * copy made ahead of time on a background thread is reused when the share is sent.
 */
public class ThumbnailCreator {
    /** Weixin takes mini program thumbnails of up to 128 KB. */
    private static final int MAX_BYTES = 128 * 1024;

    private static String lastKeys;
    private static byte[] lastBytes;

    public static synchronized byte[] create(Context context, List<ListItems.CommonItem> items) {
        StringBuilder keys = new StringBuilder();
        for (ListItems.CommonItem item : items) {
            keys.append(item.getCloudKey()).append(';');
        }
        if (lastBytes != null && keys.toString().equals(lastKeys)) {
            return lastBytes;
        }
        Bitmap card = WXHelper.createFolderBitmap(items);
        if (card == null) {
            return null;
        }
        byte[] bytes = BitmapCompressor.compressToLimit(card, MAX_BYTES,
                (long) card.getWidth() * card.getHeight(), true);
        lastKeys = keys.toString();
        lastBytes = bytes;
        return bytes;
    }
}
