/*
 * Produces thumbnail bytes for the shared items, choosing the source once in init. A non-empty
 * imagePath selects a cached thumbnail from thumbnailForPassword. Otherwise a Weixin share (type
 * 2) that has compressed set and items WxShareHelper accepts gets an asynchronous thumbnail
 * through BytesCallback. Every other case decodes thumbnails for the items in DecodeTask. Each
 * path reports null bytes as fail(true) and non-null bytes through notifySuccess.
 */
package com.qq.qcloud.share.creator;

import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.utils.AsyncJob;

import app.share2.ShareListHelper;
import app.share4.BytesShareCreator;
import app.share4.ShareListener;
import app.share5.ShareThumbHelper;

import share.ShareEntryUtils;
import share.WxShareHelper;

import task.TaskRunner;

import java.util.ArrayList;
import java.util.List;

public class ImageBytesShareCreator extends BytesShareCreator {
    public List<ListItems.CommonItem> items;
    public String imagePath;
    public boolean compressed;

    /**
     * Wraps the single item in a new list, so the rest of the class only deals with lists.
     */
    public ImageBytesShareCreator(ListItems.CommonItem item, String imagePath, boolean compressed) {
        List<ListItems.CommonItem> items = new ArrayList<>();
        items.add(item);
        this.items = items;
        this.imagePath = imagePath;
        this.compressed = compressed;
    }

    public ImageBytesShareCreator(List<ListItems.CommonItem> items, String imagePath, boolean compressed) {
        this.items = items;
        this.imagePath = imagePath;
        this.compressed = compressed;
    }

    @Override
    public void init(int type, ShareListener<byte[]> listener) {
        super.init(type, listener);

        // share type 2 is Weixin
        if (ShareEntryUtils.isNotEmpty(imagePath)) {
            new CachedThumbnailTask().execute();
        } else if (getShareType() == 2 &&
                compressed &&
                WxShareHelper.canShareItems(items)) {
            // The result arrives later through BytesCallback, not as a return value.
            ShareThumbHelper.createThumbnailAsync(items, new BytesCallback());
        } else {
            new DecodeTask().execute();
        }
    }

    private void notifyBytesFailure(boolean withStatus) {
        fail(withStatus);
    }

    private void notifyBytesResult(byte[] bytes) {
        notifySuccess(bytes);
    }

    private void notifyBytesError(boolean withStatus) {
        fail(withStatus);
    }

    private void notifyDecodeError(boolean withStatus) {
        fail(withStatus);
    }

    private void notifyBytesSuccess(byte[] bytes) {
        notifySuccess(bytes);
    }

    private void notifyCacheError(boolean withStatus) {
        fail(withStatus);
    }

    private void notifyDecodeSuccess(byte[] bytes) {
        notifySuccess(bytes);
    }

    public class CachedThumbnailTask extends AsyncJob<byte[]> {
        @Override
        public byte[] doInBackground(TaskRunner.TaskContext context) {
            // The helper takes no arguments, so the bytes do not depend on items or imagePath.
            return ShareThumbHelper.thumbnailForPassword();
        }

        @Override
        public void onPostExecute(TaskRunner.TaskContext context, byte[] bytes) {
            // A null result is reported as a failure with status, and nothing is sent to
            // notifySuccess.
            if (bytes == null) {
                notifyCacheError(true);
                return;
            }

            notifyBytesSuccess(bytes);
        }
    }

    public class DecodeTask extends AsyncJob<byte[]> {

        @Override
        public byte[] doInBackground(TaskRunner.TaskContext context) {
            return ShareThumbHelper.createThumbnailBytesForItems(getItems());
        }

        @Override
        public void onPostExecute(TaskRunner.TaskContext context, byte[] bytes) {
            if (bytes == null) {
                notifyDecodeError(true);
                return;
            }

            notifyDecodeSuccess(bytes);
        }
    }

    public class BytesCallback implements ShareListHelper.ShareCallback {

        @Override
        public void onFailure(String imagePath1) {
            notifyBytesError(true);
        }

        @Override
        public void onSuccess(byte[] bytes) {
            // A success call can still carry null bytes, so it is checked the same way as the
            // other two paths.
            if (bytes == null) {
                notifyBytesFailure(true);
                return;
            }

            notifyBytesResult(bytes);
        }
    }

    private int getShareType() {
        return type;
    }

    private List<ListItems.CommonItem> getItems() {
        return items;
    }
}
