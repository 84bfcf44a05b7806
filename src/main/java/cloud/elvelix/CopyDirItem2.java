/*
 * Builds a BatchOpFileRename proto from the public fields. The parent key is converted with
 * ByteStringUtil.fromKey and set only when non-empty; the other fields are copied as they are. An
 * empty batchId becomes the current time in milliseconds and is written back to the field, so
 * repeated toProto calls on one object send the same batch id.
 */
package cloud.elvelix;

import android.text.TextUtils;

import com.qq.qcloud.proto.VelneliaClient;
import com.qq.qcloud.utils.ByteStringUtil;

public class CopyDirItem2 {
    public String batchId;
    public String parentDirKey;
    public int deleteType;
    public String fileId;
    public String filename;
    public String srcFilename;
    public long peerUin;
    public long fileMtime;
    public long fileSize;

    public VelneliaClient.BatchOpFileRename toProto() {
        VelneliaClient.BatchOpFileRename cmdItem = new VelneliaClient.BatchOpFileRename();
        if (TextUtils.isEmpty(batchId)) {
            batchId = String.valueOf(System.currentTimeMillis());
        }
        if (!TextUtils.isEmpty(parentDirKey)) {
            cmdItem.pdir_key.set(ByteStringUtil.fromKey(parentDirKey));
        }
        cmdItem.batch_id.set(batchId);
        cmdItem.delete_type.set(deleteType);
        cmdItem.file_id.set(fileId);
        cmdItem.filename.set(filename);
        cmdItem.src_filename.set(srcFilename);
        cmdItem.peer_uin.set(peerUin);
        cmdItem.file_mtime.set(fileMtime);
        cmdItem.file_size.set(fileSize);
        return cmdItem;
    }
}
