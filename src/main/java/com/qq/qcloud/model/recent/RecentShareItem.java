/*
 * A recent-feed entry for a share link. It reuses RecentCommonItem's fields with type fixed to 1
 * and adds the link's name, key, counts and URLs, copied from a ShareLinkItemBean. Parceling
 * builds on the base class: the base fields go first and the share fields follow, and the Parcel
 * constructor reads them back in that order through super(in). Two items are equal when both their
 * feed keys and their share keys match.
 */
package com.qq.qcloud.model.recent;

import android.os.Parcel;
import android.os.Parcelable;

import com.qq.qcloud.channel.model.meta.ShareLinkItemBean;

public class RecentShareItem extends RecentCommonItem {
    public String shareName;

    public String shareKey;

    public int dirCount;

    public int fileCount;

    public int downCount;

    public int viewCount;

    public String shortUrl;

    public String thumbUrl;

    public String iconUrl;

    public RecentShareItem(Feed feed, ShareLinkItemBean shareLinkItemBean) {
        super();
        type = 1;
        feedKey = feed.feedId;
        updateTime = feed.time;
        detail = feed.subtitle;
        // A null bean leaves every share field at its default (null strings, zero counts), while
        // the feed-derived fields are still set.
        if (shareLinkItemBean != null) {
            this.shareName = shareLinkItemBean.mShareName;
            this.shareKey = shareLinkItemBean.mShareKey;
            this.dirCount = shareLinkItemBean.mDirCount;
            this.fileCount = shareLinkItemBean.mFileCount;
            this.downCount = shareLinkItemBean.mDownCount;
            this.viewCount = shareLinkItemBean.mViewCount;
            this.shortUrl = shareLinkItemBean.mShortUrl;
            this.thumbUrl = shareLinkItemBean.mThumbUrl;
            this.iconUrl = shareLinkItemBean.mIconUrl;
        }

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This call must come first: the Parcel constructor calls super(in) before reading the
        // share fields, so the base block has to come before them in the stream.
        super.writeToParcel(dest, flags);
        dest.writeString(this.shareName);
        dest.writeString(this.shareKey);
        dest.writeInt(this.dirCount);
        dest.writeInt(this.fileCount);
        dest.writeInt(this.downCount);
        dest.writeInt(this.viewCount);
        dest.writeString(this.shortUrl);
        dest.writeString(this.thumbUrl);
        dest.writeString(this.iconUrl);
    }

    public RecentShareItem(Parcel in) {
        super(in);
        this.shareName = in.readString();
        this.shareKey = in.readString();
        this.dirCount = in.readInt();
        this.fileCount = in.readInt();
        this.downCount = in.readInt();
        this.viewCount = in.readInt();
        this.shortUrl = in.readString();
        this.thumbUrl = in.readString();
        this.iconUrl = in.readString();
    }

    public static final Parcelable.Creator<RecentShareItem> CREATOR = new Parcelable.Creator<RecentShareItem>() {
        @Override
        public RecentShareItem createFromParcel(Parcel source) {
            return new RecentShareItem(source);
        }

        @Override
        public RecentShareItem[] newArray(int size) {
            return new RecentShareItem[size];
        }
    };

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj == null) {
            return false;
        }

        if (obj instanceof RecentShareItem) {
            RecentShareItem rsi = (RecentShareItem) obj;
            // Equality requires both keys to be non-null on this side and equal to the other
            // item's keys. An item whose feedKey or shareKey is null therefore equals only itself,
            // through the reference check above.
            if (this.feedKey != null && this.feedKey.equals(rsi.feedKey)) {
                if (this.shareKey != null && this.shareKey.equals(rsi.shareKey)) {
                    return true;
                }
            }
        }

        return false;
    }

}
