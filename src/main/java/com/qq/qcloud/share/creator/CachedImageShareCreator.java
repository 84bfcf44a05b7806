/*
 * Turns an image path from an ImageSaveShareCreator into thumbnail bytes for sharing. init reuses
 * the source's result when the source is already done; otherwise it starts the source with this
 * creator's type and forwards its progress and errors. The byte conversion therefore runs only
 * after a path arrives. It runs in a background job, and the outcome is reported from the job's
 * post-execute step.
 */
package com.qq.qcloud.share.creator;

import com.qq.qcloud.R;
import com.qq.qcloud.share.ShareException;
import com.qq.qcloud.utils.AsyncJob;
import app.share4.BytesShareCreator;
import app.share4.ShareListener;
import app.share5.ShareThumbHelper;
import task.TaskRunner;

// 图片缓存版（生成缩略图）
public class CachedImageShareCreator extends BytesShareCreator {
    /**
     * A null source makes init return right after super.init, so this class then reports nothing
     * at all.
     */
    public ImageSaveShareCreator source;

    public CachedImageShareCreator(ImageSaveShareCreator source) {
        this.source = source;
    }

    @Override
    public void init(int type, ShareListener<byte[]> callback) {
        super.init(type, callback);
        if (source == null) {
            return;
        }
        // Reusing a finished source avoids running its save work a second time.
        if (source.isDone()) {
            convertAndShare(source.getResultPath());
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
                    convertAndShare(path);
                }
            });
        }
    }

    /**
     * A null path fails with the default error before any background work starts. A null thumbnail
     * result is reported as a retryable conversion error with code -10.
     */
    public final void convertAndShare(final String path) {
        if (path == null) {
            failDefault();
            return;
        }
        // 转为bytes
        AsyncJob.execute(new AsyncJob<byte[]>() {
            @Override
            public byte[] doInBackground(TaskRunner.TaskContext taskContext) {
                return ShareThumbHelper.createThumbnailBytesForPath(path);
            }

            @Override
            public void onPostExecute(TaskRunner.TaskContext taskContext, byte[] bytes) {
                super.onPostExecute(taskContext, bytes);
                if (bytes == null) {
                    notifyError(new ShareException("normal error", -10, R.string.convert_image_failed), true);
                } else {
                    notifySuccess(bytes);
                }
            }
        });
    }
}
