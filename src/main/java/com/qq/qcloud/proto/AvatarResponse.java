package com.qq.qcloud.proto;

import java.util.HashMap;
import java.util.Map;

/**
 * The answer to a {@link com.qq.qcloud.proto.request.AvatarRequest}: the avatar picture address
 * of each account.
 */
public class AvatarResponse {
    public final Map<Long, String> urls = new HashMap<Long, String>();

    /** The avatar address of the account, null when the answer has none. */
    public String getUrl(long uin) {
        return urls.get(uin);
    }
}
