/*
 * Rebuilds a FileInfo from a parcel. Each field is preceded by an int flag, checked by
 * FileInfo.notNull, and the value is read only when that check passes. Otherwise the field keeps
 * whatever new FileInfo() gave it. The reads must follow exactly the order and types the writer
 * used, since one extra or missing read shifts every later field.
 */
package com.qq.qcloud.api;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reads a FileInfo back in the order writeToParcel wrote it: each field after its 1/0 presence
 * flag.
 */
final class FileInfoCreator implements Parcelable.Creator<FileInfo> {

	@Override
	public FileInfo createFromParcel(Parcel in) {
		FileInfo info = new FileInfo();
		// The name goes through setName rather than being assigned directly like the other fields.
		if (FileInfo.notNull(in.readInt())) {
			info.setName(in.readString());
		}
		if (FileInfo.notNull(in.readInt())) {
			info.note = in.readString();
		}
		if (FileInfo.notNull(in.readInt())) {
			info.fileSize = in.readLong();
		}
		if (FileInfo.notNull(in.readInt())) {
			info.curSize = in.readLong();
		}
		if (FileInfo.notNull(in.readInt())) {
			info.createTime = in.readString();
		}
		if (FileInfo.notNull(in.readInt())) {
			info.modTime = in.readString();
		}
		if (FileInfo.notNull(in.readInt())) {
			info.cacheTime = in.readLong();
		}
		// Unlike the other fields, type is set to null outright when its flag says it is absent.
		info.type = FileInfo.notNull(in.readInt()) ? in.readString() : null;
		if (FileInfo.notNull(in.readInt())) {
			info.key = in.readString();
		}
		if (FileInfo.notNull(in.readInt())) {
			info.pdirKey = in.readString();
		}
		if (FileInfo.notNull(in.readInt())) {
			info.ppdirKey = in.readString();
		}
		if (FileInfo.notNull(in.readInt())) {
			info.sha = in.readString();
		}
		if (FileInfo.notNull(in.readInt())) {
			info.md5 = in.readString();
		}
		if (FileInfo.notNull(in.readInt())) {
			info.path = in.readString();
		}
		if (FileInfo.notNull(in.readInt())) {
			info.parentPath = in.readString();
		}
		if (FileInfo.notNull(in.readInt())) {
			info.pinyinName = in.readString();
		}
		if (FileInfo.notNull(in.readInt())) {
			// The flag is stored as an int: 1 reads as true, any other value as false.
			info.selected = in.readInt() == 1;
		}
		if (FileInfo.notNull(in.readInt())) {
			info.srcPath = in.readString();
		}
		if (FileInfo.notNull(in.readInt())) {
			info.fileVer = in.readLong();
		}
		return info;
	}

	@Override
	public FileInfo[] newArray(int size) {
		// Required by Parcelable.Creator for reading arrays; the slots start out null.
		return new FileInfo[size];
	}
}
