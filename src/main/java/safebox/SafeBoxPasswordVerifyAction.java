/*
 * Checks a safe-box password with the server and, when it is correct, stores the safe token the
 * server returns. The password becomes a key either through signRequest or as its raw bytes,
 * depending on EXTRA_SAFE_BOX_IS_NEED_ENCRYPT_PWD. That key then passes through encryptWithUin and
 * encryptWithKey with the public key modulus. The receiver gets code 0 when the password is
 * correct, or code 1 with an error code and the remaining retry count otherwise.
 */
package safebox;

import android.text.TextUtils;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.proto.VelneliaClient;
import com.qq.qcloud.proto.helper.ProtoException;
import com.qq.qcloud.service.PackMap;
import com.qq.qcloud.utils.AssertUtil;
import com.qq.qcloud.utils.LogUtils;

import app.action.Action;
import app.action.ResultDispatcher;
import app.auth2.TokenHelper;
import app.channel.SafeBoxRequester;
import app.safebox.convert.SafeBoxPasswordVerifyConverter;
import crypto.CipherHelper;
import model.SafeBoxPasswordVerifyResult;

public class SafeBoxPasswordVerifyAction implements Action {
    @Override
    public void execute(PackMap packMap) throws ProtoException {
        ResultDispatcher resultDispatcher = (ResultDispatcher) packMap.get("com.qq.qcloud.extra.RECEIVER");
        String password = (String) packMap.get("com.qq.qcloud.EXTRA_SAFE_BOX_PASSWORD");
        long uin = (long) packMap.get("com.qq.qcloud.extra.UIN");
        String modulus = TokenHelper.getPublicKey();
        boolean isReqBase64PwdSign = (boolean) packMap.get("com.qq.qcloud.EXTRA_SAFE_BOX_IS_NEED_ENCRYPT_PWD");
        byte[] key = TokenHelper.encryptWithKey(CipherHelper.encryptWithUin(isReqBase64PwdSign ?
                TokenHelper.signRequest(password) : AssertUtil.toBytes(password), uin), modulus);
        // Only the request and the token storing are caught here; a ProtoException while building
        // the key propagates out of execute.
        try {
            SafeBoxPasswordVerifyResult result = null;
            // An empty or null key sends no request, leaving result null, so the wrong-password
            // branch reports fixed code 25703 with retry count 0.
            if (key != null && key.length > 0) {
                result = new SafeBoxRequester().verifyPassword(key);
                if (result != null && result.isCorrect) {
                    TokenHelper.storeSecret(result.safeToken);
                }
            }
            if (resultDispatcher != null) {
                if ((result != null && result.isCorrect)) {
                    resultDispatcher.callback(0, packMap);
                } else {
                    packMap.put("com.qq.qcloud.extra.ERROR_CODE", 25703);
                    packMap.put("com.qq.qcloud.EXTRA_SAFE_BOX_VERIFY_RETRY_COUNT", result != null ? result.failRetryCount : 0);
                    resultDispatcher.callback(1, packMap);
                }
            }
        } catch (ProtoException e) {
            LogUtils.logWarn("SafeBoxPasswordVerifyAction", "errorCode=" + e.getErrorCode() + "; errorMsg=" + e.getErrorMsg());
            String errorMsg = e.getErrorMsg();
            if (TextUtils.isEmpty(e.getErrorMsg())) {
                // A blank server message is replaced by the network time-out string.
                errorMsg = VelneliaApplication.getInstance().getString(R.string.network_time_out);
            }
            // The retry count is read from the response object carried by the exception, converted
            // through SafeBoxPasswordVerifyConverter.
            SafeBoxPasswordVerifyResult result = new SafeBoxPasswordVerifyConverter().convert((VelneliaClient.SafeBoxPasswordVerifyMsgRsp)
                    e.getResult());
            if (resultDispatcher != null) {
                packMap.put("com.qq.qcloud.extra.ERROR_CODE", e.getErrorCode());
                packMap.put("com.qq.qcloud.extra.ERROR_MSG", errorMsg);
                packMap.put("com.qq.qcloud.EXTRA_SAFE_BOX_VERIFY_RETRY_COUNT", result.failRetryCount);
                resultDispatcher.callback(1, packMap);
            }
        }
    }
}
