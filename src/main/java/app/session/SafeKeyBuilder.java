/*
 * Serializes a SafeKey message that holds the given password bytes, the source value as uin, and
 * the current time in whole seconds.
 */
package app.session;

import com.qq.qcloud.proto.VelneliaClient;

import pb.BytesValue;

/**
 * SafeKey构建器
 */
public class SafeKeyBuilder {

    public static byte[] buildSafeKey( byte[] password, long source) {
        VelneliaClient.SafeKey safeKey = new VelneliaClient.SafeKey();
        safeKey.password.set(BytesValue.of(password));
        safeKey.uin.set(source);
        safeKey.time.set((int) (System.currentTimeMillis() / 1000));
        return safeKey.toByteArray();
    }
}
