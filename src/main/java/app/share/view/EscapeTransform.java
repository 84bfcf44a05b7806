/*
 * Transforms a string by removing its whitespace through StringUtils.removeWhitespace.
 */
package app.share.view;

import com.qq.qcloud.utils.StringUtils;

public class EscapeTransform implements StringTransform {
    @Override
    public String transform(String in) {
        return StringUtils.removeWhitespace(in);
    }
}
