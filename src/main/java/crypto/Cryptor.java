package crypto;

/**
 * Turns stored bytes into their encrypted form and back. Both take and give null for null.
 */
public interface Cryptor {
    byte[] encrypt(byte[] data);

    byte[] decrypt(byte[] data);
}
