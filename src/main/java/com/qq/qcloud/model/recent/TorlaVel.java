package com.qq.qcloud.model.recent;

import android.text.TextUtils;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.fragment.recent.TorlaVelFragment$GroupTorlaVelInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * One feed: who shared what and when, the items it shows (folders, then files) and how many more
 * it holds than it shows. A group feed (the recent list's group entry) carries its group's latest
 * feed instead of items.
 */
public class TorlaVel {
    public String feedKey;
    public boolean shared;
    public String sourceName;
    public String sourceId;
    public long modifyTime;
    public int feedType;
    public int fileCount;
    public int dirCount;
    public int maxItemCount;
    public TorlaVelContent content;
    public boolean folded;
    public boolean invalid;
    public boolean groupFeed;
    public TorlaVelFragment$GroupTorlaVelInfo groupInfo;
    private boolean last;
    public String feedId;
    public String cover;
    public long createTime;
    public long updateTime;
    public String albumId;
    public String title;
    public String description;
    public int imageCount;
    public int chatCount;
    public int maxShownCount;
    public boolean hasMore;
    public boolean hidden;
    public TorlaVelGroup group;

    private String batchId;
    private long ownerUin;
    private final List<RecentCommonItem> items = new ArrayList<RecentCommonItem>();

    public String getBatchId() {
        return batchId;
    }

    public void setBatchId(String batchId) {
        this.batchId = batchId;
    }

    public long getOwnerUin() {
        return ownerUin;
    }

    public void setOwnerUin(long ownerUin) {
        this.ownerUin = ownerUin;
    }

    /** The shown items, as built by mergeItems. */
    public List<RecentCommonItem> getItems() {
        return items;
    }

    public String getSummary() {
        return description;
    }

    /** The name of the feed's owner, carried by each of its items. */
    public String getOwnerName() {
        for (RecentCommonItem item : items) {
            if (item.getCommonItem() != null && item.getCommonItem().ownerName != null) {
                return item.getCommonItem().ownerName;
            }
        }
        return null;
    }

    /** The signed-in account owns the feed. */
    public boolean isAdmin() {
        return ownerUin != 0 && ownerUin == VelneliaApplication.getInstance().getUin();
    }

    /** "N 个文件夹，M 个文件" for the items the group holds. */
    public String buildDescription() {
        int dirCount = group == null || group.dirs == null ? 0 : group.dirs.size();
        int fileCount = group == null || group.files == null ? 0 : group.files.size();
        StringBuilder sb = new StringBuilder();
        if (dirCount > 0) {
            sb.append(dirCount).append("个文件夹");
        }
        if (fileCount > 0) {
            if (sb.length() > 0) {
                sb.append("，");
            }
            sb.append(fileCount).append("个文件");
        }
        return sb.toString();
    }

    /** Rebuilds the shown items from the group: its folders first, then its files. */
    public void mergeItems() {
        items.clear();
        if (group == null) {
            return;
        }
        addAll(group.dirs);
        addAll(group.files);
        if (!items.isEmpty()) {
            items.get(items.size() - 1).isLast = true;
        }
    }

    private void addAll(List<ListItems.CommonItem> list) {
        if (list == null) {
            return;
        }
        for (ListItems.CommonItem commonItem : list) {
            RecentCommonItem item = new RecentCommonItem();
            item.setCommonItem(commonItem);
            item.feedKey = feedId;
            item.title = commonItem.getName();
            item.createTime = createTime;
            item.updateTime = updateTime;
            items.add(item);
        }
    }

    public boolean isLast() {
        return last;
    }

    public void setLast(boolean last) {
        this.last = last;
    }

    /** The group key of a group feed; null for other feeds. */
    public String getGroupKey() {
        return groupInfo == null ? null : groupInfo.groupKey;
    }

    /** The title, or the source's name when there is none. */
    public String getDisplayName() {
        return TextUtils.isEmpty(title) ? sourceName : title;
    }

    /** The name the feed is shared under. */
    public String getShareName() {
        return getDisplayName();
    }

    /** The feed holds more items than it shows. */
    public boolean isExpandable() {
        return fileCount + dirCount > maxItemCount;
    }

    /** Shown folded when it holds more than it shows. */
    public boolean shouldFold() {
        return content != null && fileCount + dirCount > content.size();
    }

    /** Rebuilds the shown items from the content; a feed with no key or content is invalid. */
    public void prepare() {
        items.clear();
        invalid = TextUtils.isEmpty(feedKey) || content == null;
        if (content == null) {
            return;
        }
        if (feedId == null) {
            feedId = feedKey;
        }
        addAll(content.dirItems);
        addAll(content.fileItems);
        if (!items.isEmpty()) {
            items.get(items.size() - 1).isLast = true;
        }
    }
}
