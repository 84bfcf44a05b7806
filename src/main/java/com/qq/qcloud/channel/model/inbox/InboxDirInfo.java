/*
 * Describes an inbox directory with its name, deadline, cover, state flags, URLs and keys, and
 * carries it across a Parcel. The int fields start at -1 so that an unset value differs from the 0
 * and 1 that the boolean setters store, and writeToParcel and the Parcel constructor share one
 * field order. The static helpers convert between booleans and those ints, and pick a status
 * string resource from the closed flag and the deadline.
 */
package com.qq.qcloud.channel.model.inbox;

import android.os.Parcel;
import android.os.Parcelable;

import com.qq.qcloud.R;

public class InboxDirInfo
        implements Parcelable {
    public String inboxId;
    public String inboxName;
    public long deadline;
    public String coverUrl;
    public String description;
    public int type = -1;
    public int closedFlag = -1;//先初始化为-1,因为0和1代表两个状态,如果默认为其中一个可能会有影响.
    public int state = -1;
    public int visibility = -1;

    //收件箱目录的信息；-1 表示未设置
    public String dirKey;
    public String rawUrl;
    public String httpsRawUrl;
    public String inboxKey;
    public int expiredTime = -1;
    public int inboxStatus = -1;
    public int needPassword = -1;
    public int uploadUserCount = -1;
    public long uin;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(inboxId);
        dest.writeString(inboxName);
        dest.writeLong(deadline);
        dest.writeString(coverUrl);
        dest.writeString(description);
        dest.writeInt(type);
        dest.writeInt(closedFlag);
        dest.writeInt(state);
        dest.writeInt(visibility);
        dest.writeString(dirKey);
        dest.writeString(rawUrl);
        dest.writeString(httpsRawUrl);
        dest.writeString(inboxKey);
        dest.writeInt(expiredTime);
        dest.writeInt(inboxStatus);
        dest.writeInt(needPassword);
        dest.writeInt(uploadUserCount);
        dest.writeLong(uin);
    }

    /**
     * Stores only 1 or 0, so after this call needPassword no longer holds the -1 unset value.
     */
    public void setNeedPassword(boolean flag) {
        needPassword = boolToInt(flag);
    }

    public void setClosedFlag(boolean flag) {
        closedFlag = boolToInt(flag);
    }

    /**
     * Only the exact value 1 counts as open; 0, -1 or any other number gives false.
     */
    public static boolean isStatusOpen(int status) {
        return status == 0x00000001;
    }

    /**
     * A closed inbox wins over its deadline. Otherwise a deadline in milliseconds at or before now
     * means expired, and a deadline of 0 or below means there is none. For example, isClosed false
     * with deadLine 0 gives collecting, while deadLine 1000 gives expired.
     */
    public static int getStatusStringRes(boolean isClosed, long deadLine) {
        if (isClosed) {
            return R.string.already_closed;
        } else if (deadLine > 0 && deadLine <= System.currentTimeMillis()) {
            return R.string.inbox_expired;
        } else {
            return R.string.collecting;
        }
    }

    public static int boolToInt(boolean condition) {
        return condition ? 1 : 0;
    }

    /**
     * Any nonzero value is true, so the -1 unset value maps to true, not to false.
     */
    public static boolean intToBool(int i) {
        return i != 0 ? true : false;
    }

    public static final Creator<InboxDirInfo> CREATOR = new Creator<InboxDirInfo>() {
        public InboxDirInfo createFromParcel(Parcel in) {
            return new InboxDirInfo(in);
        }

        public InboxDirInfo[] newArray(int size) {
            return new InboxDirInfo[size];
        }
    };

    public InboxDirInfo() {
    }

    public InboxDirInfo(Parcel in) {
        inboxId = in.readString();
        inboxName = in.readString();
        deadline = in.readLong();
        coverUrl = in.readString();
        description = in.readString();
        type = in.readInt();
        closedFlag = in.readInt();
        state = in.readInt();
        visibility = in.readInt();
        dirKey = in.readString();
        rawUrl = in.readString();
        httpsRawUrl = in.readString();
        inboxKey = in.readString();
        expiredTime = in.readInt();
        inboxStatus = in.readInt();
        needPassword = in.readInt();
        uploadUserCount = in.readInt();
        uin = in.readLong();
    }

}
