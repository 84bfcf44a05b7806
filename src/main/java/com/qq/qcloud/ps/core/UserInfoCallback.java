package com.qq.qcloud.ps.core;

import com.qq.qcloud.proto.QQDiskJsonProto$QueryUserRspMessage;
import com.qq.qcloud.service.PackMap;
import com.qq.qcloud.service.ServiceCallback;

/**
 * The answer to the photo stream's query of the user: the user info is kept and the periodic
 * refresh starts; when the query fails it is asked again after a while.
 */
class UserInfoCallback extends ServiceCallback {

    /** The answer's map holds the query's answer under this key. */
    static final String KEY_RSP = "rsp";
    private static final int DEFAULT_INTERVAL = 300;
    private static final int RETRY_DELAY = 60;

    UserInfoCallback(PSService service) {
        super(service);
    }

    @Override
    protected void onReceiveResult(Object receiver, int resultCode, PackMap result) {
        PSService service = (PSService) receiver;
        Object rsp = result == null ? null : result.get(KEY_RSP);
        if (resultCode == 0 && rsp instanceof QQDiskJsonProto$QueryUserRspMessage) {
            service.appContext.setUserInfo(((QQDiskJsonProto$QueryUserRspMessage) rsp).getRsp_body());
            if (service.timestampInterval <= 0) {
                service.timestampInterval = DEFAULT_INTERVAL;
            }
            service.restartRefresh(service.timestampInterval);
        } else {
            service.scheduleDelayedTask(RETRY_DELAY);
        }
    }
}
