package com.qq.qcloud.ocr.processor;

import com.qq.qcloud.channel.model.search.ImageSearchResult;

/**
 * Face search step of the OCR pipeline; its Result carries the error of the remote search, or the
 * images found.
 */
public class FaceProcessor {

    /**
     * Searches the user's images for the faces in the image at the path; blocks the calling thread
     * until the remote search answers, so it must run off the main thread.
     */
    public Result search(String imagePath) {
        return new FaceProcessorRemoteHelper().searchImage(imagePath, null);
    }

    public static class Result {
        public final int errorCode;
        public final String errorMessage;
        public ImageSearchResult searchResult;

        public Result(int errorCode, String errorMessage) {
            this.errorCode = errorCode;
            this.errorMessage = errorMessage;
        }
    }
}
