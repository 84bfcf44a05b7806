/*
 * Loads the big_grid_ico_mix drawable as a bitmap, compresses it with BitmapCompressor (flag
 * false) and reports the bytes synchronously within init, without a null check or failure path.
 */
package com.qq.qcloud.share.creator;

import android.graphics.Bitmap;

import com.qq.qcloud.R;
import com.qq.qcloud.utils.ThumbnailUtils;

import app.share2.BitmapCompressor;
import app.share4.BytesShareCreator;
import app.share4.ShareListener;

import share.ShareEntryUtils;

public class ResourceIconShareCreator extends BytesShareCreator {

    @Override
    public void init(int type, ShareListener<byte[]> listener) {
        super.init(type, listener);
        Bitmap bitmap = ThumbnailUtils.loadResourceThumbnail(ShareEntryUtils.getContext().getResources(), R.drawable.big_grid_ico_mix);
        byte[] bytes = BitmapCompressor.compress(bitmap, false);
        notifySuccess(bytes);
    }
}
