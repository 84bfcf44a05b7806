package com.qq.qcloud.channel.model.group;

import android.os.Parcel;
import android.os.Parcelable;

import com.qq.qcloud.channel.model.meta.DirItem;
import com.qq.qcloud.channel.model.meta.FileBean;
import com.qq.qcloud.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;


/**
 * Parcelable group; listeners are runtime state and are never written to the parcel.
 */
public class Group implements Parcelable {

    public DirItem dir;

    public User owner;

    public String name;

    public int fileCount;

    public int userCount;

    public ArrayList<User> members;

    public int type;

    public String icon;

    public User admin;

    public FileBean cover;

    public int unreadCount;

    public boolean pinned;

    public boolean hidden;

    public GroupTorlaVelInfo torlaVel;

    /** The group's key and name as the group presenter's callbacks read and set them. */
    public GroupInfo info;

    /** When the group was last changed on the server. */
    public long updateTime;

    /** The count of new files a listing leaves; update() applies it. */
    public int newCount;

    /** A group the user marked keeps the mark when the list is reloaded; it is the pin. */
    public boolean isMarked() {
        return pinned;
    }

    public void setMarked(boolean marked) {
        this.pinned = marked;
    }

    /** A name set through info is taken into the dir, then the views that follow the group refresh. */
    public void notifyChanged() {
        if (info != null && dir != null) {
            dir.mDirName = info.name;
        }
        notifyListeners();
    }

    /** Applies newCount as the unread count and tells the views that follow the group. */
    public void update() {
        unreadCount = newCount;
        notifyListeners();
    }

    /**
     * Copy-on-write, so adding or removing a listener during notifyListeners does not throw.
     */
    public CopyOnWriteArrayList<GroupListener> listeners = new CopyOnWriteArrayList<>();

    public void addListener(GroupListener listener) {
        if (listeners != null) {
            listeners.add(listener);
        }
    }

    public void removeListener(GroupListener listener) {
        if (listeners != null) {
            listeners.remove(listener);
        }
    }

    /** The member list was replaced: the views that follow the group refresh. */
    public void onMembersChanged() {
        notifyListeners();
    }

    public void notifyListeners() {
        // Returns early when there are no listeners; null entries are skipped in the loop.
        if (CollectionUtils.isEmpty(listeners)) {
            return;
        }

        for (int i = 0; i < listeners.size(); ++i) {
            GroupListener listener = listeners.get(i);
            if (listener != null) {
                listener.refresh();
            }
        }
    }

    /**
     * A pinned group counts as unread even when unreadCount is 0.
     */
    public boolean hasUnread() {
        return pinned || unreadCount > 0;
    }

    /**
     * Pinning forces unreadCount to 1 and unpinning resets it to 0, dropping any earlier count.
     */
    public void setPinned(boolean pinned) {
        this.pinned = pinned;
        this.unreadCount = pinned ? 1 : 0;
    }

    public Group() {

    }

    /**
     * Read order must match writeToParcel; pinned and hidden travel as bytes where nonzero means
     * true.
     */
    public Group(Parcel in) {
        this.dir = in.readParcelable(DirItem.class.getClassLoader());
        this.owner = in.readParcelable(User.class.getClassLoader());
        this.name = in.readString();
        this.fileCount = in.readInt();
        this.userCount = in.readInt();
        this.members = in.createTypedArrayList(User.CREATOR);
        this.type = in.readInt();
        this.icon = in.readString();
        this.admin = in.readParcelable(User.class.getClassLoader());
        this.cover = in.readParcelable(FileBean.class.getClassLoader());
        this.unreadCount = in.readInt();
        this.pinned = in.readByte() != 0;
        this.hidden = in.readByte() != 0;
        this.torlaVel = in.readParcelable(GroupTorlaVelInfo.class.getClassLoader());
        this.info = this.dir != null ? new GroupInfo(this.dir.mDirKey, this.dir.mDirName) : null;
    }

    public static final Creator<Group> CREATOR = new Creator<Group>() {
        @Override
        public Group createFromParcel(Parcel in) {
            return new Group(in);
        }

        @Override
        public Group[] newArray(int size) {
            return new Group[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.dir, flags);
        dest.writeParcelable(this.owner, flags);
        dest.writeString(this.name);
        dest.writeInt(this.fileCount);
        dest.writeInt(this.userCount);
        dest.writeTypedList(this.members);
        dest.writeInt(this.type);
        dest.writeString(this.icon);
        dest.writeParcelable(this.admin, flags);
        dest.writeParcelable(this.cover, flags);
        dest.writeInt(this.unreadCount);
        dest.writeByte((byte) (this.pinned ? 1 : 0));
        dest.writeByte((byte) (this.hidden ? 1 : 0));
        dest.writeParcelable(this.torlaVel, flags);
    }
}
