/*
 * Builds a DupFileDetail from a directory create response. It copies the name, times, attributes
 * and parent mtime, turns the raw directory key into a string, and converts the nested dup item
 * through DupItemConverter.
 */
package converter;

import app.note2.Converter;
import com.qq.qcloud.proto.VelneliaClient;
import com.qq.qcloud.utils.StringUtil;
import listing.DupFileDetail;

public class DiskDirCreateRspConverter implements Converter<DupFileDetail, VelneliaClient.DiskDirCreateMsgRsp> {
    @Override
    public DupFileDetail convert(VelneliaClient.DiskDirCreateMsgRsp rsp) {
        DupFileDetail dest = new DupFileDetail();
        dest.dirKey = StringUtil.keyToString(rsp.dir_key.b());
        dest.dirName = rsp.dir_name.b();
        dest.dirCtime = rsp.dir_ctime.b();
        dest.dirMtime = rsp.dir_mtime.b();
        dest.dirAttr = rsp.dir_attr.b();
        dest.pdirMtime = rsp.pdir_mtime.b();
        dest.fileItem = new DupItemConverter().convert(rsp.dup_item.get());
        return dest;
    }
}
