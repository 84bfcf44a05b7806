// Stand-in for the WNS native OpenSSL library (ECDH key agreement). The native library is not bundled, so
// no key pair is made: both calls answer null, which the requests treat as a missing key.
package com.tencent.wns.openssl;

public class OpenSSLNative {
    /** The native library is not here. */
    public static boolean isLoaded() {
        return false;
    }

    /** The public key of a new key pair made for the native layer: none without the library. */
    public static byte[] generatePubKeyPro() {
        return null;
    }

    /** The key agreed with the server's public key: none without the library. */
    public static byte[] generateShareKeyPro(byte[] serverPubKey) {
        return null;
    }

    public byte[] generatePubKeyPro(String uid) {
        return null;
    }

    public byte[] generatePriKeyPro(byte[] serverPubKey, String uid) {
        return null;
    }
}
