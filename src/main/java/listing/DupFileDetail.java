package listing;

import com.qq.qcloud.channel.model.group.DupFileItem;

/**
 * A duplicate file item with its path, name, size and timestamps.
 */
public class DupFileDetail {
    public DupFileItem fileItem;
    public String dirName;
    public long dirCtime;
    public String dirKey;
    public long dirMtime;
    public long dirAttr;
    public long accessTime;
}
