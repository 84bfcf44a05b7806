/*
 * Builds share content held by a ShareBuilderBase off the main thread and hands it to the share
 * listener. init first passes type and listener to the base class. It then starts an AsyncJob
 * whose background step calls build() on the holder and whose post-execute step reports the holder
 * with notifySuccess.
 */
package com.qq.qcloud.share.creator;

import com.qq.qcloud.utils.AsyncJob;

import app.share.builder.ShareBuilderBase;

import app.share4.ObjectShareCreator;
import app.share4.ShareListener;

import task.TaskRunner;

public class BitmapShareCreator extends ObjectShareCreator {

    public ShareBuilderBase bitmapHolder;

    public BitmapShareCreator(ShareBuilderBase bitmapHolder) {
        this.bitmapHolder = bitmapHolder;
    }

    @Override
    public void init(int type, ShareListener<ShareBuilderBase> listener) {
        // Runs before the job is started, so the notify calls in onPostExecute always come after
        // the base init.
        super.init(type, listener);

        AsyncJob.execute(new AsyncJob<ShareBuilderBase>() {
            @Override
            public ShareBuilderBase doInBackground(TaskRunner.TaskContext context) {
                // A null holder skips build and ends in failDefault. A non-null holder is
                // reported even when build produced nothing.
                if (getBitmapHolder() != null) {
                    getBitmapHolder().build();
                }
                return getBitmapHolder();
            }

            @Override
            public void onPostExecute(TaskRunner.TaskContext context, ShareBuilderBase holder) {
                // The base post-execute handling runs before the result is reported to the
                // listener.
                super.onPostExecute(context, holder);
                if (getBitmapHolder() == null) {
                    notifyEmpty();
                    return;
                }

                notifyBitmap(getBitmapHolder());
            }
        });
    }

    private ShareBuilderBase getBitmapHolder() {
        return bitmapHolder;
    }

    private void notifyEmpty() {
        failDefault();
    }

    private void notifyBitmap(ShareBuilderBase bitmapHolder) {
        notifySuccess(bitmapHolder);
    }
}
