package app.provider;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;

/**
 * Runs a set-up cipher over a whole block of data.
 */
public class CipherHelper {

    public static byte[] doFinal(Cipher cipher, byte[] data) throws IllegalBlockSizeException, BadPaddingException {
        return cipher.doFinal(data);
    }
}
