/*
 * Queues one DownloadManager2 request per url, each writing to the path at the same index, and
 * reports each result to the listener. A shared atomic counter starts at the number of urls. Each
 * finish or removal of a request reports a success or failure and counts one down. The callback
 * that brings the counter to zero calls onTaskFinish.
 */
package com.qq.qcloud.note.download;

import app.download.DownloadListener2;
import app.download.DownloadRequest;
import app.download.DownloadResponse;
import download.DownloadManager2;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Downloads a note's web images into files, one DownloadManager2 request each, and reports each
 * image and the end of the whole batch to its listener.
 */
public class NoteImageDownloader {

    public interface DownloadListener {
        void onDownloadSucceed(String httpUri, String localPath, boolean cacheInMemory);

        void onDownloadFailed(String httpUri, int error);

        /** Every image of the batch has succeeded or failed. */
        void onTaskFinish();
    }

    private final List<String> mUrls;
    private final List<String> mPaths;
    private final DownloadListener mListener;
    /**
     * Being atomic, two callbacks that decrement at the same moment never read the same value, so
     * exactly one of them reaches zero.
     */
    private final AtomicInteger mLeft;

    /**
     * @param urls  the web urls to fetch
     * @param paths for each url, the file it is written to
     */
    public NoteImageDownloader(List<String> urls, List<String> paths, DownloadListener listener) {
        // paths must hold at least as many entries as urls, since start() reads the path at each
        // url's index.
        mUrls = urls;
        mPaths = paths;
        mListener = listener;
        mLeft = new AtomicInteger(urls.size());
    }

    public void start() {
        // With no urls, no callback would ever count down, so the batch is finished at once.
        if (mUrls.isEmpty()) {
            mListener.onTaskFinish();
            return;
        }
        for (int i = 0; i < mUrls.size(); i++) {
            final String url = mUrls.get(i);
            final String path = mPaths.get(i);
            Map<String, String> businessData = new HashMap<>();
            businessData.put("report", "Velnelia-Report");
            DownloadRequest request = new DownloadRequest.RequestBuilder()
                    .setRequestKey(url)
                    .setUrl(url)
                    .setPaths(new String[]{path})
                    .setAutoResume(true)
                    .setRetryCount(0)
                    .setPriority(DownloadManager2.getInstance().getBufferSize())
                    .setBusinessData(businessData)
                    .setListener(new DownloadListener2() {
                        @Override
                        public void onProgress(DownloadRequest request, long total, float percent, long speed,
                                long preIpCost, long firstPkgCost) {
                        }

                        @Override
                        public void onFinish(DownloadRequest request, boolean result, DownloadResponse response) {
                            // A request reported as successful still counts as failed here if its
                            // file is missing. A null response gives error -1.
                            if (result && new File(path).exists()) {
                                mListener.onDownloadSucceed(url, path, false);
                            } else {
                                mListener.onDownloadFailed(url, response == null ? -1 : response.getCode());
                            }
                            finishOne();
                        }

                        @Override
                        public void onRemoved(DownloadRequest request) {
                            // A removed request counts as failed with error -1, so the batch can
                            // still finish.
                            mListener.onDownloadFailed(url, -1);
                            finishOne();
                        }
                    })
                    .build();
            DownloadManager2.getInstance().enqueue(request, true);
        }
    }

    private void finishOne() {
        if (mLeft.decrementAndGet() == 0) {
            mListener.onTaskFinish();
        }
    }
}
