/*
 * Decrypts data with a 32-round TEA-style Feistel routine under a 128-bit key built from the first
 * 16 key bytes. decrypt packs the input into big-endian 32-bit words and deciphers the word pairs
 * from index 1 on. It leaves word 0 untouched, and unpackBytes uses that word as the plaintext
 * byte count to cut the output. The key bytes are read little-endian while the data words are
 * big-endian.
 */
package crypto;

public class TeaCipher {
    public int[] key = new int[4];

    /**
     * use this to init the key 
     * @param keyBytes, the length should at least 16bytes
     */
    public TeaCipher(byte[] keyBytes) {
        if(keyBytes == null){
            throw new RuntimeException("Invalid key: Key was null");
        }

        if(keyBytes.length < 16){
            throw new RuntimeException("Invalid key: Length was less than 16 bytes");
        }

        int off = 0;
        for (int i = 0; i < 4; i++) {
            // Each key word is little-endian: bytes 01 02 03 04 give 0x04030201. Bytes past the
            // sixteenth are ignored.
            key[i] = (keyBytes[off++] & 0xff) 
                    | ((keyBytes[off++] & 0xff) << 8)
                    | ((keyBytes[off++] & 0xff) << 16)
                    | ((keyBytes[off++] & 0xff) << 24);
        }
    }

    public byte[] decrypt(byte[] bytes){
        int[] v = new int[bytes.length / 4];
        packBytes(bytes, v, 0);

        decipherBlocks(v);
        // v[0] is never deciphered, so it carries the plaintext length; for example v[0] = 5
        // returns the first five bytes of v[1] and v[2].
        return unpackBytes(v, 1, v[0]);
    }

    /**
     * 将 bytesIn 包装成 v
     */
    public void packBytes(byte[] bytesIn, int[] v, int index) {
        int y = 24;
        v[index] = 0;
        for (int i = 0; i < bytesIn.length; i++) {
            // Fills each word from its top byte down, so bytes 12 34 56 78 become 0x12345678.
            v[index] |= (bytesIn[i] & 0xff) << y;
            if (y == 0) {
                index++;
                // After the last full word, index can equal v.length, so the next word is cleared
                // only when it exists.
                if (index < v.length) {
                    v[index] = 0;
                }
                y = 24;
            } else {
                y -= 8;
            }
        }
    }

    /**
     * Deciphers each pair of words in place, starting at index 1.
     */
    public void decipherBlocks(int[] v) {
        for (int pos = 1; pos < v.length; pos += 2) {
            int y = v[pos];
            int x = v[pos + 1];

            // 0xC6EF3720 is 32 times 0x9E3779B9 modulo 2^32, so subtracting 0x9E3779B9 once per
            // round brings sum to zero after the 32 rounds.
            int sum = 0xC6EF3720;
            for (int i = 32; i > 0; i--) {
                // x is updated first, from y with key words 2 and 3; then y is updated from the
                // new x with key words 0 and 1.
                x -= (((y << 4) + key[2]) ^ y) + ((y >>> 5) ^ sum) + key[3];
                y -= (((x << 4) + key[0]) ^ x) + ((x >>> 5) ^ sum) + key[1];
                sum = (sum - 0x9E3779B9) & 0xFFFFFFFF;
            }

            v[pos] = y;
            v[pos + 1] = x;
        }
    }

    public byte[] unpackBytes(int[] v, int index, int n) {
        byte[] bytesOut = new byte[n];
        int y = 24;
        for (int x = 0; x < n; x++) {
            bytesOut[x] = (byte)((v[index] >> y) & 0xff);
            y -= 8;
            if (y < 0) {
                index++;
                y = 24;
            }
        }
        return bytesOut;
    }
}
