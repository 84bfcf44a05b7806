/*
 * Block cipher on byte arrays in the Corrected Block TEA (XXTEA) style. encrypt and decrypt use a
 * built-in key when given none; md5Digest shortens the key, which is then zero-padded to at least
 * four little-endian words. encryptWithKey appends the plaintext length as an extra word, and
 * decryptWithKey uses that word to trim its output. bytesToInts and intsToBytes convert between
 * bytes and words.
 */
package talvarix.internal;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class XteaCodec {
    public static byte[] encrypt(byte[] data, byte[] key) {
        if (key == null) {
            key = defaultKey();
        }
        return encryptWithKey(data, key);
    }

    public static byte[] decrypt(byte[] data, byte[] key) {
        if (key == null) {
            key = defaultKey();
        }
        return decryptWithKey(data, key);
    }

    /**
     * If UTF-8 encoding fails the key is null, and both ciphers then return the input unchanged.
     */
    public static byte[] defaultKey() {
        try {
            return "DFG#$%^#%$RGHR(&*M<><".getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
    }

    // Keys longer than 16 bytes are reduced to their MD5 digest
    public static byte[] md5Digest(byte[] data) {
        if (data == null || data.length <= 16) {
            // Keys of 16 bytes or fewer, and null, pass through unchanged; a missing MD5 provider
            // yields null.
            return data;
        }
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(data);
            return messageDigest.digest();
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }

    @Deprecated
    public static byte[] encryptWithKey(byte[] data, byte[] key) {
        int wordCount;
        byte[] keyBytes = md5Digest(key);
        // Null or empty data, or a null key, is returned as is without encryption.
        if (data != null && keyBytes != null && data.length != 0) {
            // One extra word holds the length: 8 bytes give 2 full data words and 5 bytes give 2
            // partly filled ones, plus 1 length word, so 3 words either way.
            if (data.length % 4 == 0) {
                wordCount = 1 + (data.length >>> 2);
            } else {
                wordCount = (data.length >>> 2) + 2;
            }
            int[] words = new int[wordCount];
            bytesToInts(data, words);
            int last = wordCount - 1;
            // the last word carries the plain length
            words[last] = data.length;
            int keyLength = keyBytes.length;
            // Keys under 16 bytes are zero-padded to four words; a 5-byte key fills word 0 and the
            // low byte of word 1.
            int keyWordCount = Math.max(4, keyLength % 4 == 0 ? keyLength >>> 2 : (keyLength >>> 2) + 1);
            int[] keyWords = new int[keyWordCount];
            for (int i = 0; i < keyWordCount; i++) {
                keyWords[i] = 0;
            }
            bytesToInts(keyBytes, keyWords);
            int z = words[last];
            // The round count falls as the block grows: 3 words give 52/3+6 = 23 rounds, and the
            // minimum of 2 words gives 32.
            int rounds = 52 / (last + 1) + 6;
            int sum = 0;
            while (true) {
                int remaining = rounds - 1;
                if (rounds > 0) {
                    // sum advances by the same constant every round; decryption rebuilds it as the
                    // constant times the remaining rounds so it can walk it back.
                    sum -= 1640531527;
                    int e = (sum >>> 2) & 3;
                    int p = 0;
                    while (p < last) {
                        int next = p + 1;
                        int y = words[next];
                        int current = words[p];
                        // Each word is mixed with its right neighbour y, the word just updated (z)
                        // and a key word chosen by position and sum bits; after the loop the last
                        // word wraps around using word 0.
                        z = ((((z >>> 5) ^ (y << 2)) + ((y >>> 3) ^ (z << 4))) ^ ((y ^ sum) + (z ^ keyWords[(p & 3) ^ e]))) + current;
                        words[p] = z;
                        p = next;
                    }
                    int first = words[0];
                    z = words[last] + ((((z >>> 5) ^ (first << 2)) + ((first >>> 3) ^ (z << 4))) ^ ((first ^ sum) + (z ^ keyWords[e ^ (p & 3)])));
                    words[last] = z;
                    rounds = remaining;
                } else {
                    // Output is whole words and one word longer than the padded input, e.g. 5
                    // input bytes give 12 output bytes.
                    byte[] result = new byte[wordCount << 2];
                    intsToBytes(words, wordCount, result);
                    return result;
                }
            }
        } else {
            return data;
        }
    }

    @Deprecated
    public static byte[] decryptWithKey(byte[] data, byte[] key) {
        int keyWordCount;
        byte[] keyBytes = md5Digest(key);
        if (data != null && keyBytes != null && data.length != 0) {
            // Ciphertext must be whole words and at least two of them, otherwise null.
            if (data.length % 4 != 0 || data.length < 8) {
                return null;
            }
            int length = data.length >>> 2;
            int[] words = new int[length];
            bytesToInts(data, words);
            int keyLength = keyBytes.length;
            if (keyLength % 4 == 0) {
                keyWordCount = keyLength >>> 2;
            } else {
                keyWordCount = (keyLength >>> 2) + 1;
            }
            int[] keyWords = new int[Math.max(4, keyWordCount)];
            for (int i = 0; i < keyWords.length; i++) {
                keyWords[i] = 0;
            }
            bytesToInts(keyBytes, keyWords);
            int last = length - 1;
            int y = words[0];
            int rounds = 52 / (last + 1) + 6;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // Rounds run in reverse: the first pass uses the sum the final encryption round
                // reached, and each later pass one step less.
                int sum = -1640531527 * rounds;
                int e = (sum >>> 2) & 3;
                int p;
                // Words are restored from last down to 1, and then word 0 wraps around using the
                // last word, undoing encryption's forward order.
                for (p = last; p > 0; p--) {
                    int prev = words[p - 1];
                    y = words[p] - (((y ^ sum) + (prev ^ keyWords[(p & 3) ^ e])) ^ (((prev >>> 5) ^ (y << 2)) + ((y >>> 3) ^ (prev << 4))));
                    words[p] = y;
                }
                int z = words[last];
                y = words[0] - (((y ^ sum) + (keyWords[e ^ (p & 3)] ^ z)) ^ (((z >>> 5) ^ (y << 2)) + ((y >>> 3) ^ (z << 4))));
                words[0] = y;
                rounds = remaining;
            }
            int plainLength = words[last];
            // The recovered length must fit in the data words: with 3 words it may be 0 to 8, and
            // any other value yields null.
            if (plainLength < 0 || plainLength > (last << 2)) {
                return null;
            }
            byte[] result = new byte[plainLength];
            // Only the data words are unpacked, into exactly plainLength bytes, so padding in the
            // last data word is dropped.
            intsToBytes(words, length - 1, result);
            return result;
        } else {
            return data;
        }
    }

    // Packs bytes little-endian into ints; a trailing partial word is packed too
    public static void bytesToInts(byte[] data, int[] words) {
        // For example, 6 bytes fill word 0 fully and put bytes 4 and 5 in the low 16 bits of word
        // 1; words past the data are not touched, so padded key words stay zero.
        int fullWords = data.length >> 2;
        int wordIndex = 0;
        int byteIndex = 0;
        while (wordIndex < fullWords) {
            words[wordIndex] = (data[byteIndex] & 255)
                    | ((data[byteIndex + 1] & 255) << 8)
                    | ((data[byteIndex + 2] & 255) << 16)
                    | ((data[byteIndex + 3] & 255) << 24);
            wordIndex++;
            byteIndex += 4;
        }
        if (byteIndex < data.length) {
            words[wordIndex] = data[byteIndex] & 255;
            byteIndex++;
            int shift = 8;
            while (byteIndex < data.length) {
                words[wordIndex] |= (data[byteIndex] & 255) << shift;
                shift += 8;
                byteIndex++;
            }
        }
    }

    // Unpacks up to count ints little-endian into the given array
    public static void intsToBytes(int[] words, int count, byte[] out) {
        // Whole words are written while room and count allow; a partial tail writes only the bytes
        // out has left. For example, a 6-byte out with count 2 gets all of word 0 and the low two
        // bytes of word 1.
        int min = Math.min(out.length >> 2, count);
        int pos = 0;
        int index = 0;
        while (index < min) {
            int word = words[index];
            out[pos++] = (byte) (word & 255);
            out[pos++] = (byte) ((word >>> 8) & 255);
            out[pos++] = (byte) ((word >>> 16) & 255);
            out[pos++] = (byte) ((word >>> 24) & 255);
            index++;
        }
        if (count > min && pos < out.length) {
            out[pos] = (byte) (words[index] & 255);
            pos++;
            int shift = 8;
            while (shift <= 24 && pos < out.length) {
                out[pos] = (byte) ((words[index] >>> shift) & 255);
                shift += 8;
                pos++;
            }
        }
    }
}
