/*
 * Turns a safe box dir listing response into a DirListResult. The wrapped disk listing is
 * converted by DiskDirFileInfoListRspConverter into parent, and the safe token is kept as a
 * string.
 */
package app.safebox.convert;

import app.note2.Converter;
import com.qq.qcloud.proto.VelneliaClient;
import com.qq.qcloud.utils.StringUtil;

import converter.DiskDirFileInfoListRspConverter;
import model.DirListResult;

public class SafeBoxDirFileInfoListConverter implements Converter<DirListResult, VelneliaClient.SafeBoxDirFileInfoListMsgRsp> {
    @Override
    public DirListResult convert(VelneliaClient.SafeBoxDirFileInfoListMsgRsp input) {
        DirListResult dirInfo = new DirListResult();
        // A null response returns the empty DirListResult rather than null.
        if(input != null){
            dirInfo.parent = new DiskDirFileInfoListRspConverter().convert(input.safe_rsp.get());
            dirInfo.safeToken = StringUtil.bytesToString(input.safe_token.getValue());
        }

        return dirInfo;
    }
}
