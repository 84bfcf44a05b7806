package shareaccess;

import com.qq.qcloud.R;

/**
 * Access rule with level 3: 可查看和保存.
 */
public class SaveRule extends ShareOptionItem {
    public SaveRule() {
        super(3, R.string.share_rule_save);
    }
}
