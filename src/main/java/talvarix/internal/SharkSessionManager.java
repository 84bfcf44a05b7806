/*
 * Manages the session key for requests in two steps. getSecretPair2 creates a random key once,
 * encrypts it with the server's public key into a serialized SecretEnvelope and caches the key
 * with those bytes. processResponse later takes the server's SecretResult, pairs its session ID
 * with that key and publishes the result in an intent. Both update the shared secretKey under
 * lock, and copySecretKey hands out snapshots of it.
 */
package talvarix.internal;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Pair;

import app.provider.ServiceBinder;

import java.io.UnsupportedEncodingException;
import java.security.SecureRandom;

public final class SharkSessionManager {
    public Pair<String, byte[]> secretPair;
    public SdkCore keyHolder = null;
    public final Object lock = new Object();
    public SecretKeyInfo secretKey = new SecretKeyInfo();

    public SharkSessionManager(SdkCore sdkCore) {
        this.keyHolder = sdkCore;
    }

    public final Pair<String, byte[]> getSecretPair2(SdkCore.SharkSend sharkSend) throws SharkRequestException {
        byte[] publicKeyBytes;
        // The whole method, including the encryption, runs under lock, so concurrent first callers
        // build only one pair and the rest get the cached one.
        synchronized (this.lock) {
            if (this.secretPair != null) {
                // A cached pair still stamps the caller's ticket with its random key, overwriting
                // whatever key the ticket held.
                if (sharkSend.ticket != null) {
                    if (sharkSend.ticket.randomKey == null) {
                        Logger2.warn("KeyManager", "[shark_debug]getSecretPair(), sharkSend.ticket.randomKey == null! sharkSeq: " + sharkSend.id);
                    }
                    sharkSend.ticket.randomKey = this.secretPair.first;
                }
                return this.secretPair;
            }
            BaseServerConfig serverConfig = this.keyHolder.userInfo.getServerConfig();
            int algo = serverConfig.getAlgo();
            String publicKey = serverConfig.getPublicKey();
            String keyId = serverConfig.getKeyId();
            // This 16-character key becomes both the first half of the cached pair and secretKey's
            // randomKey.
            String randomKey = SharkSessionManager.generateSessionId();
            SecretEnvelope secretEnvelope = new SecretEnvelope();
            secretEnvelope.version = 1;
            secretEnvelope.algo = algo;
            secretEnvelope.keyId = keyId;
            try {
                byte[] randomKeyBytes = HexCodec.decodeHex(randomKey);
                // Algorithm 0 Base64-decodes the body extracted from the public key; any other
                // algorithm hex-decodes it, and algorithm 1 first requires exactly 128 characters.
                if (algo != 0) {
                    if (algo == 1 && publicKey.length() != 128) {
                        throw new SharkRequestException("SM2 public key must be 128 chars! actually: " + publicKey);
                    }
                    publicKeyBytes = HexCodec.decodeHexPublicKey(publicKey);
                } else {
                    publicKeyBytes = Base64Codec2.decode(CryptoUtil.extractKeyBody(publicKey));
                }
                secretEnvelope.encrypted = CryptoUtil.encryptSafely(randomKeyBytes, publicKeyBytes, this.keyHolder.userInfo.encryptOption);
            } catch (UnsupportedEncodingException e) {
            }
            // An UnsupportedEncodingException above leaves encrypted null, so it surfaces here as
            // a SharkRequestException.
            if (secretEnvelope.encrypted == null || secretEnvelope.encrypted.length == 0) {
                throw new SharkRequestException("asymmetricEncrypt(), encrypted result is empty: " + secretEnvelope.encrypted);
            }
            byte[] serialize = ConfigCodec.serialize(secretEnvelope);
            if (serialize == null || serialize.length == 0) {
                throw new SharkRequestException("getSecret(), jce bytes of CSSecret is empty: " + serialize);
            }
            // sessionId is cleared because the new key has no server session until processResponse
            // supplies one, so SecretKeyInfo.isValid is false meanwhile.
            synchronized (this.lock) {
                this.secretKey.symmetricAlgo = this.keyHolder.userInfo.getSymmetricAlgo();
                this.secretKey.randomKey = randomKey;
                this.secretKey.sessionId = null;
            }
            // The ticket gets a copy, so later writes to secretKey do not change this request's
            // ticket.
            sharkSend.ticket = copySecretKey();
            this.secretPair = new Pair<>(randomKey, serialize);
            return this.secretPair;
        }
    }

    public final SecretKeyInfo copySecretKey() {
        SecretKeyInfo secretKeyInfo;
        // Copying under the lock keeps the three fields consistent, since writers update them
        // together under the same lock.
        synchronized (this.lock) {
            SecretKeyInfo current = this.secretKey;
            secretKeyInfo = new SecretKeyInfo();
            secretKeyInfo.symmetricAlgo = current.symmetricAlgo;
            secretKeyInfo.randomKey = current.randomKey;
            secretKeyInfo.sessionId = current.sessionId;
        }
        return secretKeyInfo;
    }

    public final SecretKeyInfo processResponse(byte[] data, SecretKeyInfo secretKeyInfo) {
        // A response that fails to parse or has no session ID yields null and leaves secretKey
        // untouched.
        SecretResult secretResult = ConfigCodec.parseFromWithInit(data, new SecretResult(), false);
        if (secretResult == null) {
            return null;
        }
        if (TextUtils.isEmpty(secretResult.sessionId)) {
            return null;
        }
        String randomKey = null;
        // The caller's key wins; without it the key comes from the cached pair, and with neither
        // the response is dropped.
        if (secretKeyInfo == null || secretKeyInfo.randomKey == null) {
            synchronized (this.lock) {
                if (this.secretPair != null) {
                    Object first = this.secretPair.first;
                    if (first != null) {
                        randomKey = (String) first;
                    }
                }
            }
        } else {
            randomKey = secretKeyInfo.randomKey;
        }
        if (randomKey == null) {
            return null;
        }
        SecretKeyInfo result = new SecretKeyInfo();
        result.symmetricAlgo = this.keyHolder.userInfo.getSymmetricAlgo();
        result.randomKey = randomKey;
        result.sessionId = secretResult.sessionId;
        // Storing the result here makes later copySecretKey snapshots carry the session ID.
        synchronized (this.lock) {
            this.secretKey.symmetricAlgo = result.symmetricAlgo;
            this.secretKey.randomKey = result.randomKey;
            this.secretKey.sessionId = result.sessionId;
        }
        Context context = AppContextHolder.context;
        String sourceName = this.keyHolder.session.config.processName;
        try {
            // The action embeds the package name and setPackage limits delivery to this app; the
            // extras carry the process name, a result code of 0 and the three key fields.
            String action = String.format("action.sk.got:%s", context.getPackageName());
            Intent intent = new Intent(action);
            intent.setPackage(context.getPackageName());
            intent.putExtra("k.s.p", sourceName);
            intent.putExtra("k.rc", 0);
            intent.putExtra("k.sc.a", result.symmetricAlgo);
            intent.putExtra("k.sc.k", result.randomKey);
            intent.putExtra("k.sc.s", result.sessionId);
            ServiceBinder.send(context, intent, AppContextHolder.getPermission());
        } catch (Throwable th) {
        }
        // A failure while sending is ignored; the caller still gets the new key.
        return result;
    }

    // 16 random alphanumeric characters used as the symmetric session key
    public static String generateSessionId() {
        StringBuffer stringBuffer = new StringBuffer();
        SecureRandom random = new SecureRandom();
        // nextInt(62) matches the alphabet length, so each of the 62 characters is equally likely.
        for (int i = 0; i < 16; i++) {
            stringBuffer.append("abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789".charAt(random.nextInt(62)));
        }
        return stringBuffer.toString();
    }
}
