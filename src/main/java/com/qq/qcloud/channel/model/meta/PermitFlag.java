/*
 * Holds six permission switches for an item (rename, delete, share, hide, move in and move out)
 * and carries them by Parcel or by Java serialization. A new instance has all six set to false.
 */
package com.qq.qcloud.channel.model.meta;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class PermitFlag implements Parcelable, Serializable {
    private static final long serialVersionUID = 6345129001645024918L;
	public boolean mCanRename;
	public boolean mCanDelete;
	public boolean mCanShare;
	public boolean mCanHide;
	public boolean mCanMovein;
	public boolean mCanMoveout;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Each flag takes one byte, 1 or 0, in a fixed order that the Parcel constructor repeats;
		// inserting a flag into only one of the two methods shifts every flag after it.
		dest.writeByte(mCanRename ? (byte) 1 : (byte) 0);
		dest.writeByte(mCanDelete ? (byte) 1 : (byte) 0);
		dest.writeByte(mCanShare ? (byte) 1 : (byte) 0);
		dest.writeByte(mCanHide ? (byte) 1 : (byte) 0);
		dest.writeByte(mCanMovein ? (byte) 1 : (byte) 0);
		dest.writeByte(mCanMoveout ? (byte) 1 : (byte) 0);
	}

	public static final Creator<PermitFlag> CREATOR = new Creator<PermitFlag>() {
		public PermitFlag createFromParcel(Parcel in) {
			return new PermitFlag(in);
		}

		public PermitFlag[] newArray(int size) {
			return new PermitFlag[size];
		}
	};

	public PermitFlag() {
	}

	public PermitFlag(Parcel in) {
		mCanRename = in.readByte() != 0;
		mCanDelete = in.readByte() != 0;
		mCanShare = in.readByte() != 0;
		mCanHide = in.readByte() != 0;
		mCanMovein = in.readByte() != 0;
		mCanMoveout = in.readByte() != 0;
	}

}
