/*
 * Describes one entry in the recent feed: identifying keys, titles, times, a numeric type and an
 * optional attached CommonItem, with Parcelable support. An entry is filled from a Feed in one of
 * two ways. The two-argument constructor sets type 0, which applyDefaultType resolves later.
 * copyFromFeed sets type 2. RecentShareItem extends this class and appends its own fields after
 * these in the parcel.
 */
package com.qq.qcloud.model.recent;

import android.os.Parcel;
import android.os.Parcelable;

import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.adapter.ListItems.CommonItem;

public class RecentCommonItem implements Parcelable {

    public long extraTime;

    public long createTime;

    public long updateTime;

    public int type;

    public int extraCount;

    public String feedKey;

    public String cornerTitle;

    public String title;

    public String subtitle;

    public String detail;

    public boolean flag;

    // Set on the last item of its feed.
    public boolean isLast;

    public String extra;

    public ListItems.CommonItem commonItem;

    /**
     * Replaces only the unset type 0: with newMarkEnabled true it becomes 5, otherwise 3. An item
     * that already has a type, such as 2 from copyFromFeed, keeps it.
     */
    public void applyDefaultType(boolean newMarkEnabled) {
        if (type == 0) {
            type = newMarkEnabled ? 5 : 3;
        }
    }

    public ListItems.CommonItem getCommonItem() {
        return commonItem;
    }

    /** 没有条目，或条目已删除 */
    public boolean isUnavailable() {
        return commonItem == null || commonItem.deleted;
    }

    public void setCommonItem(ListItems.CommonItem commonItem) {
        this.commonItem = commonItem;
    }

    /**
     * feed.getDisplayText() goes to subtitle and feed.subtitle goes to detail. The type is always
     * forced to 2.
     */
    public void copyFromFeed(Feed feed) {
        feedKey = feed.feedId;
        title = feed.feedName;
        subtitle = feed.getDisplayText();
        detail = feed.subtitle;
        createTime = feed.firstTime;
        updateTime = feed.time;
        type = 2;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // cornerTitle and isLast are not part of this format, so an item read back from a Parcel
        // has them as null and false. The Parcel constructor must read the other fields in this
        // same order, and RecentShareItem writes its own fields after these.
        dest.writeInt(this.type);
        dest.writeString(this.feedKey);
        dest.writeString(this.title);
        dest.writeLong(this.createTime);
        dest.writeLong(this.updateTime);
        dest.writeString(this.subtitle);
        dest.writeString(this.detail);
        dest.writeParcelable(this.commonItem, flags);
        dest.writeByte(this.flag ? (byte) 1 : (byte) 0);
        dest.writeString(this.extra);
        dest.writeLong(this.extraTime);
        dest.writeInt(this.extraCount);
    }

    public RecentCommonItem() {
    }

    /**
     * The feed's group key goes into extra and its group uin into extraTime. type is left at 0 so
     * that applyDefaultType can choose the type later.
     */
    public RecentCommonItem(Feed feed, ListItems.CommonItem commonItem) {
        this.feedKey = feed.feedId;
        this.extra = feed.getGroupKey();
        this.extraTime = feed.getGroupUin();
        this.title = feed.feedName;
        this.createTime = feed.firstTime;
        this.updateTime = feed.time;
        this.type = 0;
        setCommonItem(commonItem);
    }

    public RecentCommonItem(Parcel in) {
        this.type = in.readInt();
        this.feedKey = in.readString();
        this.title = in.readString();
        this.createTime = in.readLong();
        this.updateTime = in.readLong();
        this.subtitle = in.readString();
        this.detail = in.readString();
        // commonItem may have been written as null; in that case this reads null and isUnavailable
        // reports true.
        this.commonItem = in.readParcelable(ListItems.CommonItem.class.getClassLoader());
        this.flag = in.readByte() != 0;
        this.extra = in.readString();
        this.extraTime = in.readLong();
        this.extraCount = in.readInt();
    }

    public static final Parcelable.Creator<RecentCommonItem> CREATOR = new Parcelable.Creator<RecentCommonItem>() {
        @Override
        public RecentCommonItem createFromParcel(Parcel source) {
            return new RecentCommonItem(source);
        }

        @Override
        public RecentCommonItem[] newArray(int size) {
            return new RecentCommonItem[size];
        }
    };
}
