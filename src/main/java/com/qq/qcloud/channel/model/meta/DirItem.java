/*
 * Holds one directory's metadata (keys, names, times, status, counts, permissions and extension
 * info) and carries it by Parcel or by Java serialization. writeToParcel and the Parcel
 * constructor share one order that differs from the declaration order, so the two must be edited
 * together. Permissions and extension info travel as nested Parcelables.
 */
package com.qq.qcloud.channel.model.meta;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class DirItem implements Parcelable, Serializable {
	private static final long serialVersionUID = 4216204698670735596L;
	public String mDirKey;
	public String mDirName;
	public long mDirCtime;
	public long mDirMtime;
	public long mDirAttr;
	public String mDirId;
	public boolean mHasBeenDeleted;
	public int mAuthLevel;
	public String mPdirKey;
	public long mDirStatus;
	public long mDiffVersion;
	public String mDirIcon;
	public PermitFlag mDirPermit;
	public DirExtInfo mDirExtInfo;
	public long mOpRetcode;
	public String mBatchId;
	public String mPdirName;
	/**
	 * mLocalId is not written to the parcel, so an instance rebuilt from a Parcel has 0 here.
	 */
	public long mLocalId;
	public long mDirCount;
	public long mFileCount;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mDirKey);
		dest.writeString(mDirName);
		dest.writeLong(mDirCtime);
		dest.writeLong(mDirMtime);
		dest.writeString(mPdirKey);
		dest.writeLong(mDirStatus);
		dest.writeLong(mDiffVersion);
		dest.writeLong(mDirAttr);
		dest.writeString(mDirId);
		// The boolean is sent as one byte, 1 or 0, and is read back as true for any nonzero byte.
		dest.writeByte(mHasBeenDeleted ? (byte) 1 : (byte) 0);
		dest.writeString(mDirIcon);
		dest.writeParcelable(mDirPermit, 0);
		dest.writeParcelable(mDirExtInfo, 0);
		dest.writeLong(mOpRetcode);
		dest.writeString(mBatchId);
		dest.writeString(mPdirName);
		dest.writeLong(mDirCount);
		dest.writeLong(mFileCount);
		// mAuthLevel is declared early but written last, after the counts, and the constructor
		// also reads it last.
		dest.writeInt(mAuthLevel);
	}

	public static final Creator<DirItem> CREATOR = new Creator<DirItem>() {
		public DirItem createFromParcel(Parcel in) {
			return new DirItem(in);
		}

		public DirItem[] newArray(int size) {
			return new DirItem[size];
		}
	};

	public DirItem() {
	}

	public DirItem(Parcel in) {
		mDirKey = in.readString();
		mDirName = in.readString();
		mDirCtime = in.readLong();
		mDirMtime = in.readLong();
		mPdirKey = in.readString();
		mDirStatus = in.readLong();
		mDiffVersion = in.readLong();
		mDirAttr = in.readLong();
		mDirId = in.readString();
		mHasBeenDeleted = in.readByte() != 0;
		mDirIcon = in.readString();
		// Each nested object is read with its own class's loader so that its CREATOR can be found;
		// a null written by writeParcelable reads back as null.
		mDirPermit = in.readParcelable(PermitFlag.class.getClassLoader());
		mDirExtInfo = in.readParcelable(DirExtInfo.class.getClassLoader());
		mOpRetcode = in.readLong();
		mBatchId = in.readString();
		mPdirName = in.readString();
		mDirCount = in.readLong();
		mFileCount = in.readLong();
		mAuthLevel = in.readInt();
	}

}
