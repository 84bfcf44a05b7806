package shareaccess;

import com.qq.qcloud.R;

/**
 * Access rule with level 2: 仅查看.
 */
public class PreviewRule extends ShareOptionItem {
    public PreviewRule() {
        super(2, R.string.share_rule_preview);
    }
}
