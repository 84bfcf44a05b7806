/*
 * Computes MD5 digests as 32-character lowercase hex strings, either for a file read in 1 KB
 * chunks or for a string's UTF-8 bytes, and checks a file's digest against an expected value.
 * checkFileMd5 relies on computeFileMd5, which returns null instead of throwing, so a missing or
 * unreadable file fails the check unless the expected value is also null.
 */
package upgrade.util;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {

    /**
     * 校验文件MD5 值是否与期望值一致
     */
    public static boolean checkFileMd5(String filePath, String desFileMd5) {
        // A null result here, from a path that is not a regular file or from a read or digest
        // error, equals only a null expected value under UpgradeUtil.isEqual.
        String fileMd5 = computeFileMd5(new File(filePath));
        UpgradeLog.debug("Md5Utils", "checkFileMd5 filePath = " + filePath + ", fileMd5 = " + fileMd5 + ", expectedMd5 = " + desFileMd5);
        return UpgradeUtil.isEqual(fileMd5, desFileMd5);
    }

    /**
     * 获取文件MD5 值
     */
    public static String computeFileMd5(File file) {
        // Directories and missing paths give null before any stream is opened.
        if (!file.isFile()) {
            return null;
        }
        MessageDigest digest;
        FileInputStream in = null;
        byte[] buffer = new byte[1024];
        int length;
        try {
            digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);

            // Only the bytes actually read go to the digest, so a short final chunk adds no stale
            // buffer bytes.
            while ((length = in.read(buffer, 0, 1024)) != -1) {
                digest.update(buffer, 0, length);
            }
            in.close();

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (null != in) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // Signum 1 reads the 16 digest bytes as an unsigned number, so a first byte such as 0x9f
        // does not make the value negative.
        BigInteger bigInt = new BigInteger(1, digest.digest());
        StringBuilder MD5 = new StringBuilder(bigInt.toString(16));
        // toString(16) drops leading zeros, so a digest starting with byte 0x0a yields 31
        // characters and one "0" is inserted to restore 32.
        while (MD5.length() < 32) {
            MD5.insert(0, "0");
        }
        return MD5.toString();
    }

    /**
     * 获取字符串MD5 值
     */
    public static String computeStringMd5(String str) {
        // Null or empty input is returned unchanged rather than hashed.
        if (TextUtils.isEmpty(str)) {
            return str;
        }
        MessageDigest messageDigest;
        try {
            messageDigest = MessageDigest.getInstance("MD5");
            byte[] bytes = messageDigest.digest(str.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(bytes.length * 2);
            for (byte b : bytes) {
                // Bytes below 0x10 get a leading zero so that every byte takes two digits, and b &
                // 0xff turns a negative byte such as -1 into 255, which gives "ff".
                if ((b & 0xff) < 0x10) {
                    sb.append("0");
                }
                sb.append(Integer.toHexString(b & 0xFF));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("NoSuchAlgorithmException", e);
        }
    }
}
