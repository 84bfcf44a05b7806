/*
 * Turns a cloud play apply response into its bean by handing the original-video part to
 * VideoFileDownloadRspConverter and the HD part to CosVideoPlayInfoConverter. The HD info is
 * converted even when the exists flag is false, so callers should check exist first.
 */
package converter;

import app.note2.Converter;
import com.qq.qcloud.channel.model.disk.CloudPlayApplyMsgRspBean;
import com.qq.qcloud.proto.VelneliaClient;

/**
 * 云播放申请结果转化
 */
public class CloudPlayApplyRspConverter implements Converter<CloudPlayApplyMsgRspBean, VelneliaClient.CloudPlayApplyMsgRsp> {

    @Override
    public CloudPlayApplyMsgRspBean convert(VelneliaClient.CloudPlayApplyMsgRsp source) {
        CloudPlayApplyMsgRspBean result = new CloudPlayApplyMsgRspBean();
        result.origin = new VideoFileDownloadRspConverter().convert(source.origin_video_play_info);
        result.exist = source.hd_video_exists.b();
        result.hd = new CosVideoPlayInfoConverter().convert(source.hd_video_play_info.get());
        return result;
    }
}
