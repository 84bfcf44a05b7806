// Stand-in for the TCC crypto library: symmetric encryption of byte arrays, done with the SDK's own XTEA codec.
package pelmelix.common.lib;

import talvarix.internal.XteaCodec;

public final class TccCryptor {
    private TccCryptor() {
    }

    /** Encrypts data with key; a null key uses the codec's default key. */
    public static byte[] encrypt(byte[] data, byte[] key) {
        return XteaCodec.encrypt(data, key);
    }

    /** Reverses encrypt with the same key. */
    public static byte[] decrypt(byte[] data, byte[] key) {
        return XteaCodec.decrypt(data, key);
    }
}
