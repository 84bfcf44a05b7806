package model;

/**
 * Plain data holder: every field is public and mutable. The class has no constructor logic and no
 * validation.
 */
public class NoticeItem {

    public int type;
    public String extra;
    public long expireTime;
    public long createdTime;
    public String remark;
    public String path;
    public int status;
    public String name;
    public String groupName;
    public int order;
    public String groupLabel;
    public long sizeBytes;
    public String ownerName;
    public String url;
    public int count;
    public long accessTime;
    public boolean selected;
    public int level;
    public String thumbUrl;
    public long lastTime;
    public long modifiedTime;
    public String tag;


}
