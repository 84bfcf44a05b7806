// Stand-in for the WNS native OpenSSL library (ECDH key agreement). The native library is not bundled, so
// no key pair is made: both calls answer null, which the requests treat as a missing key.
package com.tencent.wns.openssl;

public class OpenSSLNative {
    public byte[] generatePubKeyPro(String uid) {
        return null;
    }

    public byte[] generatePriKeyPro(byte[] serverPubKey, String uid) {
        return null;
    }
}
