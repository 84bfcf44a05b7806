/*
 * Turns a cloud listing entry (ListItems.CommonItem) into bindable row state for a file or folder.
 * The CommonItem constructor copies the type and key, subscribes refresh to the entry's changes
 * and runs it once. refresh reads the id, newest timestamp, name, owner data and thumbnail, then
 * builds the subtitle. The row can leave the screen as a Parcelable, whose reader mirrors
 * writeToParcel field by field and ends by re-running refresh, or as the flat Serializable
 * FileModelGson built by toGson.
 */
package com.qq.qcloud.viewmodel.group;

import app.boot.ThumbnailUrlResolver;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.adapter.ListItems.AudioItem;
import com.qq.qcloud.adapter.ListItems.CommonItem;
import com.qq.qcloud.adapter.ListItems.DirItem;
import com.qq.qcloud.adapter.ListItems.DocumentItem;
import com.qq.qcloud.adapter.ListItems.FileItem;
import com.qq.qcloud.adapter.ListItems.ImageItem;
import com.qq.qcloud.adapter.ListItems.VideoItem;
import com.qq.qcloud.channel.model.meta.DirExtInfo;
import com.qq.qcloud.channel.model.meta.FileExtInfo;
import com.qq.qcloud.utils.DateUtils;
import com.tencent.weiyun.lite.utils.UIHelper;

import java.io.Serializable;

public class FileModelItem extends BaseModelItem {
    /**
     * Source for every refresh and for toGson, which both dereference it, so it must be set before
     * either runs.
     */
    public ListItems.CommonItem commonItem;

    public long fileId;
    public String cloudKey;
    public int fileType;
    public long fileMtime;
    /**
     * Filled only by the video branch of refresh.
     */
    public ObservableField<String> durTime = new ObservableField<>();
    public ObservableBoolean isVideo = new ObservableBoolean(false);
    public String thumbUrl;
    public String ownerNickName;
    public long ownerUin;
    public long groupOwnerUin;
    public String pdirKey;
    public ObservableBoolean isDownloaded = new ObservableBoolean(false);

    /**
     * Flat Serializable copy of a row; mInfo carries the subtitle text and mTencentDocType the
     * entry's doc type.
     */
    public static class FileModelGson implements Serializable {
        /**
         * A fixed value keeps stored snapshots readable after compatible changes to the class.
         */
        private static final long serialVersionUID = -292280145244826577L;
        public int mIndex;
        public long mFileId;
        public String mCloudKey;
        public int mFileType;
        public long mFileMtime;
        public String mThumbUrl;
        public String mOwnerName;
        public long mOwnerUin;
        public long mGroupOwnerUin;
        public String mPdirKey;
        public int mTencentDocType;
        public String mInfo;
        public String mName;
        public boolean mIsVideo;
        public String mDurTime;
        public boolean mIsDownloaded;
        public boolean mChecked;

        public FileModelGson(int index, long FileId, String CloudKey, int FileType, long FileMtime,
                             String ThumbUrl, String OwnerName, long OwnerUin, long GroupOwnerUin, String PdirKey,
                             int TencentDocType, String Info, String Name, boolean IsVideo,
                             String DurTime, boolean IsDownloaded, boolean Checked) {
            mIndex = index;
            mFileId = FileId;
            mCloudKey = CloudKey;
            mFileType = FileType;
            mFileMtime = FileMtime;
            mThumbUrl = ThumbUrl;
            mOwnerName = OwnerName;
            mOwnerUin = OwnerUin;
            mGroupOwnerUin = GroupOwnerUin;
            mPdirKey = PdirKey;
            mTencentDocType = TencentDocType;
            mInfo = Info;
            mName = Name;
            mIsVideo = IsVideo;
            mDurTime = DurTime;
            mIsDownloaded = IsDownloaded;
            mChecked = Checked;
        }
    }

    /**
     * Leaves commonItem null, so refresh and toGson cannot be called until it is assigned.
     */
    public FileModelItem() {
    }

    public FileModelItem(ListItems.CommonItem item) {
        super();
        this.commonItem = item;
        this.fileType = item.type;
        this.cloudKey = item.getCloudKey();
        // Any change to the entry re-runs refresh; the method reference keeps this model reachable
        // for as long as the entry holds its observers.
        item.addObserver(this::refresh);
        refresh();
    }

    /**
     * Re-derives the display fields from commonItem. isDir is tested first, and each branch casts
     * to the matching ListItems subclass. If no test matches, itemType and the owner fields keep
     * their earlier values.
     */
    @Override
    public void refresh() {
        fileId = commonItem.id;
        // Takes the later of the two times; for example, modify 100 and create 200 yields 200.
        fileMtime = commonItem.modifyTime > commonItem.createTime ? commonItem.modifyTime : commonItem.createTime;
        name.set(commonItem.getName());
        pdirKey = commonItem.getPdirKey();
        if (commonItem.isDir()) {
            // Folders use itemType 1; applyFileExtInfo sets 2 for every file kind.
            this.itemType = 1;
            DirExtInfo extInfo = ((ListItems.DirItem) commonItem).dirExtInfo;
            ownerNickName = extInfo.ownerNickName;
            ownerUin = extInfo.ownerUin;
            groupOwnerUin = extInfo.groupOwnerUin;
        } else if (commonItem.isImage()) {
            applyFileExtInfo((ListItems.ImageItem) commonItem);
        } else if (commonItem.isVideo()) {
            ListItems.VideoItem item = (ListItems.VideoItem) commonItem;
            durTime.set(item.getDurationText());
            isVideo.set(true);
            applyFileExtInfo(item);
        } else if (commonItem.isAudio()) {
            applyFileExtInfo((ListItems.AudioItem) commonItem);
        } else if (commonItem.isDocument()) {
            applyFileExtInfo((ListItems.DocumentItem) commonItem);
        } else if (commonItem.isFile()) {
            applyFileExtInfo((ListItems.FileItem) commonItem);
        }
        // The subtitle is the localized modify-time text, then the owner nickname, then a fixed
        // suffix resource, in that order.
        String timeStr = DateUtils.formatShortDate(fileMtime);
        String owner = VelneliaApplication.getInstance().getString(R.string.file_modify_time, timeStr);
        owner += ownerNickName + VelneliaApplication.getInstance().getString(R.string.share_group_title_name);
        subtitle.set(owner);
        isDownloaded.set(commonItem.isDownloaded());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * commonItem must be set, or getDocType throws; the no-argument constructor leaves it
     * null.
     */
    public FileModelGson toGson(int index) {
        // index becomes mIndex, and the current subtitle is stored as mInfo.
        return new FileModelGson(index, fileId, cloudKey, fileType, fileMtime,
                thumbUrl, ownerNickName, ownerUin, groupOwnerUin, pdirKey,
                commonItem.getDocType(), subtitle.get(), name.get(), isVideo.get(),
                durTime.get(), isDownloaded.get(), checked.get());
    }

    /**
     * Owner fields come from the uploader's nickname and uin, while groupOwnerUin comes from the
     * group. The thumbnail URL is resolved at the MIDDLE size.
     */
    public void applyFileExtInfo(ListItems.FileItem item) {
        this.itemType = 2;
        FileExtInfo extInfo = item.extInfo;
        groupOwnerUin = extInfo.groupOwnerUin;
        thumbUrl = ThumbnailUrlResolver.getItemThumbUrl(item, UIHelper.ThumbnailSpec.MIDDLE);
        ownerNickName = extInfo.uploadNickName;
        ownerUin = extInfo.uploadUin;
    }

    public void onViewClick(View v) {

    }

    /**
     * The field order here is a contract with the Parcel constructor; changing one side without
     * the other misreads every later field. Booleans go out as bytes 1 or 0; checked and selected
     * are not written.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(itemType);
        dest.writeString(subtitle.get());
        dest.writeLong(fileId);
        dest.writeString(cloudKey);
        dest.writeInt(fileType);
        dest.writeString(name.get());
        dest.writeLong(fileMtime);
        dest.writeString(durTime.get());
        dest.writeByte((byte) (isVideo.get() ? 1 : 0));
        dest.writeString(thumbUrl);
        dest.writeString(ownerNickName);
        dest.writeLong(ownerUin);
        dest.writeLong(groupOwnerUin);
        dest.writeString(pdirKey);
        // The source entry travels as a nested Parcelable, so the reader can rebuild it and
        // refresh from it.
        dest.writeParcelable(commonItem, flags);
        dest.writeByte((byte) (isDownloaded.get() ? 1 : 0));
    }

    /**
     * Reads in the same order as writeToParcel. The closing refresh then overwrites most of the
     * values just read with ones derived from commonItem; cloudKey and fileType keep their
     * parcelled values. Unlike the CommonItem constructor, it registers no observer.
     */
    public FileModelItem(Parcel in) {
        itemType = in.readInt();
        subtitle.set(in.readString());
        fileId = in.readLong();
        cloudKey = in.readString();
        fileType = in.readInt();
        name.set(in.readString());
        fileMtime = in.readLong();
        durTime.set(in.readString());
        // Only the byte 1 reads as true; any other value gives false.
        isVideo.set(in.readByte() == 1);
        thumbUrl = in.readString();
        ownerNickName = in.readString();
        ownerUin = in.readLong();
        groupOwnerUin = in.readLong();
        pdirKey = in.readString();
        commonItem = (ListItems.CommonItem) in.readParcelable(ListItems.CommonItem.class.getClassLoader());
        isDownloaded.set(in.readByte() == 1);
        refresh();
    }

    /**
     * Android uses this creator to rebuild rows from a Parcel and to size arrays of them.
     */
    public static final Parcelable.Creator<FileModelItem> CREATOR = new Parcelable.Creator<FileModelItem>() {
        @Override
        public FileModelItem createFromParcel(Parcel in) {
            return new FileModelItem(in);
        }

        @Override
        public FileModelItem[] newArray(int size) {
            return new FileModelItem[size];
        }
    };
}
