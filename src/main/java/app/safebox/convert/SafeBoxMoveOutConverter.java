/*
 * Maps a safe box move-out response to SafeBoxMoveOutResult. The wrapped disk response reuses
 * DiskDirFileBatchMoveRspConverter for parent, and the safe token is copied as a string.
 */
package app.safebox.convert;

import app.note2.Converter;
import com.qq.qcloud.proto.VelneliaClient;
import com.qq.qcloud.utils.StringUtil;

import converter.DiskDirFileBatchMoveRspConverter;
import model.SafeBoxMoveOutResult;

public class SafeBoxMoveOutConverter implements Converter<SafeBoxMoveOutResult, VelneliaClient.SafeBoxMoveOutMsgRsp> {
    @Override
    public SafeBoxMoveOutResult convert(VelneliaClient.SafeBoxMoveOutMsgRsp input) {
        SafeBoxMoveOutResult out = new SafeBoxMoveOutResult();
        // A null response returns the result unfilled rather than null.
        if(input != null) {
            out.parent = new DiskDirFileBatchMoveRspConverter().convert(input.safe_rsp.get());
            out.safeToken = StringUtil.bytesToString(input.safe_token.getValue());
        }
        return out;
    }
}
