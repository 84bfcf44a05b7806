/*
 * Bindable row state for a shared group folder, built from a Group. The Group constructor
 * registers this object as the group's listener and calls refresh. refresh copies the folder name,
 * times and icon, the owner and admin, and the counts, then rebuilds the member avatar list shown
 * by the nine-grid image binding. Parcelable writing and reading use one shared field order, and
 * the Parcel constructor neither refreshes nor registers a listener.
 */
package com.qq.qcloud.viewmodel.group;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.databinding.BindingAdapter;
import androidx.databinding.ObservableArrayList;

import com.qq.qcloud.channel.model.group.Group;
import com.qq.qcloud.channel.model.group.User;
import com.qq.qcloud.channel.model.meta.DirItem;
import com.qq.qcloud.widget.NineGridSquareImageView;

import java.util.ArrayList;
import java.util.List;

public class GroupModelItem extends BaseModelItem {
    public ObservableArrayList<String> memberLogos = new ObservableArrayList<>();

    public long dirCtime;
    public long dirMtime;
    public String dirIcon;
    public User owner;
    public User manager;
    public boolean isSecret;
    public Group group;
    public String dirKey;
    public int unreadCount;

    public GroupModelItem() {

    }

    public GroupModelItem(Group item) {
        this.group = item;
        this.itemType = 1;
        this.dirKey = item.dir.mDirKey;
        // Registering before refresh means later group changes call refresh on this object.
        item.addListener(this);
        this.unreadCount = item.unreadCount;
        refresh();
    }

    /**
     * Layouts pass memberLogos through android:imageUrlList to the nine-grid view.
     */
    @BindingAdapter(value = "android:imageUrlList")
    public static void bindImageUrlList(NineGridSquareImageView iv, List<String> images) {
        iv.setImageUrl(images);
    }

    /**
     * Synchronized on this, so the constructor's call and listener-driven calls cannot interleave
     * their field writes.
     */
    @Override
    public synchronized void refresh() {
        name.set(group.dir.mDirName);
        DirItem dir = group.dir;
        dirCtime = dir.mDirCtime;
        dirMtime = dir.mDirMtime;
        dirIcon = dir.mDirIcon;
        this.owner = group.owner;
        this.manager = group.admin;
        this.isSecret = group.hidden;

        unreadCount = group.unreadCount;
        // hasMembers tracks unread items, not members; for example, 3 unread sets it true and 0
        // sets it false.
        if (this.unreadCount > 0) {
            hasMembers.set(true);
        } else {
            hasMembers.set(false);
        }
        // The file count is shown as text; for example, 12 becomes "12".
        countText.set("" + group.fileCount);
        ownerName.set(group.name);
        // The subtitle holds the group's icon string.
        this.subtitle.set(group.icon);
        updateMemberLogos();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Keeps at most MAX_SHOW_NUM_IN_GROUP_IMG logos, taken from the front of the member list; null
     * or empty members leave the list cleared. Collecting into a temporary list first makes one
     * addAll change notification instead of one per logo.
     */
    public void updateMemberLogos() {
        memberLogos.clear();
        if (group.members != null && group.members.size() > 0) {
            ArrayList<String> images = new ArrayList<>();
            int size = Math.min(group.members.size(), User.MAX_SHOW_NUM_IN_GROUP_IMG);
            for (int i = 0; i < size; i++) {
                images.add(group.members.get(i).logo);
            }
            memberLogos.addAll(images);
        }
    }

    /**
     * The field order must match the Parcel constructor exactly. memberLogos and isSecret are not
     * written, so a rebuilt item starts with an empty avatar list and isSecret false.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(itemType);
        dest.writeString(subtitle.get());
        dest.writeByte((byte) (checked.get() ? 1 : 0));
        dest.writeString(dirKey);
        dest.writeString(name.get());
        dest.writeLong(dirCtime);
        dest.writeLong(dirMtime);
        dest.writeString(dirIcon);
        dest.writeInt(unreadCount);
        dest.writeByte((byte) (hasMembers.get() ? 1 : 0));
        dest.writeParcelable(group, flags);
        dest.writeParcelable(owner, flags);
        dest.writeParcelable(manager, flags);
    }

    public GroupModelItem(Parcel in) {
        itemType = in.readInt();
        subtitle.set(in.readString());
        // Any nonzero byte reads as true.
        checked.set(in.readByte() != 0);
        dirKey = in.readString();
        name.set(in.readString());
        dirCtime = in.readLong();
        dirMtime = in.readLong();
        dirIcon = in.readString();
        unreadCount = in.readInt();
        hasMembers.set(in.readByte() != 0);
        // The Group, owner and admin are rebuilt from nested Parcelables, each with its own class
        // loader.
        group = (Group) in.readParcelable(Group.class.getClassLoader());
        owner = (User) in.readParcelable(User.class.getClassLoader());
        manager = (User) in.readParcelable(User.class.getClassLoader());
    }

    public static final Parcelable.Creator<GroupModelItem> CREATOR = new Parcelable.Creator<GroupModelItem>() {
        @Override
        public GroupModelItem createFromParcel(Parcel in) {
            return new GroupModelItem(in);
        }

        @Override
        public GroupModelItem[] newArray(int size) {
            return new GroupModelItem[size];
        }
    };
}
