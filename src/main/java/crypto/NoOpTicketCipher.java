package crypto;

/**
 * Keeps ticket bytes as they are; used for rows whose format stores them unencrypted.
 */
public class NoOpTicketCipher implements Cryptor {
    @Override
    public byte[] encrypt(byte[] data) {
        return data;
    }

    @Override
    public byte[] decrypt(byte[] data) {
        return data;
    }
}
