/*
 * Holds a file's extended metadata: the device and app that produced it, location, image size,
 * music info, group and upload details, and document flags. Gson fills the annotated fields from
 * the JSON keys named in their annotations, and fields without @SerializedName are matched by
 * their Java names. The object also travels by Parcel, where writeToParcel and the Parcel
 * constructor must keep one field order, and by Java serialization.
 */
package com.qq.qcloud.channel.model.meta;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FileExtInfo implements Parcelable, Serializable {
	/**
	 * A fixed serialVersionUID keeps instances serialized earlier readable after compatible field
	 * changes; changing the value makes those instances fail to deserialize.
	 */
	private static final long serialVersionUID = 8984000336026116802L;
	@SerializedName("dev_mac")
	public String mDevMac;
	@SerializedName("dev_show_type")
	public long mDevShowType;
	@SerializedName("dev_type")
	public String mDevType;
	@SerializedName("dev_name")
	public String mDevName;
	@SerializedName("dev_os")
	public String mDevOs;
	@SerializedName("app_name")
	public String mAppName;
	@SerializedName("dev_lat")
	public double mDevLat;
	@SerializedName("dev_lon")
	public double mDevLon;
	@SerializedName("take_dev_type")
	public String mTakeDevType;
	@SerializedName("org_note")
	public String mOrgNote;
	@SerializedName("backup_flag")
	public boolean mBackupFlag;
	@SerializedName("thumb_url")
	public String mThumbUrl;
	@SerializedName("ext_status")
	public long mExtStatus;
	@SerializedName("take_time")
	public long mTakeTime;
	@SerializedName("longitude")
	public double mLongitude;
	@SerializedName("latitude")
	public double mLatitude;
	@SerializedName("group_id")
	public long mGroupId;
	@SerializedName("from_source")
	public long mFromSource;
	@SerializedName("org_file_size")
	public long mOrgFileSize;
	@SerializedName("org_file_sha")
	public String mOrgFileSha;
	@SerializedName("width")
	public int mWidth;
	@SerializedName("height")
	public int mHeight;
	@SerializedName("singer")
	public String mSinger;
	@SerializedName("album")
	public String mAlbum;
	/**
	 * These four music fields have no annotation, so Gson uses the field names themselves as keys;
	 * they are parcelled right after mAlbum.
	 */
	public String mSingerName;
	public String mSingerLogo;
	public String mMusicAlbum;
	public String mMusicAlbumLogo;
	@SerializedName("long_time")
	public long mLongTime;
	@SerializedName("event_id")
	public String mEventId; 
	@SerializedName("velnelia_host")
	public String mVelneliaHost; 
	@SerializedName("velnelia_port")
	public long mVelneliaPort;
	@SerializedName("can_accel")
	public boolean mCanAccel;
	@SerializedName("tplink_key")
	public long mTplinkKey;

	@SerializedName("batch_id")
	public String batchId;
	@SerializedName("number")
	public int peerIndex;
	@SerializedName("total_num")
	public int totalNum;
	@SerializedName("upload_uin")
	public long uploadUin;
	@SerializedName("upload_nickname")
	public String uploadNickName;
	/**
	 * shareTime has no annotation and is mapped by its field name; the same holds for groupKey and
	 * the document fields below.
	 */
	public long shareTime;
	/**
	 * groupOwnerUin reads the JSON key album_owner_uin, so a JSON key named groupOwnerUin is
	 * ignored.
	 */
	@SerializedName("album_owner_uin")
	public long groupOwnerUin;
	public String groupKey;
	public boolean isTencentDoc;
	public String tencentDocId;
	/**
	 * tencentDocType starts at -1 so that a default-built object can be told apart from type 0;
	 * the value is parcelled as an int.
	 */
	public int tencentDocType=-1;
	public String tencentDocTitle;
	public boolean tencentDocIsCreator;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mDevMac);
		dest.writeLong(mDevShowType);
		dest.writeString(mDevType);
		dest.writeString(mDevName);
		dest.writeString(mDevOs);
		dest.writeString(mAppName);
		dest.writeDouble(mDevLat);
		dest.writeDouble(mDevLon);
		dest.writeString(mTakeDevType);
		dest.writeString(mOrgNote);
		// mBackupFlag and mCanAccel are each sent as one byte, 1 or 0, and read back as true for
		// any nonzero byte.
		dest.writeByte(mBackupFlag ? (byte) 1 : (byte) 0);
		dest.writeString(mThumbUrl);
		dest.writeLong(mExtStatus);
		dest.writeLong(mTakeTime);
		// mLongitude is written before mLatitude, the reverse of their declaration order, and the
		// constructor reads them in the same reversed order.
		dest.writeDouble(mLongitude);
		dest.writeDouble(mLatitude);
		dest.writeLong(mGroupId);
		dest.writeLong(mFromSource);
		dest.writeLong(mOrgFileSize);
		dest.writeString(mOrgFileSha);
		dest.writeInt(mWidth);
		dest.writeInt(mHeight);
		dest.writeString(mSinger);
		dest.writeString(mAlbum);
		dest.writeString(mSingerName);
		dest.writeString(mSingerLogo);
		dest.writeString(mMusicAlbum);
		dest.writeString(mMusicAlbumLogo);
		dest.writeLong(mLongTime);
		dest.writeString(mEventId);
		dest.writeString(mVelneliaHost);
		dest.writeLong(mVelneliaPort);
		dest.writeByte(mCanAccel ? (byte) 1 : (byte) 0);
		dest.writeLong(mTplinkKey);
		dest.writeString(batchId);
		dest.writeInt(peerIndex);
		dest.writeInt(totalNum);
		dest.writeLong(uploadUin);
		dest.writeString(uploadNickName);
		dest.writeLong(shareTime);
		dest.writeLong(groupOwnerUin);
		dest.writeString(groupKey);
		dest.writeInt(isTencentDoc ? 1 : 0);
		dest.writeString(tencentDocId);
		dest.writeInt(tencentDocType);
		dest.writeString(tencentDocTitle);
		dest.writeInt(tencentDocIsCreator?1:0);
	}

	public static final Creator<FileExtInfo> CREATOR = new Creator<FileExtInfo>() {
		public FileExtInfo createFromParcel(Parcel in) {
			return new FileExtInfo(in);
		}

		public FileExtInfo[] newArray(int size) {
			return new FileExtInfo[size];
		}
	};

	public FileExtInfo() {
	}

	/**
	 * Reads the fields in writeToParcel's order; a read of the wrong width or type at any point
	 * shifts every field after it.
	 */
	public FileExtInfo(Parcel in) {
		mDevMac = in.readString();
		mDevShowType = in.readLong();
		mDevType = in.readString();
		mDevName = in.readString();
		mDevOs = in.readString();
		mAppName = in.readString();
		mDevLat = in.readDouble();
		mDevLon = in.readDouble();
		mTakeDevType = in.readString();
		mOrgNote = in.readString();
		mBackupFlag = in.readByte() != 0;
		mThumbUrl = in.readString();
		mExtStatus = in.readLong();
		mTakeTime = in.readLong();
		mLongitude = in.readDouble();
		mLatitude = in.readDouble();
		mGroupId = in.readLong();
		mFromSource = in.readLong();
		mOrgFileSize = in.readLong();
		mOrgFileSha = in.readString();
		mWidth = in.readInt();
		mHeight = in.readInt();
		mSinger = in.readString();
		mAlbum = in.readString();
		mSingerName = in.readString();
		mSingerLogo = in.readString();
		mMusicAlbum = in.readString();
		mMusicAlbumLogo = in.readString();
		mLongTime = in.readLong();
		mEventId = in.readString();
		mVelneliaHost = in.readString();
		mVelneliaPort = in.readLong(); 
		mCanAccel = in.readByte() != 0; 
		mTplinkKey = in.readLong();
		batchId = in.readString();
		peerIndex = in.readInt();
		totalNum = in.readInt();
		uploadUin = in.readLong();
		uploadNickName = in.readString();
		shareTime = in.readLong();
		groupOwnerUin = in.readLong();
		groupKey = in.readString();
		isTencentDoc = in.readByte() != 0;
		tencentDocId = in.readString();
		tencentDocType = in.readInt();
		tencentDocTitle = in.readString();
		tencentDocIsCreator =  in.readByte()!=0;
	}

}
