package listing;

import com.qq.qcloud.channel.model.group.DiskSimpleDirItemResult;
import com.qq.qcloud.channel.model.group.DiskSimpleFileItemResult;

import java.util.List;

/**
 * The directories and files of a batch delete, with the freed space and freed index count.
 */
public class DiskSimpleListPage {
    public int freedIndexCount;
    public long freedSpace;
    public List<DiskSimpleDirItemResult> dirs;
    public List<DiskSimpleFileItemResult> files;
}
