/*
 * Models one entry of the recent-activity feed as a Parcelable. It holds counters, flags, optional
 * group information, a FeedDetail with dir, file, note and share items, and recentItems, the
 * display list built from that detail. setDetailItems (through loadFileItems) or rebuildItems fill
 * recentItems, then resolveType sets type to 0, 1 or 2. markLastItem then appends a title item or
 * adjusts the last entry and flags the final one, so it must run after resolveType. writeToParcel
 * and the Parcel constructor must handle the same fields in the same order.
 */
package com.qq.qcloud.model.recent;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.adapter.ListItems.CommonItem;
import com.qq.qcloud.adapter.ListItems.DirItem;
import com.qq.qcloud.adapter.ListItems.FileItem;
import com.qq.qcloud.adapter.ListItems.NoteItem;
import com.qq.qcloud.channel.model.group.User;
import com.qq.qcloud.framework.content.TimelineManager;
import com.qq.qcloud.framework.content.TitleCache;
import com.qq.qcloud.meta.datasource.DataSourceGroups;
import com.qq.qcloud.poi.AlbumCoverPicker;
import com.qq.qcloud.utils.CollectionUtils;
import com.qq.qcloud.utils.DateUtils;
import com.qq.qcloud.utils.MemoryYearHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.settings.AppConfig;

public class Feed  implements Parcelable {
    /**
     * Used by Parcel to rebuild Feed objects and arrays of them.
     */
    public static final Creator<Feed> CREATOR = new Creator<Feed>() {
        @Override
        public Feed createFromParcel(Parcel source) {
            return new Feed(source);
        }

        @Override
        public Feed[] newArray(int size) {
            return new Feed[size];
        }
    };

    /**
     * Set by resolveType; getUnreadCount, markLastItem and the isType checks branch on it.
     */
    public int type;      //type标记不同类型的 feed
    public String feedId;
    public String feedName;
    public String feedIcon;
    public long firstTime;  //首次加入该 feed 的时间
    public long time;       //feed最近更新时间
    public String dirKey;
    public String subtitle; //全局的副标题（例如消息的最近内容）
    /**
     * Summed by getUnreadCount, which subtracts readCount from the file, other and share counts.
     */
    public int unreadFile, unreadDir, unreadNote, unreadShare, unreadOther;
    /**
     * Created by the no-arg constructor; the Parcel constructor takes whatever was written.
     */
    public FeedDetail detail;
    public boolean hasUnread;   //是否存在未读内容
    public long readCount;      //当前已读消息数
    public boolean empty;       //该 feed是否为空

    /**
     * Key into TitleCache for the chosen cover. setDetailItems derives it from the first date
     * group's month and day and sets it to 0 when there are no groups.
     */
    public int titleId = 0;     //当 feed 类型为相册时，记录相册包含指定的 文件其titleId

    /**
     * When set, resolveType picks type 1 regardless of content and ahead of typeZeroFlag.
     */
    public boolean typeOneFlag;    //标记 feed 类型为1
    /**
     * Forces type 0 in resolveType unless typeOneFlag is also set.
     */
    public boolean typeZeroFlag;

    //用于群组类型的附加信息
    public GroupTorlaVelInfo groupInfo;


    //feed拼装好的最近内容
    public List<RecentCommonItem> recentItems = new ArrayList<>();


    public boolean pendingFlag;
    public long lastUpdate;

    /**
     * Set by loadFileItems to the picked cover item; null when the picker chose nothing.
     */
    public ListItems.CommonItem firstFile;  //最近内容外部文件部分的第一个(null表示没有)

    //来自本地 recents 表的 feed 信息
    public long dayId;
    public boolean hasMore;
    public String version;
    public String feedType;
    public long createTime;
    public String source;
    public int dirTotalNum, fileTotalNum, noteTotalNum, filePicNum, fileVideoNum;
    public int maxShowNum;

    //回忆 feed 的信息
    public String category;
    public boolean visible;
    public String text;
    public int dayKey;
    public String groupKey;
    public int itemCount;
    public int unreadCount;
    public boolean isMemoryFeed;
    public boolean isMemory;
    public int memoryDate;
    public int score;

    public boolean isGroupFeed;
    public long dayIndex;
    public boolean flagged;
    public boolean transferring;
    public int imageCount, videoCount;
    public int fileCount, folderCount, otherCount;




    /**
     * detail is created here so the fill methods can use it straight away.
     */
    public Feed() {
        detail = new FeedDetail();
    }


    /**
     * titleId must be set before loadFileItems runs, since loadFileItems looks up and stores the
     * cached cover under it. The non-null list passed on means loadFileItems does not fetch groups
     * from TimelineManager. With no groups, the unread state and titleId are reset and recentItems
     * stays empty.
     */
    public void setDetailItems(List<DataSourceGroups.DateGroup> unreadGroupList) {
        detail.clearAll();
        recentItems.clear();

        if (CollectionUtils.isNotEmpty(unreadGroupList)) {
            DataSourceGroups.DateGroup dateGroup = unreadGroupList.get(0);
            titleId = TimelineManager.toMonthDayKey(dateGroup.month, dateGroup.day);
            loadFileItems(unreadGroupList);
        } else {
            hasUnread = false;
            unreadFile = 0;
            titleId = 0;
        }

        // Returning here skips resolveType and markLastItem, so type keeps its previous value.
        if (CollectionUtils.isEmpty(recentItems)) {
            empty = true;
            return;
        }
        empty = false;
        resolveType();
        markLastItem();
    }

    /**
     * Rebuilds the display list from detail in the order dirs, files, notes, shares. Share items
     * are already RecentCommonItem objects and are added as they are, while the others are
     * wrapped. With all four lists empty the feed is marked empty and type is not resolved again.
     */
    public void rebuildItems() {
        recentItems.clear();

        int dirCount = 0, fileCount = 0, noteCount = 0, shareCount = 0;
        if (CollectionUtils.isNotEmpty(detail.dirItems)) {
            dirCount = detail.dirItems.size();
            for (ListItems.CommonItem dirItem : detail.dirItems) {
                RecentCommonItem recentItem = new RecentCommonItem(this, dirItem);
                recentItems.add(recentItem);
            }
        }
        if (CollectionUtils.isNotEmpty(detail.fileItems)) {
            fileCount = detail.fileItems.size();
            for (ListItems.CommonItem fileItem : detail.fileItems) {
                RecentCommonItem recentItem = new RecentCommonItem(this, fileItem);
                recentItems.add(recentItem);
            }

        }
        if (CollectionUtils.isNotEmpty(detail.noteItems)) {
            noteCount = detail.noteItems.size();
            for (ListItems.CommonItem noteItem : detail.noteItems) {
                RecentCommonItem recentItem = new RecentCommonItem(this, noteItem);
                recentItems.add(recentItem);
            }
        }
        if (CollectionUtils.isNotEmpty(detail.shareItems)) {
            shareCount = detail.shareItems.size();
            recentItems.addAll(detail.shareItems);
        }
        if (dirCount + fileCount + noteCount + shareCount == 0) {
            empty = true;
            return;
        }
        resolveType();
        markLastItem();
    }

    /**
     * Entries without an underlying item are skipped, so the result can be shorter than
     * recentItems.
     */
    public List<ListItems.CommonItem> getCommonItems() {
        List<ListItems.CommonItem> commonItems = new ArrayList<>(recentItems.size());
        for (RecentCommonItem commonItem: recentItems) {
            if (commonItem.getCommonItem() != null) {
                commonItems.add(commonItem.getCommonItem());
            }
        }
        return commonItems;
    }

    public List<ListItems.FileItem> getFileItems() {
        return detail.fileItems;
    }

    /**
     * 目录、文件、笔记三类内容合在一起
     */
    public List<ListItems.CommonItem> getAllItems() {
        // Share items are left out; the list is new, so changing it does not touch detail.
        List<ListItems.CommonItem> items = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(detail.dirItems)) items.addAll(detail.dirItems);
        if (CollectionUtils.isNotEmpty(detail.fileItems)) items.addAll(detail.fileItems);
        if (CollectionUtils.isNotEmpty(detail.noteItems)) items.addAll(detail.noteItems);
        return items;
    }

    public String getTitle() {
        return feedName;
    }

    /**
     * A time of 0 means no time, matching formatTime, which returns an empty builder for it.
     */
    public boolean isShowTime() {
        return time != 0;
    }

    public boolean isUnselectable() {
        return isMemoryFeed;
    }

    public boolean isRead() {
        return !hasUnread;
    }

    public boolean isFileFeed() {
        return isTypeZero();
    }

    public boolean isMediaFeed() {
        return isTypeOne();
    }

    public ListItems.CommonItem getFirstFile() {
        return firstFile;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Booleans are written as one byte, 1 or 0, and read back as non-zero. The Parcel constructor
     * reads every field in this exact order, so a new field must be added at the same spot in both
     * places.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.type);
        dest.writeString(this.feedId);
        dest.writeString(this.feedName);
        dest.writeString(this.feedIcon);
        dest.writeLong(this.firstTime);
        dest.writeLong(this.time);
        dest.writeString(this.dirKey);
        dest.writeString(this.subtitle);
        dest.writeInt(this.unreadFile);
        dest.writeInt(this.unreadDir);
        dest.writeInt(this.unreadNote);
        dest.writeInt(this.unreadShare);
        dest.writeInt(this.unreadOther);
        dest.writeParcelable(this.detail, flags);
        dest.writeByte(this.hasUnread ? (byte) 1 : (byte) 0);
        dest.writeLong(this.readCount);
        dest.writeByte(this.empty ? (byte) 1 : (byte) 0);
        dest.writeInt(this.titleId);
        dest.writeByte(this.typeOneFlag ? (byte) 1 : (byte) 0);
        dest.writeByte(this.typeZeroFlag ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.groupInfo, flags);
        dest.writeTypedList(this.recentItems);
        dest.writeByte((byte) (pendingFlag ? 1 : 0));
        dest.writeLong(this.lastUpdate);
        dest.writeParcelable(this.firstFile, flags);
        dest.writeLong(this.dayId);
        dest.writeByte(this.hasMore ? (byte) 1 : (byte) 0);
        dest.writeString(this.version);
        dest.writeString(this.feedType);
        dest.writeLong(this.createTime);
        dest.writeString(this.source);
        dest.writeInt(this.dirTotalNum);
        dest.writeInt(this.fileTotalNum);
        dest.writeInt(this.noteTotalNum);
        dest.writeInt(this.filePicNum);
        dest.writeInt(this.fileVideoNum);
        dest.writeInt(this.maxShowNum);
        dest.writeString(this.category);
        dest.writeByte(this.visible ? (byte) 1 : (byte) 0);
        dest.writeString(this.text);
        dest.writeInt(this.dayKey);
        dest.writeString(this.groupKey);
        dest.writeInt(this.itemCount);
        dest.writeInt(this.unreadCount);
        dest.writeByte(this.isMemoryFeed ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isMemory ? (byte) 1 : (byte) 0);
        dest.writeInt(this.memoryDate);
        dest.writeInt(this.score);
        dest.writeByte(this.isGroupFeed ? (byte) 1 : (byte) 0);
        dest.writeLong(this.dayIndex);
        dest.writeByte(this.flagged ? (byte) 1 : (byte) 0);
        dest.writeByte(this.transferring ? (byte) 1 : (byte) 0);
        dest.writeInt(this.imageCount);
        dest.writeInt(this.videoCount);
        dest.writeInt(this.fileCount);
        dest.writeInt(this.folderCount);
        dest.writeInt(this.otherCount);
    }

    public Feed(Parcel in) {
        this.type = in.readInt();
        this.feedId = in.readString();
        this.feedName = in.readString();
        this.feedIcon = in.readString();
        this.firstTime = in.readLong();
        this.time = in.readLong();
        this.dirKey = in.readString();
        this.subtitle = in.readString();
        this.unreadFile = in.readInt();
        this.unreadDir = in.readInt();
        this.unreadNote = in.readInt();
        this.unreadShare = in.readInt();
        this.unreadOther = in.readInt();
        // The class loaders let readParcelable find FeedDetail, GroupTorlaVelInfo and the item
        // classes.
        this.detail = in.readParcelable(FeedDetail.class.getClassLoader());
        this.hasUnread = in.readByte() != 0;
        this.readCount = in.readLong();
        this.empty = in.readByte() != 0;
        this.titleId = in.readInt();
        this.typeOneFlag = in.readByte() != 0;
        this.typeZeroFlag = in.readByte() != 0;
        this.groupInfo = in.readParcelable(GroupTorlaVelInfo.class.getClassLoader());
        // Rebuilt through RecentCommonItem.CREATOR to match writeTypedList above.
        this.recentItems = in.createTypedArrayList(RecentCommonItem.CREATOR);
        this.pendingFlag = in.readByte() != 0;
        this.lastUpdate = in.readLong();
        this.firstFile = in.readParcelable(ListItems.CommonItem.class.getClassLoader());
        this.dayId = in.readLong();
        this.hasMore = in.readByte() != 0;
        this.version = in.readString();
        this.feedType = in.readString();
        this.createTime = in.readLong();
        this.source = in.readString();
        this.dirTotalNum = in.readInt();
        this.fileTotalNum = in.readInt();
        this.noteTotalNum = in.readInt();
        this.filePicNum = in.readInt();
        this.fileVideoNum = in.readInt();
        this.maxShowNum = in.readInt();
        this.category = in.readString();
        this.visible = in.readByte() != 0;
        this.text = in.readString();
        this.dayKey = in.readInt();
        this.groupKey = in.readString();
        this.itemCount = in.readInt();
        this.unreadCount = in.readInt();
        this.isMemoryFeed = in.readByte() != 0;
        this.isMemory = in.readByte() != 0;
        this.memoryDate = in.readInt();
        this.score = in.readInt();
        this.isGroupFeed = in.readByte() != 0;
        this.dayIndex = in.readLong();
        this.flagged = in.readByte() != 0;
        this.transferring = in.readByte() != 0;
        this.imageCount = in.readInt();
        this.videoCount = in.readInt();
        this.fileCount = in.readInt();
        this.folderCount = in.readInt();
        this.otherCount = in.readInt();
    }

    /**
     * Gives the time label, one space, then the subtitle.
     */
    public String getDisplayText() {
        return formatTime(false).append(" ").append(getSubtitle()).toString();
    }

    public String getSubtitle() {
        return subtitle;
    }

    /**
     * Both labels are computed first, and a zero time then gives an empty builder. The short label
     * is used when it matches the localized today or yesterday string; otherwise the date with
     * year is used. With more set, the time in HH:mm is appended with no separator.
     */
    public StringBuilder formatTime(boolean more) {
        String shortTime = DateUtils.DateType.formatDateWithYear(time).toString();
        String ladlyTime = DateUtils.DateType.getShortLabel(time);
        StringBuilder dateSb = new StringBuilder();

        if (time == 0)
            return dateSb;

        dateSb.append(isTodayOrYesterday(ladlyTime) ? ladlyTime : shortTime);

        if (more) {
            SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
            dateSb.append(dateFormat.format(new Date(time)));
        }
        return dateSb;
    }


    public String getGroupKey() {
        return groupInfo != null ? groupInfo.groupKey : null;
    }

    /**
     * Returns the logos of at most User.MAX_SHOW_NUM_IN_GROUP_IMG users from the front of the
     * list; the list is empty without group info or users.
     */
    public List<String> getGroupLogos() {
        List<String> logos = new ArrayList<>();
        if (groupInfo != null && groupInfo.users != null) {
            int max = Math.min(groupInfo.users.size(), User.MAX_SHOW_NUM_IN_GROUP_IMG);
            for (int i = 0; i < max; i++) {
                logos.add(groupInfo.users.get(i).logo);
            }
        }
        return logos;
    }

    public String getGroupDesc() {
        return groupInfo != null ? groupInfo.desc : null;
    }

    public long getGroupUin() {
        return groupInfo != null ? groupInfo.uin : 0;
    }

    /**
     * Counts only while hasUnread is set. Type 0 feeds sum unreadFile, unreadOther and unreadShare
     * and subtract readCount; other types add 1 more. Example: 3 files, 1 other, 0 shares and
     * readCount 1 give 3 for type 0 and 4 otherwise. Results above 99 show as 99, and negative
     * ones as 0.
     */
    public int getUnreadCount() {
        int count = 0;
        if (hasUnread) {
            if (isTypeZero())
                count = (int) (unreadFile + unreadOther + unreadShare - readCount);
            else
                count = (int) (unreadFile + unreadOther + unreadShare - readCount + 1);
            if (count > 99)
                count = 99;
        }
        return count > 0 ? count : 0;
    }


    public List<RecentCommonItem> getRecentItems() {
        return recentItems;
    }

    public boolean isTypeOne() {
        return type == 1;
    }

    public boolean isTypeZero() {
        return type == 0;
    }

    public boolean isTypeTwo() {
        return type == 2;
    }

    /**
     * Compared, ignoring case, with the app's localized today and yesterday strings.
     */
    public final boolean isTodayOrYesterday(String ladlyTime) {
        if (ladlyTime.equalsIgnoreCase(VelneliaApplication.getInstance().getString(R.string.today)) ||
                ladlyTime.equalsIgnoreCase(VelneliaApplication.getInstance().getString(R.string.yesterday))) {
            return true;
        }
        return false;
    }

    /**
     * 根据标记和detail内容确定feed的type（0、1或2）
     */
    public void resolveType() {
        // Rules are checked in order: typeOneFlag gives 1, typeZeroFlag gives 0, and any dir, note
        // or share item gives 0. With only files, the first file decides: fileType 2 or 4 gives 1,
        // anything else gives 0, whether there is one file or many. With no items, an unread feed
        // is 0 and a read one is 2.
        List<ListItems.DirItem> unreadDirList = detail.dirItems;
        List<ListItems.FileItem> unreadFileList = detail.fileItems;
        List<ListItems.NoteItem> unreadNoteList = detail.noteItems;
        List<RecentShareItem> unreadShareList = detail.shareItems;


        if (this.typeOneFlag) {
            type = 1;
        } else if (this.typeZeroFlag) {
            type = 0;
        } else if (CollectionUtils.isNotEmpty(unreadDirList) || CollectionUtils.isNotEmpty(unreadNoteList) || CollectionUtils.isNotEmpty(unreadShareList)) {
            type = 0;
        } else if (CollectionUtils.isNotEmpty(unreadFileList)) {
            ListItems.CommonItem firstItem = unreadFileList.get(0);
            if (unreadFileList.size() == 1) {
                if (firstItem.fileType == 2 || firstItem.fileType == 4)
                    type = 1;
                else
                    type = 0;
            } else if (firstItem.fileType == 2 || firstItem.fileType == 4) {
                type = 1;
            } else {
                type = 0;
            }
        } else if (hasUnread) {
            type = 0;
        } else {
            type = 2;
        }
    }

    /**
     * 将最后一条内容标记出来
     */
    public final void markLastItem() {
        // An unread type 0 feed gets an extra title item, built from the feed's own fields,
        // appended at the end. An unread type 1 feed instead has its last item adjusted by
        // applyDefaultType, which needs recentItems to be non-empty. In every case the final
        // entry, title item included, gets isLast.
        if (hasUnread) {
            if (isTypeZero()) {//title
                RecentCommonItem recentTitleItem = new RecentCommonItem();
                recentTitleItem.copyFromFeed(this);
                recentItems.add(recentTitleItem);
            } else if (isTypeOne()) {//只有一个cover
                recentItems.get(recentItems.size() - 1).applyDefaultType(typeOneFlag);
            }
        }
        //当有未读和没有未读两种情况。都应该标记最后一条
        if (recentItems.size() > 0) {
            RecentCommonItem lastItem = recentItems.get(recentItems.size() - 1);
            if (lastItem != null) {
                lastItem.isLast = true;
            }
        }
    }

    /**
     * Picks one cover file and makes it the only file item and recent item. memoryCountDown comes
     * from MemoryYearHelper.getFestivalType for the feed time, and a non-zero value marks a memory
     * year. Both values are used only when no groups are supplied and TimelineManager has to
     * provide them.
     */
    public void loadFileItems(List<DataSourceGroups.DateGroup> dateItems) {
        detail.clearAll();
        recentItems.clear();
        int memoryCountDown = MemoryYearHelper.getFestivalType(AppConfig.CalendarDate.fromMillis(time));
        boolean inMemYear = memoryCountDown != 0;
        if (dateItems == null)
            dateItems = TimelineManager.getInstance().getMergedEntries(inMemYear, memoryCountDown, titleId);
        AlbumCoverPicker picker = new AlbumCoverPicker();
        List<DataSourceGroups.DateGroup> albumCover = picker.buildSampledGroups(dateItems);

        // A cover title cached for titleId is preferred: the item with that key becomes the
        // picker's current choice before refreshCurrent. The break ends only the inner loop, so
        // later groups are still searched.
        String coverPhotoTitle = TitleCache.getInstance().getTitle(titleId);
        //使用保存下来的标题来进行设置
        if (!TextUtils.isEmpty(coverPhotoTitle)) {
            for (DataSourceGroups.DateGroup group : dateItems) {
                for (ListItems.CommonItem item : group.items) {
                    if (coverPhotoTitle.equals(item.getKey())) {
                        picker.setCurrent(item);
                        break;
                    }
                }
            }
        }
        picker.refreshCurrent(albumCover, dateItems);
        firstFile = picker.getCurrent();
        // Storing the key keeps the same cover on the next load for this titleId. The item is cast
        // to FileItem when it is added to detail.fileItems.
        if (firstFile != null) {
            //更新标题TitleCache
            TitleCache.getInstance().putTitle(titleId, firstFile.getKey());
            RecentCommonItem recentCommonItem = new RecentCommonItem(this, firstFile);
            detail.fileItems.add((ListItems.FileItem) firstFile);
            recentItems.add(recentCommonItem);
            // recentItems was cleared above, so it holds only this item and unreadFile becomes 1.
            // With no cover, unreadFile keeps its earlier value.
            unreadFile = Math.min(recentItems.size(), 1);
        }
    }

}
