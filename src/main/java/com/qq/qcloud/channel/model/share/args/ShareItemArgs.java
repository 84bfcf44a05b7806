package com.qq.qcloud.channel.model.share.args;

/**
 * One item to share: its key (the file id, or the directory key), the key of the directory it
 * lies in and, for a group's item, the owner's number. The other keys name the item the way the
 * calling screen knows it.
 */
public class ShareItemArgs {
    public String key;
    public String pdirKey;
    public long ownerUin;
    public String dirKey;
    public String parentKey;
    public String parentDirKey;
    public String fileKey;
    public String fileId;
    public String cloudKey;
    public long uin;
}
