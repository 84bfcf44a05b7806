package com.qq.qcloud.utils;

import android.net.Uri;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

import app.gather.HexUtil;
import pb.BytesValue;

/**
 * Texts, URL parameters and cloud keys. A cloud key is the hex text of the bytes that a protocol
 * bytes field carries (see AssertUtil), as the transfer code reads and writes keys.
 */
public class StringUtil {

    private static final String TAG = "StringUtil";

    // ---- cloud keys ----

    public static BytesValue toBytesValue(String key) {
        return BytesValue.copyFrom(AssertUtil.toBytes(key));
    }

    public static BytesValue toByteString(String key) {
        return toBytesValue(key);
    }

    public static BytesValue toBytes(String key) {
        return toBytesValue(key);
    }

    public static BytesValue keyToBytes(String key) {
        return toBytesValue(key);
    }

    public static BytesValue toKeyBytes(String key) {
        return toBytesValue(key);
    }

    public static BytesValue stringToBytes(String key) {
        return toBytesValue(key);
    }

    public static BytesValue stringToKey(String key) {
        return toBytesValue(key);
    }

    public static BytesValue decodeDirKey(String key) {
        return toBytesValue(key);
    }

    public static BytesValue convertKey(String key) {
        return toBytesValue(key);
    }

    public static BytesValue encodeKey(String key) {
        return toBytesValue(key);
    }

    public static BytesValue a(String key) {
        return toBytesValue(key);
    }

    /**
     * The key text of a bytes field; "" for a missing value.
     */
    public static String bytesToString(BytesValue value) {
        return value == null ? "" : AssertUtil.bytesToString(value.toByteArray());
    }

    public static String keyToString(BytesValue value) {
        return bytesToString(value);
    }

    public static String toKeyString(BytesValue value) {
        return bytesToString(value);
    }

    public static String nullToEmpty(BytesValue value) {
        return bytesToString(value);
    }

    /**
     * The same forms for a key field the protocol already holds as text.
     */
    public static String bytesToString(String key) {
        return key == null ? "" : key;
    }

    public static String keyToString(String key) {
        return bytesToString(key);
    }

    public static String nullToEmpty(String key) {
        return bytesToString(key);
    }

    public static String toHexString(String key) {
        return toHexString(toBytesValue(key));
    }

    public static BytesValue hexToBytesValue(String hex) {
        return BytesValue.copyFrom(TextUtils.isEmpty(hex) ? new byte[0] : HexUtil.fromHex(hex));
    }

    public static String bytesValueToHex(BytesValue value) {
        return value == null ? "" : HexUtil.toHex(value.toByteArray());
    }

    public static String toHexString(BytesValue value) {
        return bytesValueToHex(value);
    }

    // ---- texts ----

    public static boolean isNotEmpty(CharSequence text) {
        return !TextUtils.isEmpty(text);
    }

    public static boolean isSurrogate(char c) {
        return Character.isSurrogate(c);
    }

    /**
     * Whether the char is one half of a surrogate pair.
     */
    public static boolean isPairChar(char c) {
        return Character.isSurrogate(c);
    }

    /**
     * The longest start of the text whose GBK length (see ChineseTextUtils) is at most
     * maxLength; a surrogate pair is never split.
     */
    public static String truncate(String text, int maxLength) {
        if (text == null) {
            return null;
        }
        int len = 0;
        int i = 0;
        while (i < text.length()) {
            int n = Character.charCount(text.codePointAt(i));
            int w = ChineseTextUtils.getGbkLength(text.substring(i, i + n));
            if (len + w > maxLength) {
                break;
            }
            len += w;
            i += n;
        }
        return text.substring(0, i);
    }

    /**
     * The longest start of the text whose bytes (in the default charset) are at most maxBytes; a
     * surrogate pair is never split.
     */
    public static String truncateByBytes(String text, int maxBytes) {
        if (text == null) {
            return null;
        }
        Charset cs = Charset.defaultCharset();
        int bytes = 0;
        int i = 0;
        while (i < text.length()) {
            int n = Character.charCount(text.codePointAt(i));
            int w = text.substring(i, i + n).getBytes(cs).length;
            if (bytes + w > maxBytes) {
                break;
            }
            bytes += w;
            i += n;
        }
        return text.substring(0, i);
    }

    public static String i(String text, int maxBytes) {
        return truncateByBytes(text, maxBytes);
    }

    public static String replaceLineBreaks(String text, String replacement) {
        return text == null ? null : text.replace("\r\n", replacement).replace("\n", replacement).replace("\r", replacement);
    }

    /**
     * Runs of the token are cut down to one.
     */
    public static String collapseRepeated(String text, String token) {
        if (text == null || TextUtils.isEmpty(token)) {
            return text;
        }
        String twice = token + token;
        String out = text;
        while (out.contains(twice)) {
            out = out.replace(twice, token);
        }
        return out;
    }

    /**
     * Every line of the text starts with the indent.
     */
    public static String applyIndent(String text, String indent) {
        if (text == null) {
            return null;
        }
        return indent + text.replace("\n", "\n" + indent);
    }

    public static String encodeParam(String value) {
        if (value == null) {
            return "";
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            LogUtils.logWarnError(TAG, e);
            return value;
        }
    }

    /**
     * A place id is usable when it is neither empty nor "0".
     */
    public static boolean isValidPoiId(String id) {
        return !TextUtils.isEmpty(id) && !"0".equals(id);
    }

    // ---- URL parameters ----

    /**
     * The query parameters of a URL, decoded; the last value of a repeated name wins. A URL
     * without a query gives an empty map.
     */
    public static Map<String, String> parseQueryParams(String url) {
        Map<String, String> params = new HashMap<>();
        if (url == null) {
            return params;
        }
        int q = url.indexOf('?');
        if (q < 0) {
            return params;
        }
        String query = url.substring(q + 1);
        int hash = query.indexOf('#');
        if (hash >= 0) {
            query = query.substring(0, hash);
        }
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq >= 0 ? pair.substring(0, eq) : pair;
            String value = eq >= 0 ? pair.substring(eq + 1) : "";
            params.put(decode(name), decode(value));
        }
        return params;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    public static Map<String, String> parseUrlParams(String url) {
        return parseQueryParams(url);
    }

    public static Map<String, String> f(String url) {
        return parseQueryParams(url);
    }

    public static Map<String, String> parseUriParams(Uri uri) {
        return parseQueryParams(uri == null ? null : uri.toString());
    }

    public static Map<String, String> getUrlParams(Uri uri) {
        return parseUriParams(uri);
    }
}
