package com.qq.qcloud.frw.content;

import com.qq.qcloud.adapter.ImageLoader2;
import com.qq.qcloud.utils.ThumbnailUtils;

/**
 * Makes the thumbnail of an uploading file: the image at the source path is scaled down into the
 * thumbnail path.
 */
class ThumbnailLoaderCallback implements ImageLoader2.Fetcher {

    ThumbnailLoaderCallback(AddFileComponent component) {
    }

    @Override
    public boolean fetch(String source, String path) {
        return ThumbnailUtils.saveScreenSizedThumbnail(source, path);
    }
}
