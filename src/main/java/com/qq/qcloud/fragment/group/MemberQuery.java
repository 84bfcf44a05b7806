package com.qq.qcloud.fragment.group;

/**
 * Projection of the member loader. The order fixes the column indexes that
 * GroupService.cursorToUsers reads: 0 uin, 1 nick, 2 logo, 3 file count, 4 inviter nick, 5 join time.
 */
public interface MemberQuery {
    String[] PROJECTION = new String[]{
            "users.uin",
            "users.nick_name",
            "users.logo",
            "users.file_count",
            "users.invite_nick_name",
            "users.join_time",
    };
}
