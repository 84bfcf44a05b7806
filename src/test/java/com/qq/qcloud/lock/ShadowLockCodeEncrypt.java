// Stand-in for the app's native library "wy" behind LockCodeEncrypt, which can't be had here: a
// Robolectric shadow (robolectric.properties names it) that the host loads for tests and the start.
package com.qq.qcloud.lock;

import android.content.Context;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/** The lock code's keyed hash: HMAC-SHA256 of the code keyed with the salt, as hex. */
@Implements(LockCodeEncrypt.class)
public class ShadowLockCodeEncrypt {

    @Implementation
    public static String encrypt(Context context, String pwd, String salt) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(("wy:" + salt).getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        StringBuilder hex = new StringBuilder();
        for (byte b : mac.doFinal(pwd.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }
}
