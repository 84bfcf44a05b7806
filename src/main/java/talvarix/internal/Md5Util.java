/*
 * Computes MD5 digests of files, paths, streams and byte arrays and returns them as uppercase hex.
 * The file and path helpers lead into streamMd5, which reads 8 KB chunks and closes the stream it
 * is given. Failures along that path return null instead of throwing.
 */
package talvarix.internal;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class Md5Util {
    public static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

    public static String fileMd5(File file) {
        try {
            return streamMd5(new FileInputStream(file));
        } catch (FileNotFoundException e) {
            return null;
        }
    }

    public static String streamMd5(InputStream is) {
        try {
            int len;
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            // Stops at end of stream, where read returns -1.
            while ((len = is.read(buffer)) > 0) {
                md.update(buffer, 0, len);
            }
            return toHexString(md.digest());
        } catch (Exception e) {
            return null;
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static String filePathMd5(String path) {
        // A null path returns null instead of building a File from null.
        return path == null ? null : fileMd5(new File(path));
    }

    /**
     * 计算byte数组的MD5，结果进行hex字符串化
     */
    public static String bytesMd5Hex(byte[] data) {
        return toHexString(md5Digest(data));
    }

    /**
     * 计算byte数组的MD5
     */
    public static byte[] md5Digest(byte[] data) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(data);
            return md.digest();
        } catch (NoSuchAlgorithmException e) {
            // cannot happen
            return null;
        }
    }

    /**
     * byte[] -> hex string
     */
    public static String toHexString(byte[] bytes) {
        final int count = bytes.length;
        // The capacity of three chars per byte covers the two hex digits each byte produces.
        StringBuilder builder = new StringBuilder(count * 3);
        int i;
        for (i = 0; i < count; i++) {
            int b = bytes[i];
            // Moves a signed byte into 0..255 so both nibbles index the table; for example byte -1
            // becomes 255 and yields 'f', 'f'.
            if (b < 0) {
                b += 256;
            }
            builder.append(HEX_DIGITS[b >> 4]);
            builder.append(HEX_DIGITS[b & 0xF]);
        }
        // The table is lowercase, so the result is uppercased; for example the bytes {0x0A, 0xFF}
        // give "0AFF".
        return builder.toString().toUpperCase();

    }
}
