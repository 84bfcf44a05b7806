/*
 * Builds a DupFileEntry from a directory attribute change response. It takes the parent directory
 * mtime, converts the nested dup item with DupItemConverter, and turns the raw directory key into
 * a string with StringUtil.keyToString.
 */
package converter;

import app.note2.Converter;
import com.qq.qcloud.proto.VelneliaClient;
import com.qq.qcloud.utils.StringUtil;
import listing.DupFileEntry;

public class DiskDirAttrModifyRspConverter implements Converter<DupFileEntry, VelneliaClient.DiskDirAttrModifyMsgRsp> {
    @Override
    public DupFileEntry convert(VelneliaClient.DiskDirAttrModifyMsgRsp rsp) {
        DupFileEntry dest = new DupFileEntry();
        dest.pdirMtime = rsp.pdir_mtime.b();
        dest.fileItem = new DupItemConverter().convert(rsp.dup_item.get());
        dest.dirKey = StringUtil.keyToString(rsp.dir_key.b());
        return dest;
    }
}
