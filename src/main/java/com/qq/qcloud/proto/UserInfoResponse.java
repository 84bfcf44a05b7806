package com.qq.qcloud.proto;

import java.util.HashMap;
import java.util.Map;

/**
 * The answer to a {@link com.qq.qcloud.proto.request.UserInfoRequest}: the nickname of each
 * account the server told about.
 */
public class UserInfoResponse {
    public final Map<Long, String> nicknames = new HashMap<Long, String>();

    /** The nickname of the account, null when the answer has none. */
    public String getNickname(long uin) {
        return nicknames.get(uin);
    }
}
