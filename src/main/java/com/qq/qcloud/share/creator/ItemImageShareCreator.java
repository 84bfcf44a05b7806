/*
 * Picks a local image path to go with a share of list items. init chooses by the selection: a
 * fixed folder icon when sharing a directory, a default icon for a single kind-7 item, and
 * otherwise a thumbnail path from FileIconHelper or an image loaded asynchronously through
 * ImageRequest. Loaded images come back through ImageLoadCallback, which reports the file path, a
 * non-retryable error or progress.
 */
package com.qq.qcloud.share.creator;

import android.text.TextUtils;

import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.helper.FileIconHelper;
import com.qq.qcloud.image.ImageSpec;
import com.qq.qcloud.share.ShareException;
import com.qq.qcloud.utils.ListItemUtils;
import app.image4.ImageRequest;
import app.share4.ShareListener;
import app.share4.TextShareCreator;
import filelist.ListItemConverter;

import java.util.List;

// 获取分享用的图片地址，仅处理类型0和1
public class ItemImageShareCreator extends TextShareCreator {
    public List<ListItems.CommonItem> items;
    public boolean sharingDirectory;
    public ImageRequest.LoadListener imageCallback;

    public ItemImageShareCreator(List<ListItems.CommonItem> items, boolean sharingDirectory) {
        this.items = items;
        this.sharingDirectory = sharingDirectory;
        imageCallback = new ImageLoadCallback();
    }

    @Override
    public void init(int type, ShareListener<String> callback) {
        super.init(type, callback);
        // Any other type, or a null or empty list, returns without reporting anything.
        if (type != 0 && type != 1) {
            return;
        }
        if (items == null || items.size() <= 0) {
            return;
        }
        // The checks below look at the whole list, but only this first item is ever loaded as an
        // image.
        final ListItems.CommonItem item = items.get(0);
        if (sharingDirectory) {// 分享目录，使用文件夹图标
            notifySuccess(FileIconHelper.getSharePasswordIconPath());
        } else if (ListItemUtils.isSingleOfKind7(items)) {// 使用默认缩略图
            notifySuccess(FileIconHelper.getShareFilesSmallIconPath());
        } else if (ListItemUtils.isSingleFileItem(items)) {
            // For a single item the kind picks the outcome. Kind 6 loads only if its note URL is
            // usable, kind 2 always loads, and kind 4 loads only with playable content. Every
            // other kind uses the thumbnail path.
            if (ListItemUtils.isSingleOfKind(items, 6)) {
                if (hasNoteUrl((ListItems.NoteItem) item)) {
                    loadImage(item, type);
                } else {
                    notifySuccess(FileIconHelper.getThumbnailPath(items));
                }
            } else if (ListItemUtils.isSingleOfKind(items, 2)) {
                loadImage(item, type);
            } else if (ListItemUtils.isSingleOfKind(items, 4)) {
                if (ListItemConverter.hasPlayableContent(item)) {
                    loadImage(item, type);
                } else {
                    notifySuccess(FileIconHelper.getThumbnailPath(items));
                }
            } else {
                notifySuccess(FileIconHelper.getThumbnailPath(items));
            }
        } else if (ListItemUtils.allKind2Or4(items) || ListItemUtils.firstKindIs2Or4(items)) {
            if (ListItemConverter.hasPlayableContent(item)) {
                loadImage(item, type);
            } else {
                notifySuccess(FileIconHelper.getThumbnailPath(items));
            }
        } else {
            notifySuccess(FileIconHelper.getThumbnailPath(items));
        }
    }

    /**
     * The share type is set as the request tag, and results are delivered on the main thread.
     */
    public final void loadImage(ListItems.CommonItem item, int type) {
        ImageRequest.fromItem(item, ImageSpec.MIDDLE)
                .setTag(type)
                .setCallbackOnMain(true)
                .loadFileAsync(imageCallback);
    }

    public final boolean hasNoteUrl(ListItems.NoteItem item) {
        if (item == null) {
            return false;
        }
        return !TextUtils.isEmpty(item.url) && !TextUtils.equals(item.url, "http://") && !TextUtils.equals(item.url, "https://");
    }

    public class ImageLoadCallback implements ImageRequest.LoadListener {
        @Override
        public void onFailure(ImageRequest request, ImageRequest.LoadResult result) {
            notifyError(new ShareException("can not get image path", -17), false);
        }

        @Override
        public void onSuccess(ImageRequest request, ImageRequest.LoadResult result) {
            String localPath = request.getFile().getAbsolutePath();
            notifySuccess(localPath);
        }

        /**
         * Cancellation reports nothing, so the share callback gets neither a success nor an error.
         */
        @Override
        public void onCancelled(ImageRequest request) {

        }

        @Override
        public void onProgress(ImageRequest request, float fraction) {
            setProgressFraction(fraction);
        }
    }
}
