/*
 * Resolves a local file path for the first shared item and reports it as the text to share. An
 * item that already has a local path is reported at once. Otherwise ImageRequest loads the SCREEN
 * image file asynchronously, with callbacks on the main thread. Success reports the file's
 * absolute path; failure reports a ShareException with ERROR_GET_IMAGE_PATH_FAILED (-17) and
 * withStatus false.
 */
package com.qq.qcloud.share.creator;

import android.text.TextUtils;

import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.image.ImageSpec;
import com.qq.qcloud.share.ShareException;
import com.qq.qcloud.utils.CollectionUtils;

import app.image4.ImageRequest;

import app.share4.ShareListener;
import app.share4.TextShareCreator;

import java.util.List;

public class ScreenImageShareCreator extends TextShareCreator {
    public List<ListItems.CommonItem> items;
    public ImageRequest.LoadListener imageCallback;

    public ScreenImageShareCreator(List<ListItems.CommonItem> items) {
        this.items = items;
        imageCallback = new ImageLoadCallback();
    }

    @Override
    public void init(int type, ShareListener<String> listener) {
        super.init(type, listener);
        // A null or empty list returns without any success or error callback.
        if (CollectionUtils.isEmpty(items)) {
            return;
        }

        // Only the first item is used; the other items are ignored.
        ListItems.CommonItem item = items.get(0);
        if (TextUtils.isEmpty(item.getLocalPath())) {
            // The share type is attached as the request tag.
            ImageRequest.fromItem(item, ImageSpec.SCREEN)
                    .setTag(type)
                    .setCallbackOnMain(true)
                    .loadFileAsync(imageCallback);
        } else {
            notifySuccess(item.getLocalPath());
        }
    }

    public class ImageLoadCallback implements ImageRequest.LoadListener {

        @Override
        public void onProgress(ImageRequest imageRequest, float v) {

        }

        @Override
        public void onFailure(ImageRequest imageRequest, ImageRequest.LoadResult loadResult) {
            ShareException e = new ShareException(ShareException.MSG_GET_IMAGE_PATH_FAILED, ShareException.ERROR_GET_IMAGE_PATH_FAILED);
            notifyError(e, false);
        }

        @Override
        public void onSuccess(ImageRequest imageRequest, ImageRequest.LoadResult loadResult) {
            String filePath = imageRequest.getFile().getAbsolutePath();
            notifySuccess(filePath);
        }

        @Override
        public void onCancelled(ImageRequest imageRequest) {
            
        }
    }
}
