package listing;

import com.qq.qcloud.channel.model.group.DupFileItem;

/**
 * Holds one duplicate file item with the folder key and the parent folder's mtime.
 */
public class DupFileEntry {
    public DupFileItem fileItem;
    public String dirKey;
    public long pdirMtime;
}
