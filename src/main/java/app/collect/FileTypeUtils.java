/*
 * Static helpers that take the extension from a path and convert between digest bytes and hex
 * text. DigestFormatter does the hex work, and formatSha lowercases its result.
 */
package app.collect;

import util.DigestFormatter;

/**
 * 文件名与摘要的小工具：扩展名、字节与十六进制文本的互转。
 */
public final class FileTypeUtils {

    private FileTypeUtils() {
    }

    /**
     * 路径最后一段中最后一个点之后的部分，没有扩展名时为空串
     */
    public static String getExtension(String path) {
        if (path == null) {
            return "";
        }
        int slash = path.lastIndexOf('/');
        int dot = path.lastIndexOf('.');
        // A dot at or before the last slash belongs to a directory, and a trailing dot leaves
        // nothing after it: "a.b/c" gives "", "c.tar.gz" gives "gz".
        if (dot <= slash || dot == path.length() - 1) {
            return "";
        }
        return path.substring(dot + 1);
    }

    public static String bytesToHex(byte[] bytes) {
        return DigestFormatter.toHex(bytes);
    }

    public static byte[] hexToBytes(String hex) {
        return DigestFormatter.fromHex(hex);
    }

    /**
     * 摘要的小写十六进制文本
     */
    public static String formatSha(byte[] sha) {
        String hex = DigestFormatter.toHex(sha);
        // A null from toHex passes through as null.
        return hex == null ? null : hex.toLowerCase();
    }
}
