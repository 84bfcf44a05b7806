/*
 * Pairs a text label with an ImageScore so both can be passed together as one Parcelable.
 */
package com.tencent.velnelia.ai.picker;

import android.os.Parcel;
import android.os.Parcelable;

public final class RatingResult implements Parcelable {
  public final String label;
  public final ImageScore score;

  public RatingResult(final String label, final ImageScore score) {
    this.label = label;
    this.score = score;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(this.label);
    // The score is written together with its class name. Reading it back needs ImageScore's class
    // loader to find its CREATOR.
    dest.writeParcelable(this.score, flags);
  }

  public RatingResult(Parcel in) {
    this.label = in.readString();
    this.score = in.readParcelable(ImageScore.class.getClassLoader());
  }

  public static final Creator<RatingResult> CREATOR = new Creator<RatingResult>() {
    public RatingResult createFromParcel(Parcel source) {
      return new RatingResult(source);
    }

    public RatingResult[] newArray(int size) {
      return new RatingResult[size];
    }
  };
}
