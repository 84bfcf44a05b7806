/*
 * Carries a directory's extra facts between components as a Parcelable and through Java
 * serialization. Only four fields cross a Parcel, in the order ownerUin, groupOwnerUin,
 * ownerNickName, mFlagAlbum; lastModifyTime is not written, so a copy rebuilt from a Parcel has it
 * at 0.
 */
package com.qq.qcloud.channel.model.meta;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * Extra facts about a directory: who owns it, which group owner it belongs to, and whether it is
 * an album (mFlagAlbum 1).
 */
public class DirExtInfo implements Parcelable, Serializable {
	/**
	 * Kept fixed so Java serialization accepts copies serialized earlier under this layout.
	 */
	private static final long serialVersionUID = 1L;
	public long ownerUin;
	public long groupOwnerUin;
	public String ownerNickName;
	public long lastModifyTime;
	public long mFlagAlbum;

	public DirExtInfo() {
	}

	protected DirExtInfo(Parcel in) {
		ownerUin = in.readLong();
		groupOwnerUin = in.readLong();
		ownerNickName = in.readString();
		mFlagAlbum = in.readLong();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(ownerUin);
		dest.writeLong(groupOwnerUin);
		dest.writeString(ownerNickName);
		dest.writeLong(mFlagAlbum);
	}

	public static final Creator<DirExtInfo> CREATOR = new Creator<DirExtInfo>() {
		public DirExtInfo createFromParcel(Parcel in) {
			return new DirExtInfo(in);
		}

		public DirExtInfo[] newArray(int size) {
			return new DirExtInfo[size];
		}
	};
}
