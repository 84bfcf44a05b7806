/*
 * Strings over 20 chars keep their first ten and last ten around "..." before whitespace is
 * removed. The result is then capped at 500 bytes, and null returns null. Example: a 30-char name
 * becomes 23 chars before whitespace removal.
 */
package app.share.view;

import com.qq.qcloud.utils.StringUtil;
import com.qq.qcloud.utils.StringUtils;

public class ShortenTransform implements StringTransform {
    @Override
    public String transform(String in) {
        if (in == null) {
            return null;
        }
        String name = in;
        if (in.length() > 20) {
            String path = in.substring(0, 10);
            String tail = in.substring(in.length() - 10);
            name = path + "..." + tail;
        }
        name = StringUtils.removeWhitespace(name);
        if (name.getBytes().length > 500) {
            return StringUtil.truncateByBytes(name, 500);
        }
        return name;
    }
}
