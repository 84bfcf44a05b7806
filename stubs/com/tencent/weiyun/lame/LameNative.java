// Stand-in for the native MP3 encoder: the encoder is not present, so it produces no MP3 data (every call reports 0 bytes).
package com.tencent.weiyun.lame;

public final class LameNative {
    private static final LameNative INSTANCE = new LameNative();

    private LameNative() {
    }

    public static LameNative getInstance() {
        return INSTANCE;
    }

    public void init(int inSampleRate, int channels, int outSampleRate, int bitrateKbps, int quality) {
    }

    /** Bytes of MP3 written to out: none. */
    public int encode(short[] left, short[] right, int samples, byte[] out) {
        return 0;
    }

    /** Bytes of MP3 written to out: none. */
    public int flush(byte[] out) {
        return 0;
    }

    public void close() {
    }
}
