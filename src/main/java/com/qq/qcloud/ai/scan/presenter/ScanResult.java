/*
 * Holds one scanned page: the raw, corrected and enhanced image paths, the remote URLs, a filter
 * id, eight corner coordinates, a checked flag and an optional in-memory bitmap. fromProto and
 * toProto convert it to and from the VelneliaClient proto item, Parcelable carries it between
 * activities, and newCachePaths names fresh output files. The proto mapping omits
 * enhancedLocalPath, sourceType and checked, and neither the proto nor the parcel carries the
 * bitmap. writeToParcel and the Parcel constructor must list the fields in the same order.
 */
package com.qq.qcloud.ai.scan.presenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.core.util.Pair;

import com.qq.qcloud.proto.VelneliaClient;
import com.qq.qcloud.utils.LogUtils;
import com.qq.qcloud.utils.StorageUtils;

import java.io.File;

/**
 * 扫描完成的结果
 */
public class ScanResult implements Parcelable {

    public String filterId;

    // 矫正后图片绝对路径
    public String scannedLocalPath;
    // 增强后图片绝对路径
    public String enhancedLocalPath;
    public String scannedUrl;

    // 原图绝对路径
    public String rawLocalPath;
    // 用户从哪里选择的图片
    public int sourceType;
    public String rawUrl;

    /**
     * These are four x,y pairs ordered top-left, top-right, lower-right, lower-left at indices 0
     * to 7, as fromProto and toProto map them.
     */
    public float[] corners;

    public boolean checked;

    /**
     * The bitmap is not written to the parcel or the proto, so it is lost on either round trip.
     */
    public Bitmap bitmap;

    public Bitmap getBitmap() {
        // A recycled bitmap is reported as null, so callers get null rather than a bitmap that can
        // no longer be drawn.
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /**
     * Both file names share one millisecond timestamp: a time of 1000 gives "1000.png" and
     * "1000_enhance.jpg" in the scan directory. Two calls in the same millisecond return the same
     * pair.
     */
    public static Pair<String, String> newCachePaths(Context context) {
        File dir = new File(StorageUtils.getDirPath("scan"));
        long time = System.currentTimeMillis();
        File scannedFile = new File(dir, time + ".png");
        File enhancedFile = new File(dir, time + "_enhance.jpg");
        return new Pair<>(scannedFile.getAbsolutePath(), enhancedFile.getAbsolutePath());
    }

    public static ScanResult fromProto(VelneliaClient.ScanDocumentItemLocal protoResult) {

        // Null input gives null. The result has sourceType forced to 0 and enhancedLocalPath left
        // null, since the proto carries neither.
        if (protoResult == null) {
            return null;
        }

        ScanResult result = new ScanResult();

        result.rawLocalPath = protoResult.raw_local_path.b();

        result.sourceType = 0;

        result.scannedLocalPath = protoResult.scanned_local_path.b();

        result.rawUrl = protoResult.raw_url.b();

        result.scannedUrl = protoResult.scanned_url.b();

        result.filterId = protoResult.info.filter_id.b();

        // Corner fields are copied from the proto in the order described at the corners field.
        result.corners = new float[8];
        result.corners[0] = protoResult.info.top_letf_x.b();
        result.corners[1] = protoResult.info.top_letf_y.b();
        result.corners[2] = protoResult.info.top_right_x.b();
        result.corners[3] = protoResult.info.top_right_y.b();
        result.corners[4] = protoResult.info.lower_right_x.b();
        result.corners[5] = protoResult.info.lower_right_y.b();
        result.corners[6] = protoResult.info.lower_letf_x.b();
        result.corners[7] = protoResult.info.lower_letf_y.b();

        return result;
    }

    /**
     * Null gives null. Empty strings leave their proto fields unset, and corners are written only
     * when the array exists. When it exists it needs at least 8 entries, since indices 0 to 7 are
     * read. An info record is attached even when it holds nothing.
     */
    public static VelneliaClient.ScanDocumentItemLocal toProto(ScanResult result) {
        if (result == null) {
            return null;
        }
        VelneliaClient.ScanDocumentItemLocal protoResult = new VelneliaClient.ScanDocumentItemLocal();
        if (!TextUtils.isEmpty(result.rawLocalPath)) {
            protoResult.raw_local_path.d(result.rawLocalPath);
        }
        if (!TextUtils.isEmpty(result.rawUrl)) {
            protoResult.raw_url.d(result.rawUrl);
        }
        if (!TextUtils.isEmpty(result.scannedLocalPath)) {
            protoResult.scanned_local_path.d(result.scannedLocalPath);
        }
        if (!TextUtils.isEmpty(result.scannedUrl)) {
            protoResult.scanned_url.d(result.scannedUrl);
        }
        VelneliaClient.ScanDocumentItemInfo info = new VelneliaClient.ScanDocumentItemInfo();
        if (!TextUtils.isEmpty(result.filterId)) {
            info.filter_id.d(result.filterId);
        }
        if (result.corners != null) {
            info.top_letf_x.d(result.corners[0]);
            info.top_letf_y.d(result.corners[1]);
            info.top_right_x.d(result.corners[2]);
            info.top_right_y.d(result.corners[3]);
            info.lower_right_x.d(result.corners[4]);
            info.lower_right_y.d(result.corners[5]);
            info.lower_letf_x.d(result.corners[6]);
            info.lower_letf_y.d(result.corners[7]);
        }
        protoResult.info.set(info);
        return protoResult;
    }

    public String getFilterId() {
        return filterId;
    }

    /**
     * The fallback is 1 when filterId is empty or not a number: "3" returns 3, while "abc" is
     * logged and returns 1.
     */
    public int getFilterIdInt() {
        if (!TextUtils.isEmpty(filterId)) {
            try {
                return Integer.parseInt(filterId);
            } catch (NumberFormatException e) {
                LogUtils.logError("ScanResult", e.getMessage());
            }
        }
        return 1;
    }

    public float[] getCorners() {
        return corners;
    }

    public String getEnhancedLocalPath() {
        return enhancedLocalPath;
    }

    public String getScannedLocalPath() {
        return scannedLocalPath;
    }

    public String getScannedUrl() {
        return scannedUrl;
    }

    public String getRawLocalPath() {
        return rawLocalPath;
    }

    public int getSourceType() {
        return sourceType;
    }

    public String getRawUrl() {
        return rawUrl;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setFilterId(String filterId) {
        this.filterId = filterId;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setCorners(float[] corners) {
        this.corners = corners;
    }

    public void setEnhancedLocalPath(String enhancedLocalPath) {
        this.enhancedLocalPath = enhancedLocalPath;
    }

    public void setScannedLocalPath(String scannedLocalPath) {
        this.scannedLocalPath = scannedLocalPath;
    }

    /**
     * The path and its source type are set together, so one is never updated without the other
     * through this setter.
     */
    public void setRawLocalPath(String rawLocalPath, int sourceType) {
        this.rawLocalPath = rawLocalPath;
        this.sourceType = sourceType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.scannedLocalPath);
        dest.writeString(this.enhancedLocalPath);
        dest.writeString(this.scannedUrl);
        dest.writeString(this.rawLocalPath);
        dest.writeInt(this.sourceType);
        dest.writeString(this.rawUrl);
        dest.writeString(this.filterId);
        dest.writeFloatArray(this.corners);
        dest.writeByte(this.checked ? (byte) 1 : (byte) 0);
    }

    public ScanResult() {
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null) {
            return false;
        }
        if (o instanceof ScanResult) {
            ScanResult that = (ScanResult) o;
            return this.rawLocalPath.equals(that.rawLocalPath);
        }
        return false;
    }

    /**
     * Fields are read in exactly the order writeToParcel writes them; a mismatch would shift every
     * later value.
     */
    public ScanResult(Parcel in) {
        this.scannedLocalPath = in.readString();
        this.enhancedLocalPath = in.readString();
        this.scannedUrl = in.readString();
        this.rawLocalPath = in.readString();
        this.sourceType = in.readInt();
        this.rawUrl = in.readString();
        this.filterId = in.readString();
        this.corners = in.createFloatArray();
        this.checked = in.readByte() != 0;
    }

    /**
     * getParcelableExtra in ScanOcrActivity rebuilds the scan through this creator.
     */
    public static final Creator<ScanResult> CREATOR = new Creator<ScanResult>() {
        @Override
        public ScanResult createFromParcel(Parcel source) {
            return new ScanResult(source);
        }

        @Override
        public ScanResult[] newArray(int size) {
            return new ScanResult[size];
        }
    };
}
