/*
 * Maps a password-set response to SafeBoxPasswordSetResult. It copies the safe token, the box's
 * dir key and its parent dir key, each turned from bytes into a string.
 */
package app.safebox.convert;

import app.note2.Converter;
import com.qq.qcloud.proto.VelneliaClient;
import com.qq.qcloud.utils.StringUtil;

import model.SafeBoxPasswordSetResult;

public class SafeBoxPasswordSetConverter implements Converter<SafeBoxPasswordSetResult, VelneliaClient.SafeBoxPasswordSetMsgRsp> {
    @Override
    public SafeBoxPasswordSetResult convert(VelneliaClient.SafeBoxPasswordSetMsgRsp input) {
        SafeBoxPasswordSetResult result = new SafeBoxPasswordSetResult();
        // Null input returns the result with all three fields untouched.
        if(input != null){
            result.safeToken = StringUtil.bytesToString(input.safe_token.getValue());
            result.dirKey = StringUtil.bytesToString(input.safe_box_dirkey.getValue());
            result.parentDirKey = StringUtil.bytesToString(input.safe_box_pdirkey.getValue());
        }

        return result;
    }
}
