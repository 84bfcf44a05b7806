/*
 * Carries a picture's metadata between Android components as a Parcelable. The Parcel constructor
 * and writeToParcel move all thirteen fields in one order: nine strings, takenTime as a long,
 * latitude and longitude as doubles, then size as a long; both must change together.
 */
package com.qq.qcloud.channel.model.meta;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What a picture's metadata says: the camera settings as text, where and when it was taken, its
 * dimension and size. cloudKey names the picture.
 */
public class PictureDetailItem implements Parcelable {
	public String cloudKey;
	public String apertureValue;
	public String exposureTime;
	public String focalLength;
	public String iso;
	public String model;
	public String dimension;
	public String location;
	public String poiId;
	public long takenTime;
	/**
	 * Plain doubles, so a picture with no position and one taken at 0,0 both read as 0.0.
	 */
	public double latitude;
	public double longitude;
	public long size;

	public PictureDetailItem() {
	}

	protected PictureDetailItem(Parcel in) {
		cloudKey = in.readString();
		apertureValue = in.readString();
		exposureTime = in.readString();
		focalLength = in.readString();
		iso = in.readString();
		model = in.readString();
		dimension = in.readString();
		location = in.readString();
		poiId = in.readString();
		takenTime = in.readLong();
		// Latitude is read before longitude, as written; swapping the two reads would exchange the
		// coordinates without any error.
		latitude = in.readDouble();
		longitude = in.readDouble();
		size = in.readLong();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(cloudKey);
		dest.writeString(apertureValue);
		dest.writeString(exposureTime);
		dest.writeString(focalLength);
		dest.writeString(iso);
		dest.writeString(model);
		dest.writeString(dimension);
		dest.writeString(location);
		dest.writeString(poiId);
		dest.writeLong(takenTime);
		dest.writeDouble(latitude);
		dest.writeDouble(longitude);
		dest.writeLong(size);
	}

	/**
	 * Android finds this field by name to rebuild items from a Parcel.
	 */
	public static final Creator<PictureDetailItem> CREATOR = new Creator<PictureDetailItem>() {
		public PictureDetailItem createFromParcel(Parcel in) {
			return new PictureDetailItem(in);
		}

		public PictureDetailItem[] newArray(int size) {
			return new PictureDetailItem[size];
		}
	};
}
