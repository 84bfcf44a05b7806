/*
 * encrypt() and decrypt() both hand off to XteaCodec with the given key. sign() instead encrypts
 * the input with an RSA public key rather than producing a signature with a private key.
 */
package talvarix.internal;

import android.util.Log;

import java.security.Key;
import java.security.KeyFactory;
import java.security.spec.KeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 *  用XXTEA或者RSA方式加密
 *
 */
public final class RsaEncryptor implements CipherOps {

    @Override
    public final byte[] encrypt(byte[] data, byte[] key) {
        return XteaCodec.encrypt(data, key);
    }

    @Override
    public final byte[] decrypt(byte[] data, byte[] key) {
        return XteaCodec.decrypt(data, key);
    }


    @Override
    public final byte[] sign(byte[] src, byte[] key) {
        byte[] result = null;
        try {
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            // 通过X509编码的Key指令获得公钥对象
            KeySpec keySpec = new X509EncodedKeySpec(key);
            // The key bytes must be a DER-encoded X.509 SubjectPublicKeyInfo; anything else makes
            // generatePublic throw and the method return null.
            Key publicKey = keyFactory.generatePublic(keySpec);
            // 对数据加密
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            // With PKCS#1 v1.5 padding one RSA block holds at most the modulus size minus 11
            // bytes, e.g. 256 - 11 = 245 bytes for a 2048-bit key.
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            result = SystemApi.CipherUtils.doFinal(cipher, src);
        } catch (Exception e) {
            // Every failure, from algorithm lookup to encryption, is logged and reported as null,
            // so callers must check for it.
            Log.i("XXteaRSACryptor", "[shark_e]asymmetricEncrypt fail", e);
            return null;
        }
        return result;
    }

}
