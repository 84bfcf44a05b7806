/*
 * Produces thumbnail bytes for sharing: init registers with the base creator, then a background
 * AsyncJob asks ShareThumbHelper for bytes from the stored kind, file name and extra, and
 * onPostExecute hands that array to notifySuccess.
 */
package com.qq.qcloud.share.creator;

import com.qq.qcloud.utils.AsyncJob;

import app.share4.BytesShareCreator;
import app.share4.ShareListener;
import app.share5.ShareThumbHelper;
import task.TaskRunner;

public class ImageBytesTask extends BytesShareCreator {

    public String fileName;
    public int kind;
    public String extra;

    /**
     * Delegates with a null file name, so ShareThumbHelper gets only kind and extra to work from.
     */
    public ImageBytesTask(int kind, String extra) {
        this(kind, null, extra);
    }

    public ImageBytesTask(int kind, String fileName, String extra) {
        this.kind = kind;
        this.fileName = fileName;
        this.extra = extra;
    }

    @Override
    public void init(int sid, final ShareListener<byte[]> sl) {
        // The base creator receives sid and the listener before the job starts, since the later
        // notifySuccess reports through it.
        super.init(sid, sl);
        AsyncJob.execute(new AsyncJob<byte[]>() {
            @Override
            public byte[] doInBackground(TaskRunner.TaskContext tc) {
                return ShareThumbHelper.createThumbnailBytesForType(kind, fileName, extra, -1);
            }

            @Override
            public void onPostExecute(TaskRunner.TaskContext tc, byte[] bytes) {
                super.onPostExecute(tc, bytes);
                notifySuccess(bytes);
            }
        });

    }
}
