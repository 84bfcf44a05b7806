/*
 * Holds one note group (id, name, times, note count, pinned flag), with a fixed sort order for
 * group lists and Parcelable support for passing groups through intents. Identity is the final
 * groupId: equals and hashCode use only that field, while isContentEqual and copyFrom deal with
 * the mutable fields. Two ids are reserved by the code: -1 sorts first and -2 is the shared
 * wastebasket, which sorts last and is built lazily by getWastebasket.
 */
package com.qq.qcloud.note.group;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;

import java.util.Comparator;

public class NoteGroupItem implements Parcelable {
    /**
     * Shared instance built on first call to getWastebasket.
     */
    public static NoteGroupItem wastebasket;
    //groupId 为 -1 的排最前，回收站(-2)排最后
    public static final Comparator<NoteGroupItem> SORT_COMPARATOR = new Comparator<NoteGroupItem>() {
        @Override
        public int compare(NoteGroupItem lhs, NoteGroupItem rhs) {
            if (groupIdOf(lhs) == -1 && groupIdOf(rhs) != -1) {
                return -1;
            }
            if (groupIdOf(lhs) != -1 && groupIdOf(rhs) == -1) {
                return 1;
            }

            if (groupIdOf(lhs) == -2 && groupIdOf(rhs) != -2) {
                return 1;
            }
            if (groupIdOf(lhs) != -2 && groupIdOf(rhs) == -2) {
                return -1;
            }

            // Past the reserved ids, unpinned groups come before pinned ones; pinned groups are
            // ordered by ascending modifyTime.
            if (isPinnedOf(lhs) && !isPinnedOf(rhs)) {
                return 1;
            } else if (!isPinnedOf(lhs) && isPinnedOf(rhs)) {
                return -1;
            } else if (isPinnedOf(lhs) && isPinnedOf(rhs)) {
                if (modifyTimeOf(lhs) > modifyTimeOf(rhs)) {
                    return 1;
                } else if (modifyTimeOf(lhs) < modifyTimeOf(rhs)) {
                    return -1;
                } else {
                    return 0;
                }
            } else {
                // Among unpinned groups, groups 8 and 3 sort as 8 then 3; equal ids fall back to
                // ascending modifyTime.
                if (groupIdOf(lhs) > groupIdOf(rhs)) {//groupId越大的，排得越靠前面
                    return -1;
                } else if (groupIdOf(lhs) < groupIdOf(rhs)) {
                    return 1;
                } else {
                    if (modifyTimeOf(lhs) > modifyTimeOf(rhs)) {
                        return 1;
                    } else if (modifyTimeOf(lhs) < modifyTimeOf(rhs)) {
                        return -1;
                    } else {
                        return 0;
                    }
                }
            }
        }
    };
    public final int groupId;
    public long modifyTime;
    public String name;
    public long createTime;
    public int noteCount;
    public boolean pinned;
    public static final Creator<NoteGroupItem> CREATOR = new Creator<NoteGroupItem>() {

        @Override
        public NoteGroupItem createFromParcel(Parcel source) {
            return new NoteGroupItem(source);
        }

        @Override
        public NoteGroupItem[] newArray(int size) {
            return new NoteGroupItem[size];
        }

    };

    public NoteGroupItem(int groupId) {
        this.groupId = groupId;
    }

    /**
     * Must read fields in the same order writeToParcel writes them: int, string, long, long, int,
     * then pinned as an int that counts as true only when it is 1.
     */
    public NoteGroupItem(Parcel source) {
        groupId = source.readInt();
        name = source.readString();
        modifyTime = source.readLong();
        createTime = source.readLong();
        noteCount = source.readInt();
        pinned = source.readInt() == 1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Compares id, name, both times and pinned; noteCount is not included, so groups that differ
     * only in count are treated as equal in content.
     */
    public boolean isContentEqual(NoteGroupItem other) {
        if (other == null) {
            return false;
        } else if (this == other) {
            return true;
        } else {
            return groupId == other.groupId && TextUtils.equals(name, other.name)
                    && modifyTime == other.modifyTime && createTime == other.createTime
                    && pinned == other.pinned;
        }
    }

    public void copyFrom(NoteGroupItem other) {
        if (other == null) {
            return;
        }
        //这里没有复制groupId，是因为groupId是final的，不应该被改变了
        name = other.name;
        modifyTime = other.modifyTime;
        createTime = other.createTime;
        noteCount = other.noteCount;
        pinned = other.pinned;
    }

    public long getModifyTime() {
        return modifyTime;
    }

    /**
     * Returns the pinned field.
     */
    public boolean isEnableOperate() {
        return pinned;
    }

    public int getGroupId() {
        return groupId;
    }

    public String getName() {
        return name;
    }

    public long getCreateTime() {
        return createTime;
    }

    public int getNoteCount() {
        return noteCount;
    }

    public void setModifyTime(long modifyTime) {
        this.modifyTime = modifyTime;
    }

    public void setEnableOperate(boolean pinned) {
        this.pinned = pinned;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setNoteCount(int noteCount) {
        this.noteCount = noteCount;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        NoteGroupItem that = (NoteGroupItem) o;
        return groupId == that.groupId;
    }

    @Override
    public int hashCode() {
        return groupId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(groupId);
        dest.writeString(name);
        dest.writeLong(modifyTime);
        dest.writeLong(createTime);
        dest.writeInt(noteCount);
        dest.writeInt(pinned ? 1 : 0);
    }

    public static int groupIdOf(NoteGroupItem item) {
        return item.groupId;
    }

    public static boolean isPinnedOf(NoteGroupItem item) {
        return item.pinned;
    }

    public static long modifyTimeOf(NoteGroupItem item) {
        return item.modifyTime;
    }

    public static Comparator<NoteGroupItem> getComparator() {
        return SORT_COMPARATOR;
    }

    /**
     * Created once with id -2, not pinned and a noteCount of -1; the name string is taken on that
     * first call and is not refreshed afterwards.
     */
    public static NoteGroupItem getWastebasket() {
        if (wastebasket == null) {
            wastebasket = new NoteGroupItem(-2);
            wastebasket.setName(VelneliaApplication.getInstance().getString(R.string.note_group_wastebasket));
            wastebasket.setEnableOperate(false);
            wastebasket.setNoteCount(-1);
        }
        return wastebasket;
    }

}
