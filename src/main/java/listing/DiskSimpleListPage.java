package listing;

import com.qq.qcloud.channel.model.group.DiskSimpleDirItemResult;
import com.qq.qcloud.channel.model.group.DiskSimpleFileItemResult;

import java.util.List;

/**
 * One page of directories and files, with the page number and total count.
 */
public class DiskSimpleListPage {
    public int pageNo;
    public long freedSpace;
    public List<DiskSimpleDirItemResult> dirs;
    public List<DiskSimpleFileItemResult> files;
}
