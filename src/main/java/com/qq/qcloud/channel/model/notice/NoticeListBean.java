/*
 * Serializable holder that groups a list of NoticeItem values with two flags and a server version
 * string.
 */
package com.qq.qcloud.channel.model.notice;

import java.io.Serializable;
import java.util.List;

import notice.NoticeItem;

public class NoticeListBean implements Serializable {

    public List<NoticeItem> mNoticeBeanList;
    public boolean mIsOverflow;
    public boolean mFinishFlag;
    public String mServerVersion;
}
