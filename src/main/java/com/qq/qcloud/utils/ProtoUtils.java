package com.qq.qcloud.utils;

import com.google.protobuf.micro.ByteStringMicro;

import pb.BytesValue;

/**
 * Cloud keys as the older requests carry them: the key's bytes, made the way StringUtil makes
 * them for the current protocol.
 */
public final class ProtoUtils {
    private ProtoUtils() {
    }

    public static ByteStringMicro toByteString(String key) {
        return ByteStringMicro.copyFrom(StringUtil.toBytesValue(key).toByteArray());
    }

    /** The same bytes for a field of the current protocol. */
    public static BytesValue toBytesValue(ByteStringMicro bytes) {
        return BytesValue.copyFrom(bytes.toByteArray());
    }
}
