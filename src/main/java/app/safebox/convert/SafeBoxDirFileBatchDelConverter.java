/*
 * Maps a safe box batch-delete response to SafeBoxDirFileBatchDelResult. The inner disk response
 * goes through DiskDirFileBatchDeleteExRspConverter into parent, and the safe token is copied as a
 * string.
 */
package app.safebox.convert;

import app.note2.Converter;
import com.qq.qcloud.proto.VelneliaClient;
import com.qq.qcloud.utils.StringUtil;

import converter.DiskDirFileBatchDeleteExRspConverter;
import model.SafeBoxDirFileBatchDelResult;

public class SafeBoxDirFileBatchDelConverter implements Converter<SafeBoxDirFileBatchDelResult, VelneliaClient.SafeBoxDirFileBatchDelMsgRsp> {
    @Override
    public SafeBoxDirFileBatchDelResult convert(VelneliaClient.SafeBoxDirFileBatchDelMsgRsp input) {
        SafeBoxDirFileBatchDelResult result = new SafeBoxDirFileBatchDelResult();
        // A null response leaves both fields at their initial values but still returns the result
        // object.
        if(input != null){
            result.parent = new DiskDirFileBatchDeleteExRspConverter().convert(input.safe_rsp.get());
            result.safeToken = StringUtil.bytesToString(input.safe_token.getValue());
        }

        return result;
    }
}
