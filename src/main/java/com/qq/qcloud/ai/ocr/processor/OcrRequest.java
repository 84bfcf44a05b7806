/*
 * Holds the input and state of one OCR job while OcrManager runs it. A request is either
 * file-based, carrying a FileItem, or path-based, carrying a local path. The constructor picks the
 * kind from whether the item is null and clears the other field. The two factories check their
 * input, copy the crop points and fill in the crop settings. The worker thread reads these fields,
 * LocalProcessor writes outputPath, and the cancel flag is volatile because cancelRequest sets it
 * from another thread.
 */
package com.qq.qcloud.ai.ocr.processor;

import android.text.TextUtils;

import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.ai.ocr.processor.OcrManager.OcrCallback;

import java.lang.ref.WeakReference;

public final class OcrRequest {
    public long requestId;
    public ListItems.FileItem fileItem;
    public String filePath;
    public boolean pathBased;

    public volatile boolean cancelled;
    /**
     * The factories make a private copy, so later changes to the caller's array do not alter the
     * crop; the getter returns this copy itself.
     */
    public float[] cropPoints;
    public int rotation;
    public boolean autoCrop;
    public boolean fixOrientation;
    public int type;
    /**
     * Null until LocalProcessor saves a processed image; while it is empty, OcrManager falls back
     * to filePath.
     */
    public String outputPath;
    /**
     * A weak reference, so a pending job does not keep its callback alive; getCallback returns
     * null once the callback is collected or when no reference was given.
     */
    public WeakReference<OcrCallback> callbackRef;

    public OcrRequest(long requestId, String filePath, ListItems.FileItem fileItem, WeakReference<OcrCallback> callbackRef) {
        this.callbackRef = callbackRef;
        this.requestId = requestId;
        // A null item makes the request path-based even when filePath is also null; the factories
        // rule that out by rejecting empty input.
        if (fileItem == null) {
            this.pathBased = true;
            this.filePath = filePath;
            this.fileItem = null;
        } else {
            this.pathBased = false;
            this.filePath = null;
            this.fileItem = fileItem;
        }
        this.cancelled = false;
    }

    public static OcrRequest createForFile(long requestId, ListItems.FileItem item, WeakReference<OcrCallback> callback,
                                           int type, float[] cropPoints, int rotation,
                                           boolean autoCrop, boolean fixOrientation) {
        if (item == null) {
            throw new IllegalArgumentException("fileItem should be no-null.");
        }
        // Null stays null; otherwise the points get a copy of the same length, so a caller that
        // reuses its array after enqueueing cannot change this request.
        float[] buffer = (cropPoints == null ? null : new float[cropPoints.length]);
        if (buffer != null) {
            System.arraycopy(cropPoints, 0, buffer, 0, cropPoints.length);
        }
        OcrRequest request = new OcrRequest(
                requestId,
                null, // File path.
                item,
                callback
        );
        request.type = type;
        request.cropPoints = buffer;
        request.rotation = rotation;
        request.autoCrop = autoCrop;
        request.fixOrientation = fixOrientation;
        return request;
    }

    public static OcrRequest createForPath(long requestId, String filePath, WeakReference<OcrCallback> callback,
                                           int type, float[] cropPoints, int rotation,
                                           boolean autoCrop, boolean fixOrientation) {
        // Rejects null and empty paths alike, since TextUtils.isEmpty treats both as empty.
        if (TextUtils.isEmpty(filePath)) {
            throw new IllegalArgumentException("filePath should be no-null.");
        }
        float[] buffer = (cropPoints == null ? null : new float[cropPoints.length]);
        if (buffer != null) {
            System.arraycopy(cropPoints, 0, buffer, 0, cropPoints.length);
        }
        OcrRequest request = new OcrRequest(
                requestId,
                filePath,
                null, // File item.
                callback
        );
        request.type = type;
        request.cropPoints = buffer;
        request.rotation = rotation;
        request.autoCrop = autoCrop;
        request.fixOrientation = fixOrientation;
        return request;
    }

    public float[] getCropPoints() {
        return cropPoints;
    }

    public ListItems.FileItem getFileItem() {
        return fileItem;
    }

    public String getFilePath() {
        return filePath;
    }

    public boolean isAutoCrop() {
        return autoCrop;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public boolean isPathBased() {
        return pathBased;
    }

    public OcrCallback getCallback() {
        return callbackRef == null ? null : callbackRef.get();
    }

    public int getType() {
        return type;
    }

    public String getOutputPath() {
        return outputPath;
    }

    public int getRotation() {
        return rotation;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    public void setOutputPath(String outputPath) {
        this.outputPath = outputPath;
    }

    public boolean isFixOrientation() {
        return fixOrientation;
    }
}
