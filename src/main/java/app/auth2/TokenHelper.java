package app.auth2;

import android.text.TextUtils;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.proto.helper.ProtoException;
import com.qq.qcloud.utils.RsaCrypto;
import com.qq.qcloud.utils.LogUtils;
import com.qq.qcloud.utils.PreferenceUtil;

import app.channel.SafeBoxRequester;

import digest.DigestFormatter;

/**
 * Static helpers over the token, secret and public key kept in preferences, plus an in-memory
 * token cache.
 */
public class TokenHelper {

    /**
     * Process-wide and not synchronized; it is empty until setCachedToken runs and is lost on
     * restart.
     */
    private static String cachedToken;

    public static void setCachedToken(String cachedToken) {
        TokenHelper.cachedToken = cachedToken;
    }





    public static String getCachedToken() {
        return cachedToken;

    }

    public static String getUnusedToken() {
        return null;
    }

    public static void ignoreToken(String token) {
        //do nothing
    }

    /**
     * The argument is ignored; this always returns the stored secret token.
     */
    public static String loadStoredToken(String token) {
        return PreferenceUtil.getSecretToken();
    }

    public static void storeToken(String token) {
        PreferenceUtil.setIndependentPwdToken(token);
    }

    public static void storePublicKey(String publicKey) {
        PreferenceUtil.setSecretPublicKey(publicKey);
    }

    public static void storeSecret(String secret) {
        PreferenceUtil.setSecretToken(secret);
    }

    /**
     * Reads the key from preferences and only asks the server on a miss; a failed request is
     * logged and null is returned, so the caller has to handle null.
     */
    public static String getPublicKey() {
        String storedKey = PreferenceUtil.getSecretPublicKey();
        if (storedKey == null) {
            try {
                SafeBoxRequester safeBoxRequester = new SafeBoxRequester();
                // Runs a blocking request, so this must not be called on the main thread.
                storedKey = safeBoxRequester.getPublicKey().value;
                storePublicKey(storedKey);
            } catch (ProtoException e) {
                LogUtils.logError("TokenHelper", "get public key fail. error code: " + e.getErrorCode() + ". error Msg: " + e.getErrorMsg());
            }
        }
        return storedKey;
    }

    public static String getToken() {
        return PreferenceUtil.getIndependentPwdToken();
    }

    public static byte[] encryptWithKey(byte[] data, String key) {
        // A null or empty key yields null rather than an exception.
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        return RsaCrypto.rsaEncrypt(data, key);
    }

    public static byte[] signRequest(String token) {
        // Digest over the token with the account uin appended to it.
        return DigestFormatter.digest(token + VelneliaApplication.getInstance().getUin());
    }
}
