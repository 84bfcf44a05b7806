/*
 * Holds the four lists of items that make up one recent-activity feed (directories, files, notes
 * and shares) and passes them between components as a Parcelable. The no-arg constructor starts
 * every list empty. The Parcel constructor can leave a list null if null was written, which is why
 * clearAll and getItemCount check each list with CollectionUtils.isNotEmpty before using it.
 * writeToParcel and the Parcel constructor must handle the lists in the same order.
 */
package com.qq.qcloud.model.recent;

import android.os.Parcel;
import android.os.Parcelable;

import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.adapter.ListItems.DirItem;
import com.qq.qcloud.adapter.ListItems.FileItem;
import com.qq.qcloud.adapter.ListItems.NoteItem;
import com.qq.qcloud.utils.CollectionUtils;

import java.util.ArrayList;

public class FeedDetail implements Parcelable {

    public ArrayList<ListItems.DirItem> dirItems;

    public ArrayList<ListItems.FileItem> fileItems;

    public ArrayList<ListItems.NoteItem> noteItems;

    public ArrayList<RecentShareItem> shareItems;

    public FeedDetail() {
        dirItems = new ArrayList<>();
        fileItems = new ArrayList<>();
        noteItems = new ArrayList<>();
        shareItems = new ArrayList<>();
    }

    /**
     * Empties each list in place rather than replacing it, so anything holding a reference to a
     * list sees the change; lists that fail the isNotEmpty check are skipped.
     */
    public void clearAll() {
        if (CollectionUtils.isNotEmpty(dirItems)) dirItems.clear();
        if (CollectionUtils.isNotEmpty(fileItems)) fileItems.clear();
        if (CollectionUtils.isNotEmpty(noteItems)) noteItems.clear();
        if (CollectionUtils.isNotEmpty(shareItems)) shareItems.clear();
    }

    /**
     * Adds up the sizes of the four lists, counting a list that fails the isNotEmpty check as
     * zero; for example, 2 directories, 3 files, no notes and no shares give 5.
     */
    public int getItemCount() {

        int result = 0;
        if (CollectionUtils.isNotEmpty(dirItems)) {
            result += dirItems.size();
        }

        if (CollectionUtils.isNotEmpty(fileItems)) {
            result += fileItems.size();
        }

        if (CollectionUtils.isNotEmpty(noteItems)) {
            result += noteItems.size();
        }

        if (CollectionUtils.isNotEmpty(shareItems)) {
            result += shareItems.size();
        }

        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here is dir, file, note, share. The Parcel constructor reads them back with
        // each type's own CREATOR in exactly this order, so reordering either side corrupts the
        // data.
        dest.writeTypedList(this.dirItems);
        dest.writeTypedList(this.fileItems);
        dest.writeTypedList(this.noteItems);
        dest.writeTypedList(this.shareItems);
    }

    public FeedDetail(Parcel in) {
        this.dirItems = in.createTypedArrayList(ListItems.DirItem.CREATOR);
        this.fileItems = in.createTypedArrayList(ListItems.FileItem.CREATOR);
        this.noteItems = in.createTypedArrayList(ListItems.NoteItem.CREATOR);
        this.shareItems = in.createTypedArrayList(RecentShareItem.CREATOR);
    }

    public static final Parcelable.Creator<FeedDetail> CREATOR = new Parcelable.Creator<FeedDetail>() {
        @Override
        public FeedDetail createFromParcel(Parcel source) {
            return new FeedDetail(source);
        }

        @Override
        public FeedDetail[] newArray(int size) {
            return new FeedDetail[size];
        }
    };
}
