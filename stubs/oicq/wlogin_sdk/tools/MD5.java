// Stand-in for the chat app's sign-in SDK: MD5 digests of text.
package oicq.wlogin_sdk.tools;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class MD5 {
    private MD5() {
    }

    /** The digest of the UTF-8 bytes of the text. */
    public static byte[] toMD5Byte(String text) {
        try {
            return MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The digest as 32 upper-case hex digits. */
    public static String toMD5(String text) {
        byte[] d = toMD5Byte(text);
        StringBuilder sb = new StringBuilder(32);
        for (byte b : d) {
            sb.append(String.format("%02X", b));
        }
        return sb.toString();
    }
}
