package listing;

import com.qq.qcloud.channel.model.group.DupFileItem;

/**
 * A created folder's key, name, ctime, mtime and attributes, its parent's mtime, and the
 * reply's duplicate marker.
 */
public class DupFileDetail {
    public DupFileItem fileItem;
    public String dirName;
    public long dirCtime;
    public String dirKey;
    public long dirMtime;
    public long dirAttr;
    public long pdirMtime;
}
