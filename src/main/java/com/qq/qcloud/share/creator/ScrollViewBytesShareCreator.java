/*
 * Converts the screenshot file from a ScrollViewShareCreator into thumbnail bytes. When the source
 * already has an image, that path is used directly. Otherwise the source is started with this type
 * and its progress and errors are forwarded. Its success path is then converted in a background
 * job.
 */
package com.qq.qcloud.share.creator;

import com.qq.qcloud.share.ShareException;
import com.qq.qcloud.utils.AsyncJob;
import app.share4.BytesShareCreator;
import app.share4.ShareListener;
import app.share5.ShareThumbHelper;
import task.TaskRunner;

// 图片缓存版（生成缩略图）
public class ScrollViewBytesShareCreator extends BytesShareCreator {
    public ScrollViewShareCreator source;

    public ScrollViewBytesShareCreator(ScrollViewShareCreator source) {
        this.source = source;
    }

    @Override
    public void init(int type, ShareListener<byte[]> callback) {
        super.init(type, callback);
        // Without a source, the creator reports nothing after init.
        if (source == null) {
            return;
        }
        if (source.isImageReady()) {
            shareEncodedImage(source.getCachedImagePath());
        } else {
            source.init(this.type, new ShareListener<String>() {
                @Override
                public void onProgress(long progress) {
                    setProgress(progress);
                }

                @Override
                public void onError(ShareException e, boolean allowRetry) {
                    notifyError(e, allowRetry);
                }

                @Override
                public void success(String path) {
                    shareEncodedImage(path);
                }
            });
        }
    }

    /**
     * A null path fails at once with the default error. Otherwise whatever bytes the thumbnail
     * helper returns are passed straight to notifySuccess.
     */
    public final void shareEncodedImage(final String path) {
        if (path == null) {
            failDefault();
            return;
        }
        AsyncJob.execute(new AsyncJob<byte[]>() {
            @Override
            public byte[] doInBackground(TaskRunner.TaskContext taskContext) {
                return ShareThumbHelper.createThumbnailBytesForPath(path);
            }

            @Override
            public void onPostExecute(TaskRunner.TaskContext taskContext, byte[] bytes) {
                super.onPostExecute(taskContext, bytes);
                notifySuccess(bytes);
            }
        });
    }
}
