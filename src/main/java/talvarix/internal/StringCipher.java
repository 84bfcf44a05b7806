/*
 * Converts strings to and from encrypted Base64. The static pair encodes GBK text with XteaCodec.
 * The instance methods take hex strings and use the cipher field when it is set, falling back to
 * XteaCodec otherwise. Every method catches its own errors and returns null on failure.
 */
package talvarix.internal;

import android.text.TextUtils;
import android.util.Base64;

public final class StringCipher {
   public CryptoCodec cipher = null;

   /**
    * Null or empty input comes back unchanged.
    */
   public static String encodeToBase64(String text) {
      if (TextUtils.isEmpty(text)) {
         return text;
      }
      String result = null;
      try {
         byte[] encrypted = XteaCodec.encrypt(text.getBytes("gbk"), null);
         if (encrypted != null) {
            // Flag 0 is Base64.DEFAULT, which inserts line breaks into the output.
            result = Base64.encodeToString(encrypted, 0);
         }
      } catch (Exception e) {
      }
      return result;
   }

   public static String decodeFromBase64(String text) {
      if (TextUtils.isEmpty(text)) {
         return text;
      }
      String result = null;
      try {
         byte[] decrypted = XteaCodec.decrypt(Base64.decode(text, 0), null);
         if (decrypted != null) {
            result = new String(decrypted, "gbk");
         }
      } catch (Exception e) {
      }
      return result;
   }

   public final String encrypt(String text) {
      if (TextUtils.isEmpty(text)) {
         return text;
      }
      String result = null;
      try {
         // The input must be a hex string. Its bytes are encrypted and returned as Base64, and
         // decrypt reverses this back to hex.
         result = encryptToBase64(StringCodecUtils.hexToBytes(text));
      } catch (Exception e) {
      }
      return result;
   }

   public final String encryptToBase64(byte[] data) {
      String result = null;
      if (data == null) {
         return null;
      }
      try {
         // The field is read once into a local, so a concurrent change does not mix codecs within
         // one call.
         CryptoCodec cipher = this.cipher;
         byte[] encrypted;
         if (cipher == null) {
            encrypted = XteaCodec.encrypt(data, null);
         } else {
            encrypted = cipher.encrypt(data);
         }
         if (encrypted != null) {
            result = Base64.encodeToString(encrypted, 0);
         }
      } catch (Exception e) {
      }
      return result;
   }

   public final String decrypt(String text) {
      String result = null;
      try {
         // Unlike encrypt, an empty input gives null here, because decodeBytes returns null for
         // it.
         byte[] decrypted = decodeBytes(text);
         if (decrypted != null) {
            result = StringCodecUtils.bytesToHex(decrypted);
         }
      } catch (Exception e) {
      }
      return result;
   }

   public final byte[] decodeBytes(String text) {
      boolean empty = TextUtils.isEmpty(text);
      byte[] result = null;
      if (empty) {
         return null;
      }
      try {
         byte[] decoded = Base64.decode(text, 0);
         CryptoCodec cipher = this.cipher;
         // Undecodable Base64 throws, and the exception is swallowed, leaving null.
         result = cipher == null ? XteaCodec.decrypt(decoded, null) : cipher.decrypt(decoded);
      } catch (Exception e) {
      }
      return result;
   }
}
