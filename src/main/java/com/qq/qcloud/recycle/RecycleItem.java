/*
 * Holds the data for one recycle-bin entry, whether a file or a folder. Two setters do more than
 * store a value: setDeleteTime and setExpireTime also build the display text. Both texts are
 * worked out against the clock at the moment of the call and are not updated afterwards.
 * isNearDeadline and isExpiredAfterDays, by contrast, read the current time on every call.
 */
package com.qq.qcloud.recycle;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.helper.FileIconHelper;
import com.qq.qcloud.utils.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

import pb.BytesValue;
import team.TeamInfo;

public class RecycleItem {

    public static final SimpleDateFormat DATE_TIME_FORMAT = new SimpleDateFormat("yyyy/MM/dd HH:mm");
    public static final SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("HH:mm");

    /**
     * Set to 5 by the constructor and never changed.
     */
    public final int defaultPriority;
    public String fileId;
    public String fileName;
    public long size;
    public long expireTime;
    public long deleteTime;
    public long updateTime;
    public boolean folder = false;
    public BytesValue fileInf;
    /**
     * -1 means no type has been set; it is passed as-is to the icon lookup.
     */
    public int fileType = -1;
    public String thumbUrl;
    public String deleteText;
    public String expireText;
    public boolean marked;
    public String ownerName;
    public String sourceName;
    public String operatorName;
    public TeamInfo mediaInfo;

    public RecycleItem() {
        super();
        defaultPriority = 5;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setOperatorName(String operatorName) {
        this.operatorName = operatorName;
    }

    public void setMediaInfo(TeamInfo info) {
        this.mediaInfo = info;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public String getExpireText() {
        return expireText;
    }

    public int getIconRes() {
        // Folders always get the folder icon; files get a small icon looked up from their name and
        // type.
        return isFolder() ? R.drawable.icon_folder : FileIconHelper.getInstance().getSmallIconForFile(getFileName(), getFileType());
    }

    public String getDeleteText() {
        return deleteText;
    }

    public BytesValue getFileInfo() {
        return fileInf;
    }

    public long getDeleteTime() {
        return deleteTime;
    }

    public String getFileId() {
        return fileId;
    }

    public String getFileName() {
        return fileName;
    }

    public long getSize() {
        return size;
    }

    public int getFileType() {
        return fileType;
    }

    public String getOperatorName() {
        return operatorName;
    }

    // 是否即将到期（3天内）
    public boolean isNearDeadline() {
        // 259200000 ms is 3 × 86400000 ms, that is three days. An item expiring two days from now
        // gives 172800000, which is within the limit, so the result is true. Items already past
        // expiry give a negative difference and are also true.
        if (expireTime - new Date().getTime() <= 259200000L) {
            return true;
        }
        return false;
    }

    // 是否已过期超过指定天数
    public boolean isExpiredAfterDays(int days) {
        // Integer division truncates to whole days. An item that expired 2.5 days ago counts as 2
        // days, so the call returns true for days = 1 and false for days = 2.
        if ((new Date().getTime() - expireTime) / 86400000L > days) {
            return true;
        }
        return false;
    }

    public boolean isFolder() {
        return folder;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    public void setFolder(boolean folder) {
        this.folder = folder;
    }

    public void setFileInfo(BytesValue fileInf) {
        this.fileInf = fileInf;
    }

    public void setDeleteTime(long deleteTime) {
        Date date = new Date(deleteTime);

        // The checks run in order: today first, then yesterday, then a count of days between the
        // deletion time and now.
        boolean today = DateUtils.isToday(deleteTime);
        boolean yesterday = DateUtils.isYesterday(deleteTime);

        if (today) {
            deleteText = VelneliaApplication.getInstance().getString(R.string.recycle_delete_toady);
        } else if (yesterday) {
            deleteText = VelneliaApplication.getInstance().getString(R.string.recycle_delete_yesterday);
        } else {
            deleteText = VelneliaApplication.getInstance().getString(R.string.recycle_delete_days, DateUtils.daysBetween(deleteTime, System.currentTimeMillis()));
        }
        this.deleteTime = deleteTime;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setExpireTime(long expireTime) {
        // The remaining time is measured from the moment of the call, so the text goes stale as
        // time passes unless the setter is called again.
        this.expireText = DateUtils.formatRemainingTimeFloor(expireTime - new Date().getTime());
        this.expireTime = expireTime;
    }

    public void setMarked(boolean marked) {
        this.marked = marked;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }
}
