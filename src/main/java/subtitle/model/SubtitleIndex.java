/*
 * Copies a subtitle index entry from the protocol message into public fields. It holds the same
 * identifying fields as the detail model, minus the download fields. A null message throws
 * `NullPointerException`.
 */
package subtitle.model;

import com.qq.qcloud.proto.VelneliaClient;

public class SubtitleIndex
{

	public int retCode;
	public int srcId;
	public String srcName;
	public long subtitleId;
	public String title;
	public long updateTime;

	public static SubtitleIndex fromProto(VelneliaClient.SubtitleIndexInfo indexInfo)
	{
		SubtitleIndex index = new SubtitleIndex();
		index.retCode = indexInfo.retcode.get();
		index.srcId = indexInfo.src_id.get();
		index.srcName = indexInfo.src_name.get();
		index.subtitleId = indexInfo.subtitle_id.get();
		index.title = indexInfo.title.get();
		index.updateTime = indexInfo.update_time.get();
		return index;
	}
}
