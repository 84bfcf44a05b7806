/*
 * Holds one picture tag for lists and search results and carries it across Parcels. The Parcel
 * constructor reads back, in write order, the id, name, count, cover item and assortment name.
 * description and faceCount are not among the written values, so a copy made through a Parcel has
 * them as null and 0.
 */
package com.qq.qcloud.activity.group.photo.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.qq.qcloud.adapter.ListItems;

/**
 * 一个标签（如“风景”“美食”）：名称、图片张数、封面图片和所属分类的名称
 */
public class TagBean implements Parcelable {
    public String tagId;
    public String tagName;
    public int count;                       // 图片张数
    public ListItems.CommonItem coverItem;  // 封面图片
    public String assortmentName;           // 所属分类名称
    public String description;              // 描述（搜索结果副标题）
    public int faceCount;                   // 人脸数（搜索结果副标题）

    public TagBean() {
    }

    public TagBean(Parcel in) {
        this.tagId = in.readString();
        this.tagName = in.readString();
        this.count = in.readInt();
        // The cover is a nested Parcelable read with its own class loader; a null cover written by
        // writeParcelable reads back as null.
        this.coverItem = in.readParcelable(ListItems.CommonItem.class.getClassLoader());
        this.assortmentName = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Read back in the same order by the Parcel constructor.
        dest.writeString(this.tagId);
        dest.writeString(this.tagName);
        dest.writeInt(this.count);
        dest.writeParcelable(this.coverItem, flags);
        dest.writeString(this.assortmentName);
    }

    public static final Creator<TagBean> CREATOR = new Creator<TagBean>() {
        @Override
        public TagBean createFromParcel(Parcel source) {
            return new TagBean(source);
        }

        @Override
        public TagBean[] newArray(int size) {
            return new TagBean[size];
        }
    };
}
