/*
 * Holds a quality score built from a model's per-level output array. computeScore turns the array
 * into a weighted mean and a standard deviation, and keeps both the raw values and copies rounded
 * to three decimals for the getters and toString. The whole object can be passed between
 * components as a Parcelable.
 */
package com.tencent.velnelia.ai.picker;

import android.os.Parcel;
import android.os.Parcelable;

public final class ImageScore implements Parcelable {

  public float weightedSum = 0;
  public float deviation = 0;

  public int level = 0;
  public float score = 0;
  public float error = 0;

  public ImageScore() {
  }

  public void setLevel(int level) {
    this.level = level;
  }

  // Weighted mean over 1-based levels, then the spread around that mean.
  public void computeScore(float[] modelOutput) {
    // A null array leaves every field as it was.
    if (modelOutput == null) {
      return;
    }

    for (int i = 0; i < modelOutput.length; ++i) {
      // On a fresh object, output {0.5, 0.5} gives 1*0.5 + 2*0.5 = 1.5.
      weightedSum += (i + 1) * modelOutput[i];
    }

    float variance = 0;
    // This loop must run after the first one finishes, because it reads the completed mean. For
    // {0.5, 0.5} with mean 1.5, each level adds 0.25*0.5, so the variance is 0.25 and the
    // deviation is 0.5.
    for (int i = 0; i < modelOutput.length; ++i) {
      variance += (i + 1 - weightedSum) * (i + 1 - weightedSum) * modelOutput[i];
    }
    deviation = (float) Math.sqrt(variance);
    score = round3(weightedSum);
    error = round3(deviation);
  }

  public static float round3(float f) {
    // Scales by 1000, rounds to the nearest integer and scales back: 1.23456 becomes 1234.56, then
    // 1235, then 1.235.
    return Math.round(f * 1000) / 1000f;
  }

  public float getLevel() {
    return level;
  }

  public float getWeightedSum() {
    return weightedSum;
  }

  public float getPrimaryScore() {
    return score;
  }

  public float getSecondaryScore() {
    return error;
  }

  @Override
  public String toString() {
    return score + "(+-" + error + ")";
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Fields are written positionally, so this order must match the reads in the Parcel
    // constructor below.
    dest.writeFloat(this.weightedSum);
    dest.writeFloat(this.deviation);
    dest.writeInt(this.level);
    dest.writeFloat(this.score);
    dest.writeFloat(this.error);
  }

  public ImageScore(Parcel in) {
    this.weightedSum = in.readFloat();
    this.deviation = in.readFloat();
    this.level = in.readInt();
    this.score = in.readFloat();
    this.error = in.readFloat();
  }

  public static final Creator<ImageScore> CREATOR = new Creator<ImageScore>() {
    public ImageScore createFromParcel(Parcel source) {
      return new ImageScore(source);
    }

    public ImageScore[] newArray(int size) {
      return new ImageScore[size];
    }
  };
}
