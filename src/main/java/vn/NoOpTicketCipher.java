package vn;

/**
 * Keeps the stored OAuth clients as they are; the key they would be sealed with (the device's
 * android id) is taken and not used.
 */
public class NoOpTicketCipher extends crypto.NoOpTicketCipher {
    public NoOpTicketCipher(byte[] key) {
    }
}
