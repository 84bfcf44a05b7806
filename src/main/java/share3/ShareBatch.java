/*
 * Converts batch fields to a ShareDirBatch proto. An empty id or description is left unset, while
 * total and current index are always written, including zero.
 */
package share3;

import android.text.TextUtils;

import com.qq.qcloud.proto.VelneliaClient;

public class ShareBatch {
	public String batchId;
	public String batchDesc;
	public int batchTotal;
	public int currentIndex;

	public VelneliaClient.ShareDirBatch toProto() {
		VelneliaClient.ShareDirBatch batch = new VelneliaClient.ShareDirBatch();
		if (!TextUtils.isEmpty(batchId)) {
			batch.batch_id.d(batchId);
		}
		if (!TextUtils.isEmpty(batchDesc)) {
			batch.batch_desc.d(batchDesc);
		}
		batch.batch_total.d(batchTotal);
		batch.current_index.d(currentIndex);
		return batch;
	}
}
