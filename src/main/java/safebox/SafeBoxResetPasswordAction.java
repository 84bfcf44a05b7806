/*
 * Sets the safe-box recovery strategy using the security answers and a recovery type. The key is
 * built from the password through signRequest, encryptWithUin and encryptWithKey with the trimmed
 * modulus. For type 1 it is replaced by the raw password bytes before sending.
 */
package safebox;

import com.qq.qcloud.proto.helper.ProtoException;
import com.qq.qcloud.service.PackMap;
import com.qq.qcloud.utils.AssertUtil;
import com.qq.qcloud.utils.PreferenceUtil;

import app.action.Action;
import app.action.ResultDispatcher;
import app.auth2.TokenHelper;
import app.channel.SafeBoxRequester;
import crypto.CipherHelper;
import model.QaInfo;

public class SafeBoxResetPasswordAction implements Action {
    @Override
    public void execute(PackMap packMap) throws ProtoException {
        String modulus = TokenHelper.getPublicKey();
        ResultDispatcher resultDispatcher = (ResultDispatcher) packMap.get("com.qq.qcloud.extra.RECEIVER");
        long uin = (long) packMap.get("com.qq.qcloud.extra.UIN");
        String password = (String) packMap.get("com.qq.qcloud.EXTRA_SAFE_BOX_PASSWORD");
        QaInfo safeQes = (QaInfo) packMap.get("com.qq.qcloud.EXTRA_SAFE_BOX_SAFE_QUESTION_ANSWER_ITEMS");
        int pwdRecType = (int) packMap.get("com.qq.qcloud.EXTRA_PWD_RECOVER_KEY_TYPE");
        // A null modulus is passed on as null rather than trimmed.
        byte[] key =
                TokenHelper.encryptWithKey(CipherHelper.encryptWithUin(TokenHelper.signRequest(password), uin),
                        modulus == null ? null : modulus.trim());
        // recover type 1 sends the raw password bytes instead of the encrypted key
        if (pwdRecType == 1) {
            key = AssertUtil.toBytes(password);
        }
        new SafeBoxRequester().setSafeStrategy(key, safeQes, pwdRecType);

        // Only requests whose type is not 1 cache the password as the token, and only after the
        // server call has returned.
        if (pwdRecType != 1) {
            TokenHelper.ignoreToken(password);
            TokenHelper.setCachedToken(password);
        }

        if (resultDispatcher != null) {
            // The recovery-set preference is written only when a receiver was passed.
            PreferenceUtil.setPwdRecoverSetting(true);
            resultDispatcher.callback(0, packMap);
        }
    }
}
