/*
 * Copies a password-verify response into SafeBoxPasswordVerifyResult: the safe token as a string,
 * the fail retry count, and whether the password was correct.
 */
package app.safebox.convert;

import app.note2.Converter;
import com.qq.qcloud.proto.VelneliaClient;
import com.qq.qcloud.utils.StringUtil;

import model.SafeBoxPasswordVerifyResult;

public class SafeBoxPasswordVerifyConverter implements Converter<SafeBoxPasswordVerifyResult, VelneliaClient.SafeBoxPasswordVerifyMsgRsp> {
    @Override
    public SafeBoxPasswordVerifyResult convert(VelneliaClient.SafeBoxPasswordVerifyMsgRsp input) {
        SafeBoxPasswordVerifyResult result = new SafeBoxPasswordVerifyResult();
        if(input != null){
             if(input.safe_token != null)result.safeToken = StringUtil.bytesToString(input.safe_token.getValue());
             if(input.fail_retry_count != null) result.failRetryCount = input.fail_retry_count.getValue();
             // is_correct is copied only when the response sets it. If it is absent, isCorrect
             // keeps the result object's initial value; the two fields above are guarded by null
             // checks instead.
             if(input.is_correct.has()) result.isCorrect = input.is_correct.getValue();
        }
        return result;
    }
}
