/*
 * Turns an image file into image-search results in two blocking round trips to
 * FileSystemServiceHelper: first a search key for the file, then the results for that key.
 * recognize runs on the caller's thread and parks in waitForResult after each request. The two
 * static receivers write the outcome into the public fields and wake it through notifyWaiters. The
 * resultReady flag, guarded by the instance monitor, pairs each notify with one wait, so every
 * request must be followed by exactly one wait. RemoteProcessor builds a new helper for each call,
 * so the fields start empty each time.
 */
package com.qq.qcloud.ai.ocr.processor;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.qq.qcloud.ai.ocr.processor.OcrManager.OcrCallback;
import com.qq.qcloud.ai.ocr.processor.RemoteProcessor.OcrResult;
import com.qq.qcloud.channel.model.search.ImageSearchResult;
import com.qq.qcloud.utils.LogUtils;
import com.qq.qcloud.utils.WeakResultReceiver;

import app.action.FileSystemServiceHelper;

public class FaceProcessorRemoteHelper {
    public String searchKey;
    /**
     * Stays 0 unless a receiver saw a non-zero result code; recognize checks it after the key step
     * and copies it into each OcrResult it returns.
     */
    public int errorCode;
    public String errorMsg;
    public ImageSearchResult searchResult;
    /**
     * Set by notifyWaiters and cleared by waitForResult, so a result delivered before the wait
     * starts is not lost.
     */
    private boolean resultReady;

    public OcrResult recognize(String imageFilePath, OcrCallback callback) {

        if (TextUtils.isEmpty(imageFilePath)) {
            // An empty or null path is treated as a caller error and thrown, not returned as an
            // OcrResult.
            throw new IllegalArgumentException("face ocr image path can not be null!");
        }

        if (callback != null) {
            // Stage 1 is reported before the key request and stage 2 before the result request, so
            // the callback can follow progress.
            callback.onStageChanged(1);
        }
        // The receiver holds this helper through WeakResultReceiver and fills either searchKey or
        // the error fields before it wakes the wait below.
        FileSystemServiceHelper.getSearchKey(imageFilePath, new SearchKeyReceiver(this, null));
        waitForResult();
        if (errorCode != 0) {
            return new OcrResult(errorCode, errorMsg);
        }
        // A successful call that yields no key ends with errorCode 0 and an empty
        // ImageSearchResult, so callers see a success with no hits rather than null data.
        if (TextUtils.isEmpty(searchKey)) {
            OcrResult ocr = new OcrResult(errorCode, errorMsg);
            ocr.data = new ImageSearchResult();
            return ocr;
        }
        if (callback != null) {
            callback.onStageChanged(2);
        }
        // Asks for up to 100 results for the key, with an empty string as the first argument.
        FileSystemServiceHelper.getSearchResult("", 100, searchKey, new SearchResultReceiver(this, null));
        waitForResult();
        OcrResult result = new OcrResult(errorCode, errorMsg);
        if (searchResult != null) {
            // The search key is copied into nextToken of the returned result.
            searchResult.nextToken = searchKey;
            result.data = searchResult;
        } else {
            // A missing parcelable still yields non-null data, together with whatever errorCode
            // the second receiver set.
            result.data = new ImageSearchResult();
        }
        return result;
    }

    // Blocks until one of the receivers calls notifyWaiters().
    public final void waitForResult() {
        // A flag records a notify that arrives before wait() starts, and is consumed here. An
        // interrupt is only logged, and the method returns with whatever the fields hold.
        synchronized (this) {
            try {
                while (!resultReady) {
                    this.wait();
                }
            } catch (InterruptedException e) {
                LogUtils.logErrorThrowable("FaceProcessorRemote", e.getMessage(), e);
            }
            resultReady = false;
        }
    }

    public void notifyWaiters() {
        synchronized (this) {
            resultReady = true;
            this.notifyAll();
        }
    }

    public static class SearchKeyReceiver extends WeakResultReceiver<FaceProcessorRemoteHelper> {
        public SearchKeyReceiver(FaceProcessorRemoteHelper obj, Handler handler) {
            super(obj, handler);
        }

        @Override
        public void deliverResult(FaceProcessorRemoteHelper obj, int resultCode, Bundle resultData) {
            if (resultCode == 0) {
                obj.searchKey = resultData.getString("com.qq.qcloud.extra.RESULT");
            } else {
                obj.errorCode = resultData.getInt("com.qq.qcloud.extra.ERROR_CODE");
                obj.errorMsg = resultData.getString("com.qq.qcloud.extra.ERROR_MSG");
            }
            // Runs after the fields are written, so the thread woken in waitForResult reads them
            // after taking the same monitor.
            obj.notifyWaiters();
        }
    }

    public static class SearchResultReceiver extends WeakResultReceiver<FaceProcessorRemoteHelper> {
        public SearchResultReceiver(FaceProcessorRemoteHelper obj, Handler handler) {
            super(obj, handler);
        }

        @Override
        public void deliverResult(FaceProcessorRemoteHelper obj, int resultCode, Bundle resultData) {
            if (resultCode == 0) {
                // A missing entry leaves searchResult null, which recognize turns into an empty
                // result.
                obj.searchResult = (ImageSearchResult) resultData.getParcelable("com.qq.qcloud.extra.RESULT");
            } else {
                obj.errorCode = resultData.getInt("com.qq.qcloud.extra.ERROR_CODE");
                obj.errorMsg = resultData.getString("com.qq.qcloud.extra.ERROR_MSG");
            }
            obj.notifyWaiters();
        }
    }
}
