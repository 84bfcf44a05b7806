package converter;

import app.note2.Converter;
import com.qq.qcloud.channel.model.group.DupFileItem;

/**
 * The duplicate-name marker of a reply: the server gives its kind as a number.
 */
public class DupItemConverter implements Converter<DupFileItem, Integer> {
    @Override
    public DupFileItem convert(Integer dupType) {
        DupFileItem dest = new DupFileItem();
        dest.dupType = dupType;
        return dest;
    }
}
