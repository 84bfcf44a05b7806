/*
 * Maps a safe box dir change-timestamp response to SafeBoxDirChangeTimeResult. The inner disk
 * response is converted by DiskDirChangedTimeStampRspConverter into parent, and the safe token
 * bytes become a string.
 */
package app.safebox.convert;

import app.note2.Converter;
import com.qq.qcloud.proto.VelneliaClient;
import com.qq.qcloud.utils.StringUtil;

import converter.DiskDirChangedTimeStampRspConverter;
import model.SafeBoxDirChangeTimeResult;

public class SafeBoxDirChangeTimeConverter implements Converter<SafeBoxDirChangeTimeResult, VelneliaClient.SafeBoxDirChangeTimeStGetMsgRsp> {
    @Override
    public SafeBoxDirChangeTimeResult convert(VelneliaClient.SafeBoxDirChangeTimeStGetMsgRsp input) {
        SafeBoxDirChangeTimeResult result = new SafeBoxDirChangeTimeResult();
        // Null input returns the new result with parent and safeToken unset instead of null.
        if(input != null){
            result.parent = new DiskDirChangedTimeStampRspConverter().convert(input.safe_rsp.get());
            result.safeToken = StringUtil.bytesToString(input.safe_token.getValue());
        }

        return result;
    }
}
