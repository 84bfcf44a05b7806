// Stand-in for the ad SDK's request signature: the MD5 hex of app id, position id and device id.
package com.qq.e.comm.plugin.device;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public final class SignUtil {
    private SignUtil() {
    }

    public static String generateSign(String appId, String placementId, String deviceId) {
        try {
            String text = appId + "&" + placementId + "&" + deviceId;
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
