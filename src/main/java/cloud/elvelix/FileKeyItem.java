/*
 * Builds a ShareDirSimpleFileItem proto. ppdirKey and filename are set only when non-empty, while
 * pdirKey and fileId are always set, with the keys converted by StringUtil.toKeyBytes. An empty
 * batchId is replaced with the current time in milliseconds and saved to the field, so the object
 * keeps one id across calls.
 */
package cloud.elvelix;

import android.text.TextUtils;

import com.qq.qcloud.proto.VelneliaClient;
import com.qq.qcloud.utils.StringUtil;

public class FileKeyItem {
    public String batchId;
    public String pdirKey;
    public String ppdirKey;
    public String fileId;
    public String filename;
    public boolean getFileMd5;
    public boolean groupDeleteFlag;

    public VelneliaClient.ShareDirSimpleFileItem toProto() {
        VelneliaClient.ShareDirSimpleFileItem item = new VelneliaClient.ShareDirSimpleFileItem();
        if (TextUtils.isEmpty(batchId)) {
            batchId = String.valueOf(System.currentTimeMillis());
        }

        item.batch_id.set(batchId);
        if (!TextUtils.isEmpty(ppdirKey)) {
            item.ppdir_key.set(StringUtil.toKeyBytes(ppdirKey));
        }
        item.group_delete_flag.set(groupDeleteFlag);
        item.get_file_md5.set(getFileMd5);
        item.pdir_key.set(StringUtil.toKeyBytes(pdirKey));
        if (!TextUtils.isEmpty(filename)) {
            item.filename.set(filename);
        }
        item.file_id.set(fileId);
        return item;
    }
}
