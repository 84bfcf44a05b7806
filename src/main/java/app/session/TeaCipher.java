/*
 * Encrypts and decrypts byte arrays with a 16-round TEA-style function on 8-byte blocks under a
 * 16-byte key, chaining each block to the one before. encryptData pads the input and passes each
 * full block to processBlock. The padding is a header byte whose low three bits give the pad
 * count, that many random bytes, two more random bytes, the data, and seven zero bytes.
 * decryptData reads the pad count from the first block and checks the zeros. Progress lives in
 * instance fields, so calls on one instance must not overlap.
 */
package app.session;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.Random;

public class TeaCipher {

    public Random random;
    public byte[] key;
    /**
     * Input of the previous block function when encrypting, and output of the latest decryptBlock
     * when decrypting; both chaining steps XOR with it.
     */
    public byte[] prevBlock;
    public boolean firstBlock = true;
    public byte[] outBuf;
    public byte[] output;
    public int phase;
    public int blockPos;
    /**
     * Decryption only: input bytes consumed so far, compared with length to detect the end.
     */
    public int readOffset;
    public int inPos;
    public int outPos;

    public TeaCipher() {
        random = new SecureRandom();
    }


    public final byte[] decryptBlock(byte[] in) {
        return this.decryptBlockAt(in, 0);
    }

    /**
     * Inverts encryptBlock: sum starts at delta << 4, the value encryption reaches after 16
     * additions, and each round undoes the y update and then the z update. key must already hold
     * at least 16 bytes.
     */
    public final byte[] decryptBlockAt(byte[] in, int offset) {
        try {
            long[] in2 = new long[2];
            long[] out = new long[2];
            long[] key2 = new long[4];

            in2[0] = bytesToLong(in, offset, 4);
            in2[1] = bytesToLong(in, offset + 4, 4);
            key2[0] = bytesToLong(key, 0, 4);
            key2[1] = bytesToLong(key, 4, 4);
            key2[2] = bytesToLong(key, 8, 4);
            key2[3] = bytesToLong(key, 12, 4);
            int n = 16;
            long c = key2[0];
            long d = key2[1];
            long e = key2[2];
            long f = key2[3];
            long z = in2[0];
            long y = in2[1];
            long delta = 0x9E3779B9L;
            long sum = (delta << 4) & 0xFFFFFFFFL;
            while (n-- > 0) {
                y -= ((z << 4) + e) ^ (z + sum) ^ ((z >>> 5) + f);
                y &= 0xFFFFFFFFL;
                z -= ((y << 4) + c) ^ (y + sum) ^ ((y >>> 5) + d);
                z &= 0xFFFFFFFFL;
                sum -= delta;
                sum &= 0xFFFFFFFFL;
            }
            out[0] = z;
            out[1] = y;

            ByteArrayOutputStream bout = new ByteArrayOutputStream(8);
            DataOutputStream dout = new DataOutputStream(bout);
            dout.writeInt((int) out[0]);
            dout.writeInt((int) out[1]);
            dout.close();

            return bout.toByteArray();
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Returns null when length is not a multiple of 8, is below 16 or leaves no room for the fixed
     * bytes, when a block fails, or when the trailing bytes are not zero.
     */
    public byte[] decryptData(byte[] in, int offset, int length, byte[] k) {

        int outIndex = 0;
        inPos = 0;
        outPos = 0;
        key = k;

        byte[] inBuf = new byte[offset + 8];

        // 解码
        if (length % 8 != 0 || length < 16)
            return null;

        prevBlock = decryptBlockAt(in, offset);
        for (int i = 0; i < prevBlock.length; i++) {
        }

        // 真实长度
        blockPos = prevBlock[0] & 0x07;
        // Data size is the total minus the pad count and ten fixed bytes; 16 bytes with a pad
        // count of 1 give 16 - 1 - 10 = 5.
        int count = length - blockPos - 10;
        if (count < 0)
            return null;

        for (int i = offset; i < inBuf.length; i++) {
            inBuf[i] = 0;
        }

        output = new byte[count];
        inPos = 0;
        outPos = 8;
        readOffset = 8;
        // Steps past the header and pad bytes; the loop below skips the two random bytes, so with
        // a pad count of 1 the data starts at index 4.
        blockPos++;
        phase = 1;

        while (phase <= 2) {
            if (blockPos < 8) {
                blockPos++;
                phase++;
            }
            if (blockPos == 8) {
                if (!advanceDecrypt(in, offset, length))
                    return null;
                inBuf = in;
            }
        }
        while (count != 0) {
            if (blockPos < 8) {
                // Each data byte is the previous ciphertext block XORed with the current decrypted
                // block; for the first block that is zeros from inBuf.
                output[outIndex] = (byte) (inBuf[inPos + offset
                        + blockPos]
                        ^ prevBlock[blockPos]);
                outIndex++;
                count--;
                blockPos++;
            }
            if (blockPos == 8) {
                inPos = outPos - 8;
                if (!advanceDecrypt(in, offset, length))
                    return null;
                inBuf = in;
            }
        }
        phase = 1;
        // The seven padding bytes must decrypt to zero; any other byte yields null.
        while (phase < 8) {
            if (blockPos < 8) {
                if ((inBuf[inPos + offset + blockPos] ^ prevBlock[blockPos]) != 0)
                    return null;
                blockPos++;
            }
            if (blockPos == 8) {
                inPos = outPos;
                if (!advanceDecrypt(in, offset, length))
                    return null;
                inBuf = in;
            }
            phase++;
        }

        return output;

    }

    public byte[] decrypt(byte[] buffer, byte[] key) {

        return decryptData(buffer, 0, buffer.length, key);

    }

    /**
     * XORs the ciphertext block at outPos into prevBlock and decrypts it, which undoes the XOR
     * that processBlock applies after encryption. Once readOffset reaches length it returns true
     * without reading.
     */
    public final boolean advanceDecrypt(byte[] in, int offset, int length) {

        blockPos = 0;
        while (blockPos < 8) {
            if (readOffset + blockPos >= length)
                return true;
            prevBlock[blockPos] ^= in[outPos + offset + blockPos];
            blockPos++;
        }

        prevBlock = decryptBlock(prevBlock);
        if (prevBlock == null)
            return false;
        readOffset += 8;
        outPos += 8;
        blockPos = 0;
        return true;
    }

    /**
     * Each of the 16 rounds adds delta to sum, then updates z from y and y from z, masking every
     * value to 32 bits.
     */
    public final byte[] encryptBlock(byte[] in) {
        try {
            long[] in2 = new long[2];
            long[] out = new long[2];
            long[] key2 = new long[4];

            in2[0] = bytesToLong(in, 0, 4) & 0xFFFFFFFFL;
            in2[1] = bytesToLong(in, 4, 4) & 0xFFFFFFFFL;
            key2[0] = bytesToLong(key, 0, 4);
            key2[1] = bytesToLong(key, 4, 4);
            key2[2] = bytesToLong(key, 8, 4);
            key2[3] = bytesToLong(key, 12, 4);
            int n = 16;
            long c = key2[0];
            long d = key2[1];
            long e = key2[2];
            long f = key2[3];
            long z = in2[0];
            long y = in2[1];
            long delta = 0x9E3779B9L;
            long sum = 0;
            while (n-- > 0) {
                sum += delta;
                sum &= 0xFFFFFFFFL;
                z += ((y << 4) + c) ^ (y + sum) ^ ((y >>> 5) + d);
                z &= 0xFFFFFFFFL;
                y += ((z << 4) + e) ^ (z + sum) ^ ((z >>> 5) + f);
                y &= 0xFFFFFFFFL;
            }
            out[0] = z;
            out[1] = y;

            ByteArrayOutputStream bout = new ByteArrayOutputStream(8);
            DataOutputStream dout = new DataOutputStream(bout);
            dout.writeInt((int) out[0]);
            dout.writeInt((int) out[1]);
            dout.close();

            return bout.toByteArray();
        } catch (IOException e) {
            return null;
        }
    }

    public final byte[] encryptData(byte[] buffer, int offset, int length, byte[] k) {

        outBuf = new byte[8];
        prevBlock = new byte[8];
        blockPos = 1;
        phase = 0;
        inPos = 0;
        outPos = 0;
        key = k;

        firstBlock = true;
        // The pad makes the output a multiple of 8: for 5 bytes, (5 + 10) % 8 = 7, so the pad is 1
        // and the output is 16 bytes.
        blockPos = (length + 10) % 8;
        if (blockPos != 0) {
            blockPos = 8 - blockPos;
        }
        output = new byte[length + 10 + blockPos];

        // The low three bits carry the pad count that decryptData uses to find the data; the upper
        // five bits are random.
        outBuf[0] = (byte) ((nextRandomByte() & 0xF8) | blockPos);

        for (int i = 1; i <= blockPos; i++) {
            outBuf[i] = (byte) ((nextRandomByte()) & 0xFF);
        }
        blockPos++;
        for (int i = 0; i < 8; i++) {
            prevBlock[i] = 0;
        }
        phase = 1;
        while (phase <= 2) {
            if (blockPos < 8) {
                outBuf[blockPos++] = (byte) (nextRandomByte() & 0xFF);
                phase++;
            }
            if (blockPos == 8)
                processBlock();
        }
        while (length > 0) {
            if (blockPos < 8) {
                outBuf[blockPos++] = buffer[offset];
                length--;
                offset++;
            }
            if (blockPos == 8)
                processBlock();
        }
        phase = 1;
        while (phase <= 7) {
            if (blockPos < 8) {
                outBuf[blockPos++] = 0;
                phase++;
            }
            if (blockPos == 8)
                processBlock();
        }

        return output;

    }

    public byte[] encrypt(byte[] buffer, byte[] key) {

        return encryptData(buffer, 0, buffer.length, key);

    }

    /**
     * XORs the block with the previous ciphertext (zeros for the first block), encrypts it into
     * output, XORs that result with the previous block input, and keeps the current input for the
     * next call.
     */
    public final void processBlock() {
        blockPos = 0;
        while (blockPos < 8) {
            if (firstBlock) {
                outBuf[blockPos] ^= prevBlock[blockPos];
            } else {
                outBuf[blockPos] ^= output[inPos + blockPos];
            }
            blockPos++;
        }
        System.arraycopy(encryptBlock(outBuf), 0, output, outPos, 8);
        blockPos = 0;
        while (blockPos < 8) {
            output[outPos + blockPos] ^= prevBlock[blockPos];
            blockPos++;
        }
        System.arraycopy(outBuf, 0, prevBlock, 0, 8);
        inPos = outPos;
        outPos = inPos + 8;
        blockPos = 0;
        firstBlock = false;
    }

    public final int nextRandomByte() {
        return random.nextInt();
    }


    /**
     * Reads up to eight bytes big-endian; for four bytes 01 02 03 04 it returns 0x01020304, which
     * the final expression leaves unchanged because its upper 32 bits are zero.
     */
    public static long bytesToLong(byte[] buffer, int offset, int length) {
        long result = 0;

        if (length > 8)
            length = offset + 8;
        else
            length += offset;

        for (int i = offset; i < length; i++) {
            result <<= 8;
            result |= buffer[i] & 0xFF;
        }

        return (result >>> 32) | (0xFFFFFFFFL & result);
    }
}
