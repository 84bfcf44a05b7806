package digest;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests, as Md5Hasher makes them: digest gives the 16 bytes of a text's digest, format writes
 * digest bytes as lower-case hex.
 */
public final class DigestFormatter {

    private DigestFormatter() {
    }

    /** The MD5 digest of the text's UTF-8 bytes. */
    public static byte[] digest(String text) {
        try {
            return MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Two lower-case hex digits per byte; null for null. */
    public static String format(byte[] digest) {
        if (digest == null) {
            return null;
        }
        StringBuilder hex = new StringBuilder(digest.length * 2);
        for (byte b : digest) {
            hex.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return hex.toString();
    }
}
