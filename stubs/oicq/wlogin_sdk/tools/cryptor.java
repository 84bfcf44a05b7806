// Stand-in for the wlogin SDK's TEA cipher. Its keys come from the ECDH agreement, which the OpenSSLNative
// stand-in never makes, so nothing can be decrypted: the answer is null, read by callers as a failed decrypt.
package oicq.wlogin_sdk.tools;

public class cryptor {
    public static byte[] decrypt(byte[] data, int offset, int len, byte[] key) {
        return null;
    }
}
