/*
 * Wraps one TeaCipher, created with this object, and passes encrypt and decrypt calls with their
 * key straight to it.
 */
package app.session;

public class CipherAlgorithm{

    public TeaCipher cipher;

    public CipherAlgorithm() {
        cipher = new TeaCipher();
    }

    public byte[] encrypt(byte[] buffer, byte[] key) {
        return cipher.encrypt(buffer, key);
    }

    public byte[] decrypt(byte[] buffer, byte[] key) {
        return cipher.decrypt(buffer, key);
    }

}
