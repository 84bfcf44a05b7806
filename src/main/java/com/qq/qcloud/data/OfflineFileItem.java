package com.qq.qcloud.data;

import com.qq.qcloud.model.CloudFileItem;

/** A QQ offline file: one sent to a friend or received from one. */
public class OfflineFileItem extends CloudFileItem {
    /** True when the user sent it, false when it was received. */
    public boolean isSend;
    /** The friend's name. */
    public String peerName;
}
