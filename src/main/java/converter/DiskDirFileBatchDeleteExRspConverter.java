/*
 * Builds a DiskSimpleListPage from a batch delete response: the freed space and freed index count,
 * plus per-directory and per-file results. Each result list is created, sized to the response
 * count, only when that count is above zero; otherwise the page's dirs or files field is left as
 * the page class sets it. One converter instance is reused for every entry of a list.
 */
package converter;

import app.note2.Converter;
import com.qq.qcloud.proto.VelneliaClient;
import listing.DiskSimpleListPage;

import java.util.ArrayList;

public class DiskDirFileBatchDeleteExRspConverter implements Converter<DiskSimpleListPage, VelneliaClient.DiskDirFileBatchDeleteExMsgRsp> {
    @Override
    public DiskSimpleListPage convert(VelneliaClient.DiskDirFileBatchDeleteExMsgRsp rsp) {
        DiskSimpleListPage dest = new DiskSimpleListPage();
        dest.freedSpace = rsp.freed_space.b();
        dest.freedIndexCount = rsp.freed_index_cnt.b();
        if (rsp.dir_list.i() > 0) {
            dest.dirs =  new ArrayList<>(rsp.dir_list.i());
            DiskDirItemConverter cachedConverter = new DiskDirItemConverter();
            for (VelneliaClient.DiskSimpleDirItemResult src : rsp.dir_list.e()) {
                dest.dirs.add(cachedConverter.convert(src));
            }
        }
        if (rsp.file_list.i() > 0) {
            dest.files =  new ArrayList<>(rsp.file_list.i());
            DiskFileItemConverter cachedConverter = new DiskFileItemConverter();
            for (VelneliaClient.DiskSimpleFileItemResult src : rsp.file_list.e()) {
                dest.files.add(cachedConverter.convert(src));
            }
        }
        return dest;
    }
}
