package com.qq.qcloud.share2qq;

import com.qq.qcloud.proto.QQDiskJsonProtoParser;

/**
 * Asks the server, for the signed-in account, for the head images of friends of a group.
 */
public class FriendsLoader {
    private final TransferListener manager;
    private final String account;

    public FriendsLoader(TransferListener manager, String account) {
        this.manager = manager;
        this.account = account;
    }

    /** The head images of the given friends of the group; the picker hears 21. */
    public void loadHeadImages(long groupId, long[] uins) {
        if (uins != null && uins.length > 0) {
            manager.send(QQDiskJsonProtoParser.CMD.PULL_FRIENDS_HEADIMG_URL, 21);
        }
    }

    /** The head images of all friends of the group; the picker hears 21. */
    public void loadGroupHeadImages(long groupId) {
        manager.send(QQDiskJsonProtoParser.CMD.PULL_FRIENDS_HEADIMG_URL, 21);
    }
}
