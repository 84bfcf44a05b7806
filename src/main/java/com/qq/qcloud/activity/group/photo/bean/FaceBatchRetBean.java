/*
 * Holds the outcome of a batch operation on face groups (a result code, a message, a group, a
 * merged group and a list of face files) and carries it across Android Parcels. The Parcel
 * constructor rebuilds the fields in the same order writeToParcel writes them.
 */
package com.qq.qcloud.activity.group.photo.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class FaceBatchRetBean implements Parcelable {

    public FaceGroupBean group;
    public String message;
    public FaceGroupBean mergedGroup;
    public List<FaceFileBean> files;
    public int resultCode;

    public FaceBatchRetBean() {

    }

    public static final Creator<FaceBatchRetBean> CREATOR = new Creator<FaceBatchRetBean>() {
        @Override
        public FaceBatchRetBean createFromParcel(Parcel in) {
            return new FaceBatchRetBean(in);
        }

        @Override
        public FaceBatchRetBean[] newArray(int size) {
            return new FaceBatchRetBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is group, mergedGroup, files, resultCode, message. The Parcel constructor
        // reads in exactly this sequence, so a field added or moved here must be added or moved
        // there too, or every later field is read from the wrong bytes.
        dest.writeParcelable(this.group, flags);
        dest.writeParcelable(this.mergedGroup, flags);
        dest.writeTypedList(this.files);
        dest.writeInt(this.resultCode);
        dest.writeString(this.message);
    }

    public FaceBatchRetBean(Parcel in) {
        this.group = in.readParcelable(FaceGroupBean.class.getClassLoader());
        this.mergedGroup = in.readParcelable(FaceGroupBean.class.getClassLoader());
        this.files = in.createTypedArrayList(FaceFileBean.CREATOR);
        this.resultCode = in.readInt();
        this.message = in.readString();
    }
}
