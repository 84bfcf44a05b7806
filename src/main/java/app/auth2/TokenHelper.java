/*
 * Holds the safe box credentials. The password just entered is kept in memory for the current
 * process. A fingerprint copy is kept encrypted per account in preferences of its own, and token,
 * secret and public key values are kept through PreferenceUtil. getPublicKey fetches the server
 * key once and caches it, while encryptWithKey and signRequest turn a key or token into bytes for
 * requests.
 */
package app.auth2;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import crypto.AccountTicketCipher;

import java.nio.charset.StandardCharsets;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.proto.helper.ProtoException;
import com.qq.qcloud.utils.RsaCrypto;
import com.qq.qcloud.utils.LogUtils;
import com.qq.qcloud.utils.PreferenceUtil;

import app.channel.SafeBoxRequester;

import digest.DigestFormatter;

public class TokenHelper {

    /**
     * A process-wide static, lost when the process ends, with no locking around reads and writes.
     */
    private static String cachedToken;

    public static void setCachedToken(String cachedToken) {
        TokenHelper.cachedToken = cachedToken;
    }





    public static String getCachedToken() {
        return cachedToken;

    }

    /**
     * Keeps the safe box password the user just entered for this process, like setCachedToken.
     */
    public static void cachePassword(String password) {
        setCachedToken(password);
    }

    /**
     * Keeps the safe box password for fingerprint unlock, encrypted with a key of this install
     * and the current account, in preferences of its own.
     */
    public static void saveFingerprintPassword(String password) {
        VelneliaApplication app = VelneliaApplication.getInstance();
        // The account id as text serves both as the preference key and as the cipher's account
        // input, so each account keeps its own entry.
        String account = String.valueOf(app.getUin());
        byte[] sealed = new AccountTicketCipher(app, account)
                .encrypt(password == null ? null : password.getBytes(StandardCharsets.UTF_8));
        // Base64 without line wrapping keeps the stored value on one line; a null result from
        // encrypt stores null.
        app.getSharedPreferences("safe_box_fingerprint", Context.MODE_PRIVATE).edit()
                .putString(account, sealed == null ? null : Base64.encodeToString(sealed, Base64.NO_WRAP))
                .apply();
    }

    /**
     * The password saved for fingerprint unlock of the current account, or null when none was
     * saved or it cannot be decrypted.
     */
    public static String getFingerprintPassword() {
        VelneliaApplication app = VelneliaApplication.getInstance();
        String account = String.valueOf(app.getUin());
        String stored = app.getSharedPreferences("safe_box_fingerprint", Context.MODE_PRIVATE)
                .getString(account, null);
        // A missing entry returns null before any decoding.
        if (TextUtils.isEmpty(stored)) {
            return null;
        }
        byte[] plain = new AccountTicketCipher(app, account).decrypt(Base64.decode(stored, Base64.NO_WRAP));
        // A null from decrypt is passed on as null.
        return plain == null ? null : new String(plain, StandardCharsets.UTF_8);
    }

    public static String getUnusedToken() {
        return null;
    }

    public static void ignoreToken(String token) {
        //do nothing
    }

    public static String loadStoredToken(String token) {
        // Returns the value written by storeSecret; the argument is not read.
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

    public static String getPublicKey() {
        String storedKey = PreferenceUtil.getSecretPublicKey();
        // Only a missing stored key triggers a synchronous server request, and its answer is
        // stored so later calls read preferences.
        if (storedKey == null) {
            try {
                SafeBoxRequester safeBoxRequester = new SafeBoxRequester();
                storedKey = safeBoxRequester.getPublicKey().value;
                storePublicKey(storedKey);
            } catch (ProtoException e) {
                // On failure the error is logged, nothing is stored and null is returned, so the
                // next call tries the server again.
                LogUtils.logError("TokenHelper", "get public key fail. error code: " + e.getErrorCode() + ". error Msg: " + e.getErrorMsg());
            }
        }
        return storedKey;
    }

    public static String getToken() {
        return PreferenceUtil.getIndependentPwdToken();
    }

    public static byte[] encryptWithKey(byte[] data, String key) {
        // A null or empty key returns null without encrypting.
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        return RsaCrypto.rsaEncrypt(data, key);
    }

    public static byte[] signRequest(String token) {
        // Hashes the token with the account id appended as text; for token "ab" and account 42 the
        // input is "ab42".
        return DigestFormatter.digest(token + VelneliaApplication.getInstance().getUin());
    }
}
