/*
 * Caps a string at 1000 bytes of its default-charset encoding through StringUtil.truncateByBytes;
 * null and shorter strings pass through unchanged.
 */
package app.share.view;

import com.qq.qcloud.utils.StringUtil;

public class TruncateTransform implements StringTransform {
    @Override
    public String transform(String in) {
        if (in == null) {
            return null;
        }
        if (in.getBytes().length > 1000) {
            return StringUtil.truncateByBytes(in, 1000);
        }
        return in;
    }
}
