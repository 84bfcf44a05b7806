/*
 * Moves one page of search results through a Parcel, together with its nested result types. Each
 * nested type writes and reads its own fields in a fixed order, and CREATOR rebuilds it from that
 * order. CommonItem2HighLight wraps one matched item with an optional album, face group and
 * highlight. getCommonItems pulls just the matched items out of those wrappers. SortOrder turns
 * its list of sort ids into an int array for transport.
 */
package com.qq.qcloud.channel.model.search;

import android.os.Parcel;
import android.os.Parcelable;

import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of cloud search results: the search type, the total count, the next page token, the
 * matched items with highlights, and the sort order.
 */
public class CloudSearchResultBean implements Parcelable {
    public int type;
    public int total;
    public String nextPageToken;
    public boolean finished;
    public List<CommonItem2HighLight> highLightItems;
    public SortOrder sortOrder;

    /**
     * This constructor leaves highLightItems and sortOrder null; callers assign them afterwards.
     */
    public CloudSearchResultBean(int type, int total, String nextPageToken, boolean finished) {
        this.type = type;
        this.total = total;
        this.nextPageToken = nextPageToken;
        this.finished = finished;
    }

    /**
     * Returns null, not an empty list, when there are no highlight items. Otherwise it returns a
     * new list with one entry per wrapper, in wrapper order. An entry is null where a wrapper's
     * commonItem is null.
     */
    public List<ListItems.CommonItem> getCommonItems() {
        if (CollectionUtils.isEmpty(highLightItems)) {
            return null;
        }

        List<ListItems.CommonItem> commonItems = new ArrayList<>();
        for (int i = 0; i < highLightItems.size(); ++i) {
            commonItems.add(highLightItems.get(i).commonItem);
        }
        return commonItems;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.type);
        dest.writeInt(this.total);
        dest.writeString(this.nextPageToken);
        dest.writeByte((byte) (this.finished ? 1 : 0));
        // A null list is written as length -1 and read back as null by createTypedArrayList; an
        // empty list comes back empty.
        dest.writeTypedList(this.highLightItems);
        // A null sortOrder is written as a null marker, so readParcelable returns null for it.
        dest.writeParcelable(this.sortOrder, flags);
    }

    public CloudSearchResultBean(Parcel in) {
        this.type = in.readInt();
        this.total = in.readInt();
        this.nextPageToken = in.readString();
        this.finished = in.readByte() != 0;
        // This reads in the order writeToParcel uses: ints, token, flag byte, items, then sort
        // order.
        this.highLightItems = in.createTypedArrayList(CommonItem2HighLight.CREATOR);
        this.sortOrder = in.readParcelable(SortOrder.class.getClassLoader());
    }

    public static final Parcelable.Creator<CloudSearchResultBean> CREATOR = new Parcelable.Creator<CloudSearchResultBean>() {
        @Override
        public CloudSearchResultBean createFromParcel(Parcel source) {
            return new CloudSearchResultBean(source);
        }

        @Override
        public CloudSearchResultBean[] newArray(int size) {
            return new CloudSearchResultBean[size];
        }
    };

    /**
     * Any of the four parts may be null. Each is written with writeParcelable, which stores its
     * class name, or a null marker when absent.
     */
    public static class CommonItem2HighLight implements Parcelable {
        public ListItems.CommonItem commonItem;
        public SearchResultAlbumBean album;
        public SearchResultFaceGroupBean faceGroup;
        public HighLight highLight;

        public CommonItem2HighLight(ListItems.CommonItem commonItem, SearchResultAlbumBean album, SearchResultFaceGroupBean faceGroup, HighLight highLight) {
            this.commonItem = commonItem;
            this.album = album;
            this.faceGroup = faceGroup;
            this.highLight = highLight;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(this.commonItem, flags);
            dest.writeParcelable(this.album, flags);
            dest.writeParcelable(this.faceGroup, flags);
            dest.writeParcelable(this.highLight, flags);
        }

        public CommonItem2HighLight(Parcel in) {
            // Each class loader resolves the class name stored for the matching field, read in the
            // order it was written.
            this.commonItem = in.readParcelable(ListItems.CommonItem.class.getClassLoader());
            this.album = in.readParcelable(SearchResultAlbumBean.class.getClassLoader());
            this.faceGroup = in.readParcelable(SearchResultFaceGroupBean.class.getClassLoader());
            this.highLight = in.readParcelable(HighLight.class.getClassLoader());
        }

        public static final Parcelable.Creator<CommonItem2HighLight> CREATOR = new Parcelable.Creator<CommonItem2HighLight>() {
            @Override
            public CommonItem2HighLight createFromParcel(Parcel source) {
                return new CommonItem2HighLight(source);
            }

            @Override
            public CommonItem2HighLight[] newArray(int size) {
                return new CommonItem2HighLight[size];
            }
        };
    }

    /**
     * Holds a text plus the words to highlight in it. A null highlightWords is written by
     * writeStringList and read back as null by createStringArrayList.
     */
    public static class HighLight implements Parcelable {
        public String text;
        public List<String> highlightWords;

        public HighLight(String text, List<String> highlightWords) {
            this.text = text;
            this.highlightWords = highlightWords;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.text);
            dest.writeStringList(this.highlightWords);
        }

        public HighLight(Parcel in) {
            this.text = in.readString();
            this.highlightWords = in.createStringArrayList();
        }

        public static final Creator<HighLight> CREATOR = new Creator<HighLight>() {
            @Override
            public HighLight createFromParcel(Parcel source) {
                return new HighLight(source);
            }

            @Override
            public HighLight[] newArray(int size) {
                return new HighLight[size];
            }
        };
    }

    /**
     * Sort ids travel as an int array, because Parcel has no direct writer for a List of Integer.
     */
    public static class SortOrder implements Parcelable {
        public List<Integer> sortIds;

        public SortOrder(List<Integer> sortIds) {
            this.sortIds = sortIds;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Null and empty sortIds both write a null array. An empty list therefore comes back
            // from a parcel as a null sortIds, not an empty one.
            if (CollectionUtils.isNotEmpty(sortIds)) {
                int[] sorts = new int[sortIds.size()];
                for (int i = 0; i < sorts.length; i++) {
                    // Unboxing each Integer; a null element would throw NullPointerException here.
                    sorts[i] = sortIds.get(i);
                }
                dest.writeIntArray(sorts);
            } else {
                dest.writeIntArray(null);
            }
        }

        public SortOrder(Parcel in) {
            int[] sorts = in.createIntArray();
            // When a null array was written, sortIds stays null.
            if (sorts != null) {
                this.sortIds = new ArrayList<>(sorts.length);
                for (int sort : sorts) {
                    this.sortIds.add(sort);
                }
            }
        }

        public static final Creator<SortOrder> CREATOR = new Creator<SortOrder>() {
            @Override
            public SortOrder createFromParcel(Parcel source) {
                return new SortOrder(source);
            }

            @Override
            public SortOrder[] newArray(int size) {
                return new SortOrder[size];
            }
        };
    }
}
