package com.qq.qcloud.proto;

import java.util.List;

/**
 * Body of the GET_NOTIFY answer: the notices to show on the home screen, newest first.
 */
public class QQDiskJsonProto$GetNotifyRspMessage$GetNotifyRspBody {
    private List<QQDiskJsonProto$GetNotifyRspMessage$NotifyEntity> notify_list;

    public List<QQDiskJsonProto$GetNotifyRspMessage$NotifyEntity> getNotify_list() {
        return notify_list;
    }

    public void setNotify_list(List<QQDiskJsonProto$GetNotifyRspMessage$NotifyEntity> notify_list) {
        this.notify_list = notify_list;
    }
}
