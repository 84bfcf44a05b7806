/*
 * Converts a shared-directory member between the ShareDirUser proto and this model. fromProto
 * returns null for a null proto. When a group name is present it replaces the nickname, so
 * converting back writes the group name into both nickname and group_name.
 */
package share3;

import android.text.TextUtils;

import com.qq.qcloud.proto.VelneliaClient;

public class ShareUser {
    public long uin;
    public String nickname;
    public String logo;
    public String inviteNickname;
    public long joinTime;
    public int uploadFileCount;
    public String groupName;

    public static ShareUser fromProto(VelneliaClient.ShareDirUser proto) {
        if (proto == null) {
            return null;
        }
        ShareUser user = new ShareUser();
        user.uin = proto.uin.b();
        user.nickname = proto.nickname.b();
        user.logo = proto.logo.b();
        user.inviteNickname = proto.invite_nickname.b();
        user.joinTime = proto.join_time.b();
        user.uploadFileCount = proto.upload_file_count.b();
        user.groupName = proto.group_name.b();

        // 如果存在组名，替换掉那个nickname
        if(!TextUtils.isEmpty(user.groupName)) {
            user.nickname = user.groupName;
        }
        return user;
    }

    /**
     * uin, joinTime and uploadFileCount are always written, zero included. Each string field is
     * set only when non-empty.
     */
    public VelneliaClient.ShareDirUser toProto() {
        VelneliaClient.ShareDirUser proto = new VelneliaClient.ShareDirUser();
        proto.uin.d(uin);
        if(!TextUtils.isEmpty(nickname)) {
            proto.nickname.d(nickname);
        }
        if(!TextUtils.isEmpty(logo)) {
            proto.logo.d(logo);
        }
        if (!TextUtils.isEmpty(inviteNickname)) {
            proto.invite_nickname.d(inviteNickname);
        }
        proto.join_time.d(joinTime);
        proto.upload_file_count.d(uploadFileCount);
        if (!TextUtils.isEmpty(groupName)) {
            proto.group_name.d(groupName);
        }
        return proto;
    }
}
