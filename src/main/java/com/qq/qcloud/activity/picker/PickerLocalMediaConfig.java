/*
 * Holds the picker's option flags and carries them across intent extras and saved state as a
 * Parcelable. writeToParcel packs the twelve flags into one SparseBooleanArray under keys 1 to 12,
 * and CREATOR reads the same keys back, using a default per key when a key is absent. Both methods
 * must keep the same key for each flag, and a new flag needs a key added in both.
 */
package com.qq.qcloud.activity.picker;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseBooleanArray;

/**
 * A dataholder
 * 
 */
public class PickerLocalMediaConfig implements Parcelable {


    public boolean showAll = false; // 是否启动优先显示未备份

    public boolean hideUploadBox = false; // 在编辑的时候是否隐藏上传框

    public boolean supportHd = true; // 是否支持高清选项

    public boolean supportHistory = true; // 是否支持历史照片模式

    public boolean includeVideo = true; // 是否列出视频

    public boolean excludeAutoBackup = true; // 不显示自动备份目录

    public boolean isShowCloud = true; //是否显示上传到云端
    public boolean isSetClickSpot = true;  // 是否显示打点
    public boolean canPreview = true; // 是否能预览照片
    public boolean showVideoQuality = false; // 是否显示视频的画质选择
    public boolean fromUpload = false; //是否在上传中
    public boolean checkEntry = false; // 提示是否区分入口（备份入口或普通入口）

    /**
     * The defaults given to get apply only when a key is missing; writeToParcel always writes all
     * twelve keys, so a round trip restores every flag exactly as written.
     */
    public static final Creator<PickerLocalMediaConfig> CREATOR = new Creator<PickerLocalMediaConfig>() {

        @Override
        public PickerLocalMediaConfig createFromParcel(Parcel parcel) {
            // Reads the single array written by writeToParcel; the whole config occupies that one
            // parcel entry.
            SparseBooleanArray array = parcel.readSparseBooleanArray();
            PickerLocalMediaConfig config = new PickerLocalMediaConfig();
            config.showAll = array.get(1, false);
            config.hideUploadBox = array.get(2, false);
            config.supportHd = array.get(3, true);
            config.supportHistory = array.get(4, true);
            config.includeVideo = array.get(5, true);
            config.excludeAutoBackup = array.get(6, true);
            config.isShowCloud = array.get(7, true);
            config.isSetClickSpot = array.get(8, true);
            config.canPreview = array.get(9, true);
            config.showVideoQuality = array.get(10, true);
            config.fromUpload = array.get(11, true);
            config.checkEntry = array.get(12, false);
            return config;
        }

        @Override
        public PickerLocalMediaConfig[] newArray(int size) {
            return new PickerLocalMediaConfig[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so the contents mask is zero.
        return 0;
    }
    
    @Override
    public String toString() {
        return "PickerLocalMediaConfig: ShowAll = " + this.showAll + " HideUploadBox = " + this.hideUploadBox + " SupportHd = " + this.supportHd
                + " SupportHistory = " + this.supportHistory + " IncludeVideo = " + this.includeVideo + " ExcludeAutoBackup = " + this.excludeAutoBackup
                + " IsShowCloud = " + this.isShowCloud + " IsSetClickSpot = " + this.isSetClickSpot + " CanPreview = " + this.canPreview
                + " ShowVideoQuality = " + this.showVideoQuality + " FromUpload = " + this.fromUpload;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The 7 is only an initial capacity; the array grows to hold all twelve keys.
        SparseBooleanArray array = new SparseBooleanArray(7);
        array.put(1, showAll);
        array.put(2, hideUploadBox);
        array.put(3, supportHd);
        array.put(4, supportHistory);
        array.put(5, includeVideo);
        array.put(6, excludeAutoBackup);
        array.put(7, isShowCloud);
        array.put(8, isSetClickSpot);
        array.put(9, canPreview);
        array.put(10, showVideoQuality);
        array.put(11, fromUpload);
        array.put(12, checkEntry);

        // Writing one array keeps the parcel layout independent of the field order: each flag is
        // found by its key, not by position.
        parcel.writeSparseBooleanArray(array);
    }
}
