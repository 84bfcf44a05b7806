/*
 * Changes the safe-box password. The old password and the new safe key each go through the same
 * chain: signRequest, then encryptWithUin with the caller's uin, then encryptWithKey with the
 * public key modulus. Both results are sent in one request. Only after that request returns does
 * the new key go through ignoreToken and setCachedToken, and then the receiver gets code 0.
 */
package safebox;

import com.qq.qcloud.proto.helper.ProtoException;
import com.qq.qcloud.service.PackMap;

import app.action.Action;
import app.action.ResultDispatcher;
import app.auth2.TokenHelper;
import app.channel.SafeBoxRequester;
import crypto.CipherHelper;

public class SafeBoxChangePasswordAction implements Action {
    @Override
    public void execute(PackMap packMap) throws ProtoException {
        ResultDispatcher resultDispatcher = (ResultDispatcher) packMap.get("com.qq.qcloud.extra.RECEIVER");
        long uin = (long) packMap.get("com.qq.qcloud.extra.UIN");
        String modulus = TokenHelper.getPublicKey();
        String oldPassword = (String) packMap.get("com.qq.qcloud.EXTRA_SAFE_BOX_OLD_PASSWORD");
        byte[] encryOldPwd = TokenHelper.encryptWithKey(CipherHelper.encryptWithUin(TokenHelper.signRequest(oldPassword), uin), modulus);
        String newSafeKey = (String) packMap.get("com.qq.qcloud.EXTRA_SAFE_BOX_NEW_SAFE_KEY");
        byte[]
                encryNewPwd = TokenHelper.encryptWithKey(CipherHelper.encryptWithUin(TokenHelper.signRequest(newSafeKey), uin), modulus);
        new SafeBoxRequester().changePassword(encryOldPwd, encryNewPwd);
        TokenHelper.ignoreToken(newSafeKey);
        TokenHelper.setCachedToken(newSafeKey);
        if (resultDispatcher != null) {
            resultDispatcher.callback(0, packMap);
        }
    }
}
