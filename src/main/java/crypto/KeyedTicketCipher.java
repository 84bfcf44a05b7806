/*
 * Subclasses pass a seed string to the constructor, which hashes it once into the AES key that
 * every later call shares. Each encrypt and decrypt call builds its own Cipher from that key.
 * Decrypt reads the IV-then-body layout that encrypt writes, so it only recovers bytes encrypted
 * from the same seed.
 */
package crypto;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-CBC with a key made from a seed string: the stored form is a random 16-byte IV followed by
 * the cipher text. Bytes that cannot be decrypted (another key, a damaged row) give null.
 */
public abstract class KeyedTicketCipher implements Cryptor {
    private static final int IV_LENGTH = 16;
    private final SecretKeySpec key;

    protected KeyedTicketCipher(String seed) {
        byte[] hash;
        try {
            hash = MessageDigest.getInstance("SHA-256").digest(seed.getBytes(StandardCharsets.UTF_8));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
        // The first 16 of the 32 SHA-256 bytes give a 128-bit AES key.
        key = new SecretKeySpec(Arrays.copyOf(hash, 16), "AES");
    }

    @Override
    public byte[] encrypt(byte[] data) {
        if (data == null) {
            return null;
        }
        try {
            byte[] iv = new byte[IV_LENGTH];
            // A fresh IV on each call means the same data encrypts to different bytes each time,
            // unlike CipherHelper.
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
            byte[] body = cipher.doFinal(data);
            // For example, 20 data bytes pad to a 32-byte body, so the output is 48 bytes.
            byte[] out = new byte[IV_LENGTH + body.length];
            System.arraycopy(iv, 0, out, 0, IV_LENGTH);
            System.arraycopy(body, 0, out, IV_LENGTH, body.length);
            return out;
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public byte[] decrypt(byte[] data) {
        // Input no longer than the IV holds no cipher text, so 16 bytes or fewer give null.
        if (data == null || data.length <= IV_LENGTH) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(data, 0, IV_LENGTH));
            return cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH);
        } catch (GeneralSecurityException e) {
            return null;
        }
    }
}
