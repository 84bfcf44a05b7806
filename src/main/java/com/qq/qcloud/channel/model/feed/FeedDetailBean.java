/*
 * Serializable holder of the directories, files, notes and share links saved in a feed, plus a
 * count of all items across the four lists.
 */
package com.qq.qcloud.channel.model.feed;

import com.qq.qcloud.channel.model.meta.DirItem;
import com.qq.qcloud.channel.model.meta.FileBean;
import com.qq.qcloud.channel.model.meta.NoteItem;
import com.qq.qcloud.channel.model.meta.ShareLinkItemBean;
import com.qq.qcloud.utils.CollectionUtils;

import java.io.Serializable;
import java.util.List;

public class FeedDetailBean implements Serializable {
    private static final long serialVersionUID = -2133757490167232904L;
    public List<FileBean> mFileList;// 动态中保存的文件列表
    public List<NoteItem> mNoteList;// 动态中保存的笔记列表
    public List<DirItem> mDirList;// 动态中保存的文件夹列表
    public List<ShareLinkItemBean> mShareList; // 动态中保存的分享列表

    public int getItemCount() {
        // Adds the size of each list and skips any list that is null or empty. For example, 2
        // dirs, 3 files, a null note list and 1 share give 6.
        int count = 0;
        if (CollectionUtils.isNotEmpty(mDirList)) {
            count += mDirList.size();
        }
        if (CollectionUtils.isNotEmpty(mFileList)) {
            count += mFileList.size();
        }
        if (CollectionUtils.isNotEmpty(mNoteList)) {
            count += mNoteList.size();
        }
        if (CollectionUtils.isNotEmpty(mShareList)) {
            count += mShareList.size();
        }

        return count;
    }

}
