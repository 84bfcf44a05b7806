package com.qq.qcloud.share2qq;

/**
 * A QQ friend that can be picked to share with: the friend's uin, the id of the friend group it
 * is listed in, and the names to show.
 */
public class FriendInfo {
    public long uin;
    public long gid;
    public String nickName;
    public String remark;

    public FriendInfo(long uin, long gid, String nickName, String remark) {
        this.uin = uin;
        this.gid = gid;
        this.nickName = nickName;
        this.remark = remark;
    }

    /** The remark the user gave the friend, else the friend's nickname, else the uin. */
    public String getDisplayName() {
        if (remark != null && remark.length() > 0) {
            return remark;
        }
        if (nickName != null && nickName.length() > 0) {
            return nickName;
        }
        return String.valueOf(uin);
    }
}
