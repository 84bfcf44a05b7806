package com.qq.qcloud.activity.detail;

import com.qq.qcloud.proto.json.CloudPlayerMessage;
import com.qq.qcloud.proto.json.CloudPlayerProtoHelper;

import java.util.List;

/**
 * The answer to the player screen's transcode query: the video's first transcode is handed to the
 * screen to play (message 0); no transcode or an error has it show the load error (message 2).
 */
final class QueryTaskCallback implements CloudPlayerProtoHelper.CloudPlayerProtoCallback {
    private final ViewVideoPlayActivity activity;

    QueryTaskCallback(ViewVideoPlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(CloudPlayerMessage.BaseRspMessage rsp) {
        List<CloudPlayerMessage.QueryTcTaskRsp.TcListItem> list = rsp instanceof CloudPlayerMessage.QueryTcTaskRsp
                ? ((CloudPlayerMessage.QueryTcTaskRsp) rsp).getTc_list() : null;
        if (list == null || list.isEmpty() || list.get(0).getPiece_info() == null) {
            activity.sendMessage(2, null);
            return;
        }
        activity.sendMessage(0, ViewVideoPlayActivity.toTaskInfo(list.get(0)));
    }

    @Override
    public void onError(int errorCode) {
        activity.sendMessage(2, null);
    }
}
