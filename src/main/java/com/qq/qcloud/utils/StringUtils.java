/*
 * Static string helpers: colouring the first match of a key inside a SpannableString, stripping
 * whitespace, and splitting or joining text around a dash.
 */
package com.qq.qcloud.utils;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import java.util.regex.Pattern;

public class StringUtils {

    public static SpannableString highlight(SpannableString text, String highlightKey) {
        // Delegates with a fixed default colour value.
        return highlightWithColor(text, highlightKey, -12410628);
    }

    public static SpannableString highlightWithColor(SpannableString text, String highlightKey, int color) {
        // Only the first occurrence is coloured; the span covers [start, start + key length), so
        // "abcabc" with key "bc" colours indexes 1 to 3 only. The same SpannableString is changed
        // and returned.
        int start = text.toString().indexOf(highlightKey);
        if (start == -1) {
            return text;
        }
        ForegroundColorSpan fcs = new ForegroundColorSpan(color);
        text.setSpan(fcs, start, highlightKey.length() + start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return text;
    }
    
    public static String removeWhitespace(String input){
        if (input != null) {
            // The \s* branch already matches tabs, carriage returns and newlines, so every
            // whitespace character is removed; " a\tb\n" becomes "ab".
            return Pattern.compile("\\s*|\t|\r|\n").matcher(input).replaceAll("");
        }
        // Null input gives an empty string rather than null.
        return "";
    }
    
    public static String[] splitByDash(String input){
        return split(input,"-");
    }
    
    public static String[] split(String input, String separator) {
        // Empty input or separator returns null, not an empty array. String.split reads the
        // separator as a regex and drops trailing empty strings, so "a-b-" gives ["a", "b"].
        if (TextUtils.isEmpty(input) || TextUtils.isEmpty(separator)) return null;
        return input.split(separator);
    }

    public static String joinWithDash(String first, String second) {
        StringBuilder builder = new StringBuilder();
        // With an empty or null first part, only the second is returned: ("", "b") gives "b" and
        // ("a", "b") gives "a-b".
        if (TextUtils.isEmpty(first)) {
            builder.append(second);
        } else {
            builder.append(first);
            builder.append("-");
            builder.append(second);
        }
        return builder.toString();
    }

    public static SpannableString highlight(SpannableString text, String highlightKey, int color) {
        return highlightWithColor(text, highlightKey, color);
    }
}
