package listing;

import com.qq.qcloud.channel.model.group.DiskSimpleDirItemResult;
import com.qq.qcloud.channel.model.group.DiskSimpleFileItemResult;

import java.util.List;

/**
 * The directory and file lists, together with the mtimes of the source and destination parents.
 */
public class DiskSimpleListSummary {
    public long srcPdirMtime;
    public long dstPdirMtime;
    public List<DiskSimpleDirItemResult> dirs;
    public List<DiskSimpleFileItemResult> files;
}
