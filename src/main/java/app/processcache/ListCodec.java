/*
 * Packs a list of strings into one '|'-separated string and unpacks it again. join tags each
 * non-empty item with "origin_", or, when the item itself contains '|', with "base64_" followed by
 * its Base64 form, so the separator never appears inside an item; split strips the tag and
 * decodes.
 */
package app.processcache;

import android.text.TextUtils;
import android.util.Base64;

import java.util.ArrayList;
import java.util.List;

public class ListCodec {
    /**
     * Both lengths equal the seven characters of their prefixes, "base64_" and "origin_".
     */
    public static final int BASE64_PREFIX_LENGTH = 7;
    public static final int ORIGIN_PREFIX_LENGTH = 7;

    public static String join(List<String> list) {
        if (list == null || list.isEmpty()) {
            return "";
        }

        int joinCount = 0;
        final StringBuilder sb = new StringBuilder(256);
        for (String item : list) {
            // Null items are skipped without adding a separator, so ["a", null, "b"] joins to
            // "origin_a|origin_b".
            if (item == null) {
                continue;
            }
            if (joinCount > 0) {
                sb.append("|");
            }
            final String encodedItem;
            if (!item.isEmpty()) {
                if (item.contains("|")) {
                    encodedItem = "base64_" + Base64.encodeToString(item.getBytes(), Base64.NO_WRAP);
                } else {
                    encodedItem = "origin_" + item;
                }
            } else {
                // Empty items stay untagged, and split returns untagged pieces unchanged.
                encodedItem = item;
            }

            sb.append(encodedItem);
            joinCount++;
        }

        return sb.toString();
    }


    public static List<String> split(String s) {
        final List<String> result = new ArrayList<>();
        if (!TextUtils.isEmpty(s)) {
            try {
                final String[] split = s.split("\\|");
                for (String item : split) {
                    if (item.startsWith("origin_")) {
                        item = item.substring(ORIGIN_PREFIX_LENGTH);
                    } else if (item.startsWith("base64_")) {
                        final String base64Part = item.substring(BASE64_PREFIX_LENGTH);
                        // Base64.decode throws on a malformed part; the catch below then ends
                        // parsing and the result holds only the items added before it.
                        item = new String(Base64.decode(base64Part, Base64.NO_WRAP));
                    }

                    result.add(item);
                }
            } catch (Throwable ignore) {
            }
        }
        return result;
    }
}
