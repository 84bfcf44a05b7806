/*
 * Hashes a string with MD5 and returns the 16-byte digest as lowercase hex.
 */
package digest

import java.security.MessageDigest

object Md5Hasher {
    /**
     * 字符串转md5字符串
     */
    fun toMd5Hex(input: String): String {
        val instance = MessageDigest.getInstance("MD5")
        // Kotlin's toByteArray() encodes as UTF-8 by default.
        val toHash: ByteArray = input.toByteArray()
        val result = instance.digest(toHash)
        val stringBuilder = StringBuilder()
        for (b in result) {
            // Masking with 0xff turns a negative byte into 0..255. Single-digit values get a
            // leading 0 (10 becomes "0a"), so the result is always 32 characters.
            val hex = 0xff and b.toInt()
            val numStr = Integer.toHexString(hex)
            if (numStr.length == 1) {
                stringBuilder.append(0)
                stringBuilder.append(numStr)
            } else {
                stringBuilder.append(numStr)
            }
        }
        return stringBuilder.toString()
    }
}
