/*
 * Maps a safe box dir-attribute-modify response to SafeBoxDirAttrModifyResult. The wrapped disk
 * response goes through DiskDirAttrModifyRspConverter into parent, and the safe token is copied as
 * a string.
 */
package app.safebox.convert;

import app.note2.Converter;
import com.qq.qcloud.proto.VelneliaClient;
import com.qq.qcloud.utils.StringUtil;

import converter.DiskDirAttrModifyRspConverter;
import model.SafeBoxDirAttrModifyResult;

public class SafeBoxDirAttrModifyConverter implements Converter<SafeBoxDirAttrModifyResult, VelneliaClient.SafeBoxDirAttrModifyMsgRsp> {
    @Override
    public SafeBoxDirAttrModifyResult convert(VelneliaClient.SafeBoxDirAttrModifyMsgRsp input) {
        SafeBoxDirAttrModifyResult result = new SafeBoxDirAttrModifyResult();
        // A null response still yields the fresh result object, with both fields left untouched.
        if(input != null){
            result.parent = new DiskDirAttrModifyRspConverter().convert(input.safe_rsp.get());
            result.safeToken = StringUtil.bytesToString(input.safe_token.getValue());
        }

        return result;
    }
}
