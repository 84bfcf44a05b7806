/*
 * Sets the safe-box password, with security answers and a reset flag, and prepares local state for
 * the opened box. The key is built as signRequest, then encryptWithUin with the uin, then
 * encryptWithKey with the trimmed modulus. After the server answers, the password becomes the
 * cached token and the returned safe token is stored. The box is then marked open in preferences,
 * and the returned directory and its parent are inserted into the local store.
 */
package safebox;

import com.qq.qcloud.proto.helper.ProtoException;
import com.qq.qcloud.service.PackMap;
import com.qq.qcloud.provider.secret.SecretProviderHelper;
import com.qq.qcloud.utils.PreferenceUtil;

import app.action.Action;
import app.action.ResultDispatcher;
import app.auth2.TokenHelper;
import app.channel.SafeBoxRequester;
import crypto.CipherHelper;
import model.QaInfo;
import model.SafeBoxPasswordSetResult;

public class SafeBoxSetPasswordAction implements Action {
    @Override
    public void execute(PackMap packMap) throws ProtoException {
        String modulus = TokenHelper.getPublicKey();
        ResultDispatcher resultDispatcher = (ResultDispatcher) packMap.get("com.qq.qcloud.extra.RECEIVER");
        String password = (String) packMap.get("com.qq.qcloud.EXTRA_SAFE_BOX_PASSWORD");
        long uin = (long) packMap.get("com.qq.qcloud.extra.UIN");
        QaInfo safeQes = (QaInfo) packMap.get("com.qq.qcloud.EXTRA_SAFE_BOX_SAFE_QUESTION_ANSWER_ITEMS");
        boolean resetPassword = (boolean) packMap.get("com.qq.qcloud.EXTRA_SAFE_BOX_RESET_PASSWORD");
        byte[] key = TokenHelper.encryptWithKey(CipherHelper.encryptWithUin(TokenHelper.signRequest(password), uin),
                modulus == null ? null : modulus.trim());
        // A ProtoException here leaves local state untouched, since every local write follows the
        // request.
        SafeBoxPasswordSetResult result = new SafeBoxRequester().setPassword(key, safeQes, resetPassword);

        TokenHelper.ignoreToken(password);
        TokenHelper.setCachedToken(password);

        TokenHelper.storeSecret(result.safeToken);
        PreferenceUtil.setSecretBoxOpen(true);
        new SecretProviderHelper().insertDirAndMeta(result.dirKey, result.parentDirKey, "");
        if (resultDispatcher != null) {
            resultDispatcher.callback(0, packMap);
        }
    }
}
