/*
 * Builds a BatchOpDirRename proto from the public fields. The directory key goes through
 * StringUtil.toKeyBytes, while the parent key uses ByteStringUtil.fromKey and is set only when
 * non-empty. An empty batchId is replaced with the current time in milliseconds and kept in the
 * field, so later calls reuse that same id.
 */
package cloud.elvelix;

import android.text.TextUtils;

import com.qq.qcloud.proto.VelneliaClient;
import com.qq.qcloud.utils.StringUtil;
import com.qq.qcloud.utils.ByteStringUtil;

public class CopyDirItem {
    public String dirKey;
    public String dirName;
    public String srcDirName;
    public String parentDirKey;
    public String batchId;

    public VelneliaClient.BatchOpDirRename toProto() {
        VelneliaClient.BatchOpDirRename cmdItem = new VelneliaClient.BatchOpDirRename();
        cmdItem.dir_key.set(StringUtil.toKeyBytes(dirKey));
        cmdItem.dir_name.set(dirName);
        cmdItem.src_dir_name.set(srcDirName);
        if (!TextUtils.isEmpty(parentDirKey)) {
            cmdItem.pdir_key.set(ByteStringUtil.fromKey(parentDirKey));
        }
        if (TextUtils.isEmpty(batchId)) {
            batchId = String.valueOf(System.currentTimeMillis());
        }
        cmdItem.batch_id.set(batchId);
        return cmdItem;
    }
}
