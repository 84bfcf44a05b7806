package shareaccess;

import com.qq.qcloud.R;

/**
 * Access rule with level 4: 可查看和下载.
 */
public class DownloadRule extends ShareOptionItem {
    public DownloadRule() {
        super(4, R.string.share_rule_download);
    }
}
