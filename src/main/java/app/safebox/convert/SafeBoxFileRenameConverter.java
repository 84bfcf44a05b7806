/*
 * Maps a safe box file-rename response to SafeBoxFileRenameResult. The inner disk rename reply
 * goes through DiskFileRenameRspConverter into parent, and the safe token bytes become a string.
 */
package app.safebox.convert;

import app.note2.Converter;
import com.qq.qcloud.proto.VelneliaClient;
import com.qq.qcloud.utils.StringUtil;

import converter.DiskFileRenameRspConverter;
import model.SafeBoxFileRenameResult;

public class SafeBoxFileRenameConverter implements Converter<SafeBoxFileRenameResult, VelneliaClient.SafeBoxFileRenameMsgRsp> {
    @Override
    public SafeBoxFileRenameResult convert(VelneliaClient.SafeBoxFileRenameMsgRsp input) {
        SafeBoxFileRenameResult result = new SafeBoxFileRenameResult();
        // Null input still returns the result object, with both fields unset.
        if(input != null){
            result.parent = new DiskFileRenameRspConverter().convert(input.safe_rsp.get());
            result.safeToken = StringUtil.bytesToString(input.safe_token.getValue());
        }
        return result;
    }
}
