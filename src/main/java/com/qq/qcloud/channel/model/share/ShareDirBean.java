/*
 * Extends DirItem with shared-directory details: creator and feed users, member list,
 * descriptions, cover file, file and user counts and a directory type, all as plain public fields.
 */
package com.qq.qcloud.channel.model.share;

import com.qq.qcloud.channel.model.meta.DirItem;
import com.qq.qcloud.channel.model.meta.FileBean;

import java.util.List;

import share3.ShareUser;

@SuppressWarnings("WeakerAccess")
public class ShareDirBean extends DirItem {
    public ShareUser create_user;
    public ShareUser feed_user;
    public List<ShareUser> user_list;
    public String dir_desc;
    public DirItem dirItem;
    public FileBean cover_file;
    public int file_count;
    public int user_count;
    public int dir_type;
    public String feed_desc;
}
