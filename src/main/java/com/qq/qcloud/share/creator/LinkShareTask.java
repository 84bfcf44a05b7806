/*
 * Supplies a fixed URL as the link result: init registers with the base creator, then reports the
 * URL at once.
 */
package com.qq.qcloud.share.creator;

import app.share4.LinkShareCreator;
import app.share4.ShareListener;

public class LinkShareTask extends LinkShareCreator {

    public String url;

    public LinkShareTask(String url) {
        this.url = url;
    }

    @Override
    public void init(int sid, ShareListener<String> sl) {
        super.init(sid,sl);
        notifySuccess(url);
    }
}
