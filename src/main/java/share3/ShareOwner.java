/*
 * Holds the uin and key of a shared root directory and converts them to a ShareDirOwner proto. The
 * key is converted with StringUtil.stringToKey only when non-empty, and the uin is always written.
 */
package share3;

import android.text.TextUtils;

import com.qq.qcloud.proto.VelneliaClient;
import com.qq.qcloud.utils.StringUtil;

public class ShareOwner {
    public long rootDirUin;
    public String rootDirKey;

    public ShareOwner(long rootDirUin, String rootDirKey) {
        this.rootDirUin = rootDirUin;
        this.rootDirKey = rootDirKey;
    }

    /**
     * Leaves rootDirUin at 0 and rootDirKey null until the fields are set.
     */
    public ShareOwner() {
    }

    public VelneliaClient.ShareDirOwner toProto() {
        VelneliaClient.ShareDirOwner owner = new VelneliaClient.ShareDirOwner();
        if (!TextUtils.isEmpty(rootDirKey)) {
            owner.share_root_dir_key.d(StringUtil.stringToKey(rootDirKey));
        }
        owner.share_root_dir_uin.d(rootDirUin);
        return owner;
    }
}
