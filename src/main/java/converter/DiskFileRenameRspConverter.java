/*
 * Copies the parent mtime, file mtime and lib id from a rename response into a UsageStats object.
 */
package converter;

import app.note2.Converter;
import com.qq.qcloud.proto.VelneliaClient;
import listing.UsageStats;

public class DiskFileRenameRspConverter implements Converter<UsageStats, VelneliaClient.DiskFileRenameMsgRsp> {
    @Override
    public UsageStats convert(VelneliaClient.DiskFileRenameMsgRsp rsp) {
        UsageStats dest = new UsageStats();
        dest.pdirMtime = rsp.pdir_mtime.b();
        dest.fileMtime = rsp.file_mtime.b();
        dest.libId = rsp.lib_id.b();
        return dest;
    }
}
