/*
 * Holds one friend's fields and converts them into a VelneliaClient.FriendInfo message.
 */
package app.friend;

import android.text.TextUtils;

import com.qq.qcloud.proto.VelneliaClient;

import java.util.List;

public class FriendEntry {
    public long friendUin;
    public String remark;
    public String nickName;
    public String headImgUrl;
    public List<Integer> groupIds;

    public VelneliaClient.FriendInfo toFriendInfo() {
        VelneliaClient.FriendInfo info = new VelneliaClient.FriendInfo();
        // friend_uin is always set; the text fields and the group id list are set only when
        // non-empty, so empty or null values leave those fields unset in the message.
        info.friend_uin.set(friendUin);
        if (!TextUtils.isEmpty(remark)) {
            info.record_name.set(remark);
        }
        if (!TextUtils.isEmpty(nickName)) {
            info.nick_name.set(nickName);
        }
        if (!TextUtils.isEmpty(headImgUrl)) {
            info.head_img_url.set(headImgUrl);
        }
        if (groupIds != null && groupIds.size() > 0) {
            info.group_id_list.set(groupIds);
        }
        return info;
    }
}
