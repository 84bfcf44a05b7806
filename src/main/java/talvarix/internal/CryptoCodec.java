package talvarix.internal;

/**
 * A symmetric cipher over byte arrays: decrypt reverses encrypt.
 */
public interface CryptoCodec {
    byte[] encrypt(byte[] data);

    byte[] decrypt(byte[] data);
}
