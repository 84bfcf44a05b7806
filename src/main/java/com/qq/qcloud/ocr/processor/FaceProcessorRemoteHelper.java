/*
 * Runs a face image search as two blocking remote steps: it asks FileSystemServiceHelper for a
 * search key for the image path, then for results under that key, and turns the outcome into a
 * FaceProcessor.Result. Each request is answered by a receiver that writes into this helper's
 * fields and then calls notifyWaiters. Meanwhile the calling thread sleeps in awaitResponse, so
 * the two steps run strictly in order and share the same error, key and result fields.
 */
package com.qq.qcloud.ocr.processor;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.qq.qcloud.channel.model.search.ImageSearchResult;
import com.qq.qcloud.utils.WeakResultReceiver;
import com.qq.qcloud.utils.LogUtil;

import app.action.FileSystemServiceHelper;

public class FaceProcessorRemoteHelper {

    private int errorCode;
    private String errorMessage;
    private ImageSearchResult searchResult;
    private String searchKey;
    private boolean resultReady;

    /**
     * Reports progress 1 before the key request and 2 before the result request. A nonzero error
     * code from the key step skips the second request. An empty key with no error yields an empty
     * ImageSearchResult, and so does a second step that fails or returns nothing.
     */
    FaceProcessor.Result searchImage(String imagePath,OcrProcessor.ProgressListener resultReceiver) {
        // A null or empty path is rejected before any progress is reported.
        if (TextUtils.isEmpty(imagePath)) {
            throw new IllegalArgumentException("face ocr image path can not be null!");
        }
        if (resultReceiver != null) {
            resultReceiver.onProgress(1);
        }
        FileSystemServiceHelper.getSearchKey(imagePath, new SearchKeyReceiver(this, null));
        // A flag records a reply that lands before this thread waits; an interrupt ends the wait
        // early, leaving stale fields.
        awaitResponse();
        FaceProcessor.Result  result;
        if (errorCode != 0) {
            result = new FaceProcessor.Result(errorCode, errorMessage);
        }else if(!TextUtils.isEmpty(searchKey)){
            if (resultReceiver != null) {
                resultReceiver.onProgress(2);
            }
            FileSystemServiceHelper.getSearchResult("", 100, searchKey, new SearchResultReceiver(this, null));
            awaitResponse();
            // When the second reply failed, its error code and message end up in this result.
            result = new FaceProcessor.Result(errorCode, errorMessage);
            if(searchResult != null){
                // The key is handed back to the caller in the nextToken field of the returned
                // search result.
                searchResult.nextToken = searchKey;
                result.searchResult = searchResult;
            }else{
                result.searchResult = new ImageSearchResult();
            }
        }else{
            result = new FaceProcessor.Result(errorCode, errorMessage);
            result.searchResult = new ImageSearchResult();
        }
        return result;
    }

    // Blocks until one of the receivers calls notifyWaiters.
    private void awaitResponse() {
        synchronized (this) {
            try {
                while (!resultReady) {
                    wait();
                }
            } catch (InterruptedException e) {
                LogUtil.error("FaceProcessorRemote", e.getMessage(), e);
            }
            // Clearing the flag while still holding the lock makes the next awaitResponse wait for
            // a new reply instead of returning on this one.
            resultReady = false;
        }
    }

    /**
     * Takes the same monitor that awaitResponse waits on, so setting the flag and notifying cannot
     * fall between its check of the flag and its wait.
     */
    private static void notifyWaiters(FaceProcessorRemoteHelper helper) {
        synchronized (helper) {
            helper.resultReady = true;
            helper.notifyAll();
        }
    }

    private static class SearchResultReceiver extends WeakResultReceiver<FaceProcessorRemoteHelper> {
        public SearchResultReceiver(FaceProcessorRemoteHelper helper,Handler handler) {
            super(helper, handler);
        }

        @Override
        public void deliverResult(FaceProcessorRemoteHelper helper, int resultCode, Bundle resultData) {
            // Result code 0 means success and carries the ImageSearchResult parcelable under the
            // RESULT key. Any other code carries an error code and message, which searchImage
            // copies into its result.
            if (resultCode == 0) {
                helper.searchResult = (ImageSearchResult) resultData.getParcelable("com.qq.qcloud.extra.RESULT");
            } else {
                helper.errorCode = resultData.getInt("com.qq.qcloud.extra.ERROR_CODE");
                helper.errorMessage = resultData.getString("com.qq.qcloud.extra.ERROR_MSG");
            }
            notifyWaiters(helper);
        }
    }

    private static class SearchKeyReceiver extends WeakResultReceiver<FaceProcessorRemoteHelper> {
        public SearchKeyReceiver(FaceProcessorRemoteHelper helper,Handler handler) {
            super(helper, handler);
        }

        @Override
        public void deliverResult(FaceProcessorRemoteHelper helper, int resultCode, Bundle resultData) {
            // On success only the key string is stored and errorCode is left as it was, which lets
            // searchImage go on to the second request.
            if (resultCode == 0) {
                helper.searchKey = resultData.getString("com.qq.qcloud.extra.RESULT");
            } else {
                helper.errorCode = resultData.getInt("com.qq.qcloud.extra.ERROR_CODE");
                helper.errorMessage = resultData.getString("com.qq.qcloud.extra.ERROR_MSG");
            }
            notifyWaiters(helper);
        }
    }
}
