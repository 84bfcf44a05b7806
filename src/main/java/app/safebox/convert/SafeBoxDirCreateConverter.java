/*
 * Converts a safe box dir-create response into SafeBoxDirCreateResult. The wrapped disk reply is
 * handed to DiskDirCreateRspConverter for parent, and safeToken is taken from the token bytes.
 */
package app.safebox.convert;

import app.note2.Converter;
import com.qq.qcloud.proto.VelneliaClient;
import com.qq.qcloud.utils.StringUtil;

import converter.DiskDirCreateRspConverter;
import model.SafeBoxDirCreateResult;

public class SafeBoxDirCreateConverter implements Converter<SafeBoxDirCreateResult, VelneliaClient.SafeBoxDirCreateMsgRsp> {
    @Override
    public SafeBoxDirCreateResult convert(VelneliaClient.SafeBoxDirCreateMsgRsp input) {
        SafeBoxDirCreateResult result = new SafeBoxDirCreateResult();
        // With no response, the empty result object is still returned, not null.
        if(input != null){
            result.parent = new DiskDirCreateRspConverter().convert(input.safe_rsp.get());
            result.safeToken = StringUtil.bytesToString(input.safe_token.getValue());
        }
        return result;
    }
}
