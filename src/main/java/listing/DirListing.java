/*
 * Holds a cursor, two flags, a parent DirItem, and lists of DirItem and FileBean entries; there is
 * no logic.
 */
package listing;

import com.qq.qcloud.channel.model.meta.DirItem;
import com.qq.qcloud.channel.model.meta.FileBean;

import java.util.List;

public class DirListing {
    public String cursor;
    public boolean isFinished;
    public boolean overflow;
    public DirItem parentDir;
    public List<DirItem> dirs;
    public List<FileBean> files;
}
