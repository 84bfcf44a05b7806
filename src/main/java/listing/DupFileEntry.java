package listing;

import com.qq.qcloud.channel.model.group.DupFileItem;

/**
 * Holds one duplicate file item with its path and size.
 */
public class DupFileEntry {
    public DupFileItem fileItem;
    public String dirKey;
    public long size;
}
