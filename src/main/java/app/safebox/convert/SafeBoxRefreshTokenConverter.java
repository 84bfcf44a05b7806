/*
 * Reads the refreshed safe token from a refresh-token response into
 * SafeBoxRefreshTokenResult.value as a string.
 */
package app.safebox.convert;

import app.note2.Converter;
import com.qq.qcloud.proto.VelneliaClient;
import com.qq.qcloud.utils.StringUtil;

import model.SafeBoxRefreshTokenResult;

public class SafeBoxRefreshTokenConverter implements Converter<SafeBoxRefreshTokenResult, VelneliaClient.SafeBoxRefreshTokenMsgRsp> {
    @Override
    public SafeBoxRefreshTokenResult convert(VelneliaClient.SafeBoxRefreshTokenMsgRsp input) {
        SafeBoxRefreshTokenResult result = new SafeBoxRefreshTokenResult();
        // A null response returns the result with value left untouched, never null.
        if(input != null){
            result.value = StringUtil.bytesToString(input.refresh_safe_token.getValue());
        }
        return result;
    }
}
