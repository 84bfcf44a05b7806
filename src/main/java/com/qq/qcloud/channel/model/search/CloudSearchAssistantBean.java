/*
 * Carries keyword and count pairs plus a hasMore flag through a Parcel. Pair is not Parcelable, so
 * writeToParcel splits the pairs into two parallel lists: keywords as a string list, counts as a
 * generic list. The Parcel constructor reads both lists and zips them back together by index. The
 * hasMore byte always comes last.
 */
package com.qq.qcloud.channel.model.search;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Pair;

import com.qq.qcloud.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class CloudSearchAssistantBean implements Parcelable {
    public List<Pair<String, Long>> keywordCounts;
    public boolean hasMore;

    public CloudSearchAssistantBean(List<Pair<String, Long>> keywordCounts, boolean hasMore) {
        this.keywordCounts = keywordCounts;
        this.hasMore = hasMore;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        List<String> keywords = new ArrayList<>();
        List<Long> counts = new ArrayList<>();
        // A null or empty keywordCounts still writes two empty lists, so the reader always finds
        // both lists before the hasMore byte.
        if (CollectionUtils.isNotEmpty(keywordCounts)) {
            for (Pair<String, Long> pair : keywordCounts) {
                keywords.add(pair.first);
                counts.add(pair.second);
            }
        }
        dest.writeStringList(keywords);
        dest.writeList(counts);
        dest.writeByte((byte) (this.hasMore ? 1 : 0));
    }

    public CloudSearchAssistantBean(Parcel in) {
        // The writer always writes a non-null list, so keywords is not null here.
        List<String> keywords = in.createStringArrayList();
        List<Long> counts = new ArrayList<>();
        in.readList(counts, Long.class.getClassLoader());
        int keywordsSize = keywords.size();
        this.keywordCounts = new ArrayList<>(keywordsSize);
        // Pairs are rebuilt only when both lists have the same non-zero length. For example, three
        // keywords with two counts give an empty keywordCounts, not a partial one.
        if (keywordsSize == counts.size() && keywordsSize > 0) {
            for (int i = 0; i < keywordsSize; i++) {
                keywordCounts.add(new Pair<>(keywords.get(i), counts.get(i)));
            }
        }
        this.hasMore = in.readByte() != 0;
    }

    public Parcelable.Creator<Long> longCreator = new Parcelable.Creator<Long>() {
        @Override
        public Long createFromParcel(Parcel source) {
            return source.readLong();
        }

        @Override
        public Long[] newArray(int size) {
            return new Long[size];
        }
    };

    public static final Parcelable.Creator<CloudSearchAssistantBean> CREATOR = new Parcelable.Creator<CloudSearchAssistantBean>() {
        @Override
        public CloudSearchAssistantBean createFromParcel(Parcel source) {
            return new CloudSearchAssistantBean(source);
        }

        @Override
        public CloudSearchAssistantBean[] newArray(int size) {
            return new CloudSearchAssistantBean[size];
        }
    };
}
