/*
 * Reports the path of the big share-files icon as the text to share as soon as init runs, with no
 * background work and no failure path.
 */
package com.qq.qcloud.share.creator;

import com.qq.qcloud.helper.FileIconHelper;

import app.share4.ShareListener;
import app.share4.TextShareCreator;

public class DefaultShareCreator extends TextShareCreator {

    @Override
    public void init(int type, ShareListener<String> listener) {
        super.init(type, listener);
        notifySuccess(FileIconHelper.getShareFilesBigIconPath());
    }
}
