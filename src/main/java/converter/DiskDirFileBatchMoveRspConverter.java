/*
 * Builds a DiskSimpleListSummary from a batch move response: the source and destination parent
 * mtimes, plus the per-file and per-directory results. As in the batch delete converter, each list
 * is created and sized only when the response has at least one entry of that type, and one
 * converter instance serves the whole loop.
 */
package converter;

import app.note2.Converter;
import com.qq.qcloud.proto.VelneliaClient;
import listing.DiskSimpleListSummary;

import java.util.ArrayList;

public class DiskDirFileBatchMoveRspConverter implements Converter<DiskSimpleListSummary, VelneliaClient.DiskDirFileBatchMoveMsgRsp> {
    @Override
    public DiskSimpleListSummary convert(VelneliaClient.DiskDirFileBatchMoveMsgRsp rsp) {
        DiskSimpleListSummary dest = new DiskSimpleListSummary();
        dest.srcPdirMtime = rsp.src_pdir_mtime.b();
        dest.dstPdirMtime = rsp.dst_pdir_mtime.b();
        if (rsp.file_list.i() > 0) {
            dest.files = new ArrayList<>(rsp.file_list.i());
            DiskFileItemConverter cachedConverter = new DiskFileItemConverter();
            for (VelneliaClient.DiskSimpleFileItemResult src : rsp.file_list.e()) {
                dest.files.add(cachedConverter.convert(src));
            }
        }
        if (rsp.dir_list.i() > 0) {
            dest.dirs = new ArrayList<>(rsp.dir_list.i());
            DiskDirItemConverter cachedConverter = new DiskDirItemConverter();
            for (VelneliaClient.DiskSimpleDirItemResult src : rsp.dir_list.e()) {
                dest.dirs.add(cachedConverter.convert(src));
            }
        }
        return dest;
    }
}
