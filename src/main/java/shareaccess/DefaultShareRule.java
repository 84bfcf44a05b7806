package shareaccess;

import com.qq.qcloud.R;

/**
 * Access rule with level 0: 默认：可查看、保存和下载.
 */
public class DefaultShareRule extends ShareOptionItem {
    public DefaultShareRule() {
        super(0, R.string.share_rule_default);
    }
}
