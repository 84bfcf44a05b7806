/*
 * Supplies fixed text as the share result: init registers with the base creator, then reports the
 * text at once.
 */
package com.qq.qcloud.share.creator;

import app.share4.ShareListener;
import app.share4.TextShareCreator;

public class TextShareTask extends TextShareCreator {

    public String text;

    public TextShareTask(String text) {
        this.text = text;
    }

    @Override
    public void init(int sid, ShareListener<String> sl) {
        super.init(sid, sl);
        notifySuccess(text);
    }
}
