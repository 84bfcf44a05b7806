/*
 * Immutable key and score pair that can be passed between processes as a Parcelable. writeToParcel
 * and the Parcel constructor must handle the fields in the same order, the string key and then the
 * float score, or the values read back will be misaligned.
 */
package com.qq.qcloud.cleanup.similarity.score;

import android.os.Parcel;
import android.os.Parcelable;

public final class ScoreResult implements Parcelable {

    public final String key;
    public final float score;
    public ScoreResult(final String key, final float score) {
        super();
        this.key = key;
        this.score = score;
    }
    
    @Override
    public int describeContents() {
        return 0;
    }
    
    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(key);
        dest.writeFloat(score);
    }
    
    /**
     * Used by CREATOR; it reads in exactly the order that writeToParcel wrote.
     */
    public ScoreResult(final Parcel parcel) {
        key = parcel.readString();
        score = parcel.readFloat();
    }
    
    public static final Parcelable.Creator<ScoreResult> CREATOR = new Parcelable.Creator<ScoreResult>() {

        @Override
        public ScoreResult createFromParcel(final Parcel source) {
            return new ScoreResult(source);
        }

        @Override
        public ScoreResult[] newArray(final int size) {
            return new ScoreResult[size];
        }
        
    };
    
}
