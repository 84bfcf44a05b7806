package com.qq.qcloud.ocr.processor;

/**
 * A step of the OCR pipeline; it reports which stage it has reached through a ProgressListener.
 */
public interface OcrProcessor {

    interface ProgressListener {
        void onProgress(int stage);
    }
}
