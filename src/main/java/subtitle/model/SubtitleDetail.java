/*
 * Copies a subtitle detail response from the protocol message into plain public fields. These
 * include the return code, source, subtitle id, title, update time and download URL, file name and
 * count. `fromProto` dereferences its argument without a null check, so a null message throws
 * `NullPointerException`.
 */
package subtitle.model;

import com.qq.qcloud.proto.VelneliaClient;

public class SubtitleDetail
{

	public int retCode;
	public int srcId;
	public String srcName;
	public long subtitleId;
	public String title;
	public long updateTime;
	public String downloadUrl;
	public String subtitleFilename;
	public int downloadTimes;

	public static SubtitleDetail fromProto(VelneliaClient.SubtitleDetailInfo detailInfo)
	{
		SubtitleDetail detail = new SubtitleDetail();
		detail.retCode = detailInfo.retcode.get();
		detail.srcId = detailInfo.src_id.get();
		detail.srcName = detailInfo.src_name.get();
		detail.subtitleId = detailInfo.subtitle_id.get();
		detail.title = detailInfo.title.get();
		detail.updateTime = detailInfo.update_time.get();
		detail.downloadUrl = detailInfo.download_url.get();
		detail.subtitleFilename = detailInfo.subtitile_filename.get();
		detail.downloadTimes = detailInfo.download_times.get();
		return detail;
	}

}
