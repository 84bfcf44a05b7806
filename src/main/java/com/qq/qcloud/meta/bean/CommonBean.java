package com.qq.qcloud.meta.bean;

import android.os.Parcel;

/**
 * A file or folder of the disk as the screens hand it to each other: its local id, its cloud
 * key, its parent's key, its name, its type and the uin of its owner.
 */
public class CommonBean extends AbstractBean {

    public long id;
    public String key;
    public String parentKey;
    public String name;
    public int type;
    public long uin;

    public static final Creator<CommonBean> CREATOR = new Creator<CommonBean>() {
        @Override
        public CommonBean createFromParcel(Parcel source) {
            return new CommonBean(source);
        }

        @Override
        public CommonBean[] newArray(int size) {
            return new CommonBean[size];
        }
    };

    public CommonBean() {
    }

    /** The bean of a list item: its row id, keys, name and type. */
    public static CommonBean fromItem(com.qq.qcloud.adapter.ListItems.CommonItem item) {
        CommonBean bean = new CommonBean();
        bean.id = item.id;
        bean.key = item.getKey();
        bean.parentKey = item.getParentKey();
        bean.name = item.getName();
        bean.type = item.type;
        return bean;
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    public CommonBean(Parcel in) {
        this.id = in.readLong();
        this.key = in.readString();
        this.parentKey = in.readString();
        this.name = in.readString();
        this.type = in.readInt();
        this.uin = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.key);
        dest.writeString(this.parentKey);
        dest.writeString(this.name);
        dest.writeInt(this.type);
        dest.writeLong(this.uin);
    }
}
