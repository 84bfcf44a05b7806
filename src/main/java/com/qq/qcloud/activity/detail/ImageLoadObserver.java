/*
 * Receives load callbacks for a gallery page's thumbnail and hands completion, failure and
 * progress to CompleteRunnable, FailRunnable and ProgressRunnable. Each of these is posted to the
 * UI thread because it touches views. The fragment, holder and item are kept so the runnables can
 * reach the page state; start and cancel events are ignored.
 */
package com.qq.qcloud.activity.detail;

import com.qq.qcloud.adapter.ListItems.CommonItem;

import corona.graffito.image.Image;
import corona.graffito.load.LoadObserver;
import corona.graffito.source.DataFrom;
import corona.graffito.source.DataUnit;
import app.thread.ThreadUtil2;

public class ImageLoadObserver implements LoadObserver {

    public final ViewImageGalleryItemFragment fragment;
    public final ViewImageGalleryItemFragment.ImageHolder holder;
    public final CommonItem item;

    public ImageLoadObserver(ViewImageGalleryItemFragment fragment, ViewImageGalleryItemFragment.ImageHolder holder, CommonItem item) {
        this.fragment = fragment;
        this.holder = holder;
        this.item = item;
    }

    @Override
    public void onLoadStarted(long l, Object o) {

    }

    @Override
    public void onLoadCompleted(long taskId, Object from, Image<?> val, DataFrom dataFrom) {
        ThreadUtil2.runOnUiThread(new CompleteRunnable(this));
    }

    @Override
    public void onLoadCancelled(long l, Object o) {

    }

    @Override
    public void onLoadFailed(long taskId, Object from, Throwable t) {
        ThreadUtil2.runOnUiThread(new FailRunnable(this, from, t));
    }

    @Override
    public void onLoadProgress(long l, Object o, Object o2, float done, float total, DataUnit dataUnit) {
        // A new runnable is posted for every progress event, each holding its own done and total
        // pair.
        ThreadUtil2.runOnUiThread(new ProgressRunnable(this, done, total));
    }

}
