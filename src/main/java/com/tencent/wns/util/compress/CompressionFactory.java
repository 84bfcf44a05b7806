package com.tencent.wns.util.compress;

import compression.Codec;
import compression.GzipCodec;
import compression.IdentityCodec;
import compression.ZipCodec;

/**
 * The codec of a compression method named in a WNS packet: ZIP is zlib, GZIP is gzip, NONE
 * leaves the bytes as they are.
 */
public final class CompressionFactory {

    public enum METHOD {
        NONE, ZIP, GZIP
    }

    private CompressionFactory() {
    }

    public static Codec createCodec(METHOD method) {
        switch (method) {
            case ZIP:
                return new ZipCodec();
            case GZIP:
                return new GzipCodec();
            default:
                return new IdentityCodec();
        }
    }

    public static Codec createCompression(METHOD method) {
        return createCodec(method);
    }

    public static Codec getCodec(METHOD method) {
        return createCodec(method);
    }
}
