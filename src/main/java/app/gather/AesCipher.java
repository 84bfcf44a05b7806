/*
 * Encrypts and decrypts with a javax.crypto Cipher named by ALGORITHM, on raw bytes or on strings
 * carried as hex text through HexUtil. The String methods convert key and text with the platform
 * default charset and call the byte methods. Those build a fresh key spec and Cipher on every
 * call, then hand the final step to CipherHelper.doFinal.
 */
package app.gather;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import app.provider.CipherHelper;

public final class AesCipher {

    /**
     * Built from a byte array when the class loads; the key spec and the Cipher lookup both use
     * this one name, so they always agree.
     */
    public static final String ALGORITHM = new String(new byte[]{65, 69, 83});

    public static String encryptHex(String key, String data) throws Exception {
        return HexUtil.toHex(encryptBytes(key.getBytes(), data.getBytes()));
    }

    /**
     * init throws if the key length does not suit the algorithm; nothing here pads or trims the
     * key.
     */
    public static byte[] encryptBytes(byte[] key, byte[] data) throws Exception {
        SecretKeySpec spec = new SecretKeySpec(key, ALGORITHM);
        Cipher cipher = Cipher.getInstance(ALGORITHM);
        cipher.init(Cipher.ENCRYPT_MODE, spec);
        return CipherHelper.doFinal(cipher, data);
    }

    /**
     * encrypted must be hex text as encryptHex produces, since fromHex reads it two characters at
     * a time.
     */
    public static String decryptHex(String key, String encrypted) throws Exception {
        byte[] decrypted = decryptBytes(key.getBytes(), HexUtil.fromHex(encrypted));
        return new String(decrypted);
    }

    public static byte[] decryptBytes(byte[] key, byte[] data) throws Exception {
        SecretKeySpec spec = new SecretKeySpec(key, ALGORITHM);
        Cipher cipher = Cipher.getInstance(ALGORITHM);
        cipher.init(Cipher.DECRYPT_MODE, spec);
        return CipherHelper.doFinal(cipher, data);
    }
}
