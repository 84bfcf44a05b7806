package shareaccess;

import com.qq.qcloud.R;

/**
 * Access rule with level 1: 可编辑：可查看、保存、下载和上传.
 */
public class ShareEditRule extends ShareOptionItem {
    public ShareEditRule() {
        super(1, R.string.share_rule_edit);
    }
}
