/*
 * Completes at once with an empty link string, so consumers that need no link still get a success.
 */
package com.qq.qcloud.share.creator;

import app.share4.LinkShareCreator;
import app.share4.ShareListener;

// 空链接，用于不需要获取链接的情况
public class EmptyShareCreator extends LinkShareCreator {
    @Override
    public void init(int type, ShareListener<String> callback) {
        super.init(type, callback);
        notifySuccess("");
    }
}
