package listing;

import com.qq.qcloud.channel.model.group.DiskSimpleDirItemResult;
import com.qq.qcloud.channel.model.group.DiskSimpleFileItemResult;

import java.util.List;

/**
 * The directory and file lists, together with total and used size figures.
 */
public class DiskSimpleListSummary {
    public long srcPdirMtime;
    public long usedSize;
    public List<DiskSimpleDirItemResult> dirs;
    public List<DiskSimpleFileItemResult> files;
}
