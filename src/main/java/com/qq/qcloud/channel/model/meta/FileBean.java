package com.qq.qcloud.channel.model.meta;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * A file of the cloud disk as the channel reports it: its id, name, parent directory, times,
 * size, digests, status and type, plus its extra facts in mExtInfo. mLocalId is the row id of the
 * file in the local database and is not sent through a Parcel.
 */
public class FileBean implements Parcelable, Serializable {
	private static final long serialVersionUID = 1L;
	public String mFileId;
	public String mFileName;
	public String mPdirKey;
	public String mPdirName;
	public long mFileCtime;
	public long mFileMtime;
	public long mFileSize;
	public String mFileSha;
	public String mFfileMd5;
	public int mFileStatus;
	public int mFileType;
	public long mFileVersion;
	public long mDiffVersion;
	public long mStarTime;
	public long mLocalId;
	public FileExtInfo mExtInfo;

	public FileBean() {
	}

	protected FileBean(Parcel in) {
		mFileId = in.readString();
		mFileName = in.readString();
		mPdirKey = in.readString();
		mPdirName = in.readString();
		mFileCtime = in.readLong();
		mFileMtime = in.readLong();
		mFileSize = in.readLong();
		mFileSha = in.readString();
		mFfileMd5 = in.readString();
		mFileStatus = in.readInt();
		mFileType = in.readInt();
		mFileVersion = in.readLong();
		mDiffVersion = in.readLong();
		mStarTime = in.readLong();
		mExtInfo = in.readParcelable(FileExtInfo.class.getClassLoader());
	}

	public int getStatus() {
		return mFileStatus;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mFileId);
		dest.writeString(mFileName);
		dest.writeString(mPdirKey);
		dest.writeString(mPdirName);
		dest.writeLong(mFileCtime);
		dest.writeLong(mFileMtime);
		dest.writeLong(mFileSize);
		dest.writeString(mFileSha);
		dest.writeString(mFfileMd5);
		dest.writeInt(mFileStatus);
		dest.writeInt(mFileType);
		dest.writeLong(mFileVersion);
		dest.writeLong(mDiffVersion);
		dest.writeLong(mStarTime);
		dest.writeParcelable(mExtInfo, flags);
	}

	public static final Creator<FileBean> CREATOR = new Creator<FileBean>() {
		public FileBean createFromParcel(Parcel in) {
			return new FileBean(in);
		}

		public FileBean[] newArray(int size) {
			return new FileBean[size];
		}
	};

	/** This file as a list item, the way the file lists show it. */
	public com.qq.qcloud.adapter.ListItems.CommonItem toCommonItem() {
		return filelist.ListItemConverter.convertFileBean(this);
	}
}
