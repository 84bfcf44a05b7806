// Stand-in for the diagnosis SDK's hashing and signing helpers (MD5, SHA-1, HMAC-SHA1, Base64, RSA key parsing).
package com.tencent.tddiag.util

import android.util.Base64
import java.io.File
import java.io.IOException
import java.security.GeneralSecurityException
import java.security.KeyFactory
import java.security.MessageDigest
import java.security.PublicKey
import java.security.spec.X509EncodedKeySpec
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

object CryptoUtil {

    @Throws(IOException::class)
    fun md5OfFile(file: File): ByteArray {
        val digest = MessageDigest.getInstance("MD5")
        file.inputStream().use { input ->
            val buffer = ByteArray(8192)
            while (true) {
                val n = input.read(buffer)
                if (n < 0) break
                digest.update(buffer, 0, n)
            }
        }
        return digest.digest()
    }

    fun md5OfBytes(bytes: ByteArray): ByteArray = MessageDigest.getInstance("MD5").digest(bytes)

    fun md5OfString(text: String): ByteArray = md5OfBytes(text.toByteArray(Charsets.UTF_8))

    fun sha1OfString(text: String): ByteArray =
        MessageDigest.getInstance("SHA-1").digest(text.toByteArray(Charsets.UTF_8))

    fun hmacSha1(data: String, key: String): ByteArray {
        val mac = Mac.getInstance("HmacSHA1")
        mac.init(SecretKeySpec(key.toByteArray(Charsets.UTF_8), "HmacSHA1"))
        return mac.doFinal(data.toByteArray(Charsets.UTF_8))
    }

    fun toBase64(bytes: ByteArray): String = Base64.encodeToString(bytes, Base64.NO_WRAP)

    fun toHexString(bytes: ByteArray): String {
        val sb = StringBuilder(bytes.size * 2)
        for (b in bytes) {
            sb.append(Character.forDigit((b.toInt() shr 4) and 0xf, 16))
            sb.append(Character.forDigit(b.toInt() and 0xf, 16))
        }
        return sb.toString()
    }

    /** An RSA public key given as base64 of its X.509 encoding. */
    @Throws(IOException::class)
    fun parsePublicKey(text: String): PublicKey {
        try {
            val bytes = Base64.decode(text, Base64.DEFAULT)
            return KeyFactory.getInstance("RSA").generatePublic(X509EncodedKeySpec(bytes))
        } catch (e: GeneralSecurityException) {
            throw IOException("invalid public key", e)
        } catch (e: IllegalArgumentException) {
            throw IOException("invalid public key", e)
        }
    }

    /** Names the key the logs were encrypted with: the hex MD5 of its encoding. */
    fun getEncryptedVersion(key: PublicKey): String = toHexString(md5OfBytes(key.encoded))
}
