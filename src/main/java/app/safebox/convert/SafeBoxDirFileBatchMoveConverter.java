/*
 * Maps a safe box batch-move response to SafeBoxDirFileBatchMoveResult.
 * DiskDirFileBatchMoveRspConverter converts the wrapped disk response into parent, and the safe
 * token bytes are turned into a string.
 */
package app.safebox.convert;

import app.note2.Converter;
import com.qq.qcloud.proto.VelneliaClient;
import com.qq.qcloud.utils.StringUtil;

import converter.DiskDirFileBatchMoveRspConverter;
import model.SafeBoxDirFileBatchMoveResult;

public class SafeBoxDirFileBatchMoveConverter implements Converter<SafeBoxDirFileBatchMoveResult, VelneliaClient.SafeBoxDirFileBatchMoveMsgRsp> {
    @Override
    public SafeBoxDirFileBatchMoveResult convert(VelneliaClient.SafeBoxDirFileBatchMoveMsgRsp input) {
        SafeBoxDirFileBatchMoveResult result = new SafeBoxDirFileBatchMoveResult();
        // Null input yields the fresh result with neither field filled, so callers never get null.
        if(input != null){
            result.parent = new DiskDirFileBatchMoveRspConverter().convert(input.safe_rsp.get());
            result.safeToken = StringUtil.bytesToString(input.safe_token.getValue());
        }
        return result;
    }
}
