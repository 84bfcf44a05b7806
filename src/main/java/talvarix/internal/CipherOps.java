/*
 * Abstracts byte-array encryption, decryption and signing, each keyed by a byte array.
 */
package talvarix.internal;

public interface CipherOps {
    byte[] decrypt(byte[] data, byte[] key);

    byte[] encrypt(byte[] data, byte[] key);

    byte[] sign(byte[] data, byte[] key);
}
