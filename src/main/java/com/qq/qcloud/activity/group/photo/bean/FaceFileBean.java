/*
 * Carries a picture file together with one face found in it across Parcels, for example in intent
 * extras. The outer bean writes the file item and the face as nested Parcelables. The nested
 * FaceBean writes its values as primitives and one string. Each Parcel constructor reads them back
 * in the exact order they were written, so each writer and its reader must change together.
 */
package com.qq.qcloud.activity.group.photo.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.qq.qcloud.adapter.ListItems;

/**
 * 人脸所在的图片：图片文件和其中的人脸
 */
public class FaceFileBean implements Parcelable {
    public ListItems.FileItem fileItem;   // 图片文件
    public FaceBean face;                 // 人脸位置与所属分组

    /**
     * 一张人脸：所属人脸组、在图片中的位置和大小
     */
    public static class FaceBean implements Parcelable {
        public long groupId;
        public int x;
        public int y;
        public int width;
        public int height;
        public int left;
        public int top;
        public int right;
        public int bottom;
        public int confidence;
        public String feature;

        public FaceBean() {
        }

        /**
         * Only the group id is set; every other field keeps its default of 0 or null.
         */
        public FaceBean(long groupId) {
            this.groupId = groupId;
        }

        /**
         * Reads eleven values in the order writeToParcel writes them. Adding, removing or
         * reordering a field must change both methods together, or each later value is read from
         * the wrong position.
         */
        public FaceBean(Parcel in) {
            this.groupId = in.readLong();
            this.x = in.readInt();
            this.y = in.readInt();
            this.width = in.readInt();
            this.height = in.readInt();
            this.left = in.readInt();
            this.top = in.readInt();
            this.right = in.readInt();
            this.bottom = in.readInt();
            this.confidence = in.readInt();
            this.feature = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Read back in the same order by the Parcel constructor.
            dest.writeLong(this.groupId);
            dest.writeInt(this.x);
            dest.writeInt(this.y);
            dest.writeInt(this.width);
            dest.writeInt(this.height);
            dest.writeInt(this.left);
            dest.writeInt(this.top);
            dest.writeInt(this.right);
            dest.writeInt(this.bottom);
            dest.writeInt(this.confidence);
            dest.writeString(this.feature);
        }

        public static final Creator<FaceBean> CREATOR = new Creator<FaceBean>() {
            @Override
            public FaceBean createFromParcel(Parcel source) {
                return new FaceBean(source);
            }

            @Override
            public FaceBean[] newArray(int size) {
                return new FaceBean[size];
            }
        };
    }

    public FaceFileBean() {
    }

    public FaceFileBean(Parcel in) {
        // Each nested Parcelable is read with its own class loader so its CREATOR can be found.
        // writeParcelable accepts null and readParcelable then returns null, so either field may
        // come back absent.
        this.fileItem = in.readParcelable(ListItems.FileItem.class.getClassLoader());
        this.face = in.readParcelable(FaceBean.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written in the order the Parcel constructor reads them: the file item first, then the
        // face.
        dest.writeParcelable(this.fileItem, flags);
        dest.writeParcelable(this.face, flags);
    }

    public static final Creator<FaceFileBean> CREATOR = new Creator<FaceFileBean>() {
        @Override
        public FaceFileBean createFromParcel(Parcel source) {
            return new FaceFileBean(source);
        }

        @Override
        public FaceFileBean[] newArray(int size) {
            return new FaceFileBean[size];
        }
    };
}
