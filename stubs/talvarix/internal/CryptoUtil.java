// Stand-in for the carrier SDK's packet crypto helpers: zlib compression when it helps, the session cipher and the key seal.
package talvarix.internal;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public final class CryptoUtil {
    private CryptoUtil() {
    }

    public static boolean hasError(ConfigResponseItem item) {
        return item.retCode != 0 || item.dataRetCode != 0 || item.data == null;
    }

    public static boolean needsRetry(ConfigResponseItem item) {
        return item.status == 3;
    }

    /** Compresses when that makes the data smaller; flag bit 1 in the header marks an uncompressed body. */
    public static byte[] compressIfSmaller(byte[] data, PacketHeader header) {
        byte[] compressed = ZipUtils.compress(data);
        if (compressed != null && compressed.length < data.length) {
            header.flags &= ~1;
            return compressed;
        }
        header.flags |= 1;
        return data;
    }

    /** Runs the session cipher over the data; null when it fails. */
    public static byte[] decryptSafely(byte[] data, byte[] key, CipherOps cipher) {
        try {
            return cipher.encrypt(data, key);
        } catch (Throwable e) {
            return null;
        }
    }

    /** The body of a PEM key: the text between its header and footer lines, without line breaks. */
    public static String extractKeyBody(String key) {
        return key.replaceAll("-----[A-Z ]+-----", "").replaceAll("\\s", "");
    }

    /** Seals the data with an RSA public key; null when that fails. */
    public static byte[] encryptSafely(byte[] data, byte[] publicKey, int option) {
        try {
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(publicKey));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            return cipher.doFinal(data);
        } catch (Throwable e) {
            return null;
        }
    }
}
