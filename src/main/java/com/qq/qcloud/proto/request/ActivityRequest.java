package com.qq.qcloud.proto.request;

import com.qq.qcloud.proto.ActivityResponse;
import com.qq.qcloud.proto.VelneliaClient;
import com.qq.qcloud.proto.helper.QQDiskReqArg;

import app.notify.NotifyManager;

/**
 * Asks for the activities newer than the last one the account was shown, and the default
 * activity page.
 */
public class ActivityRequest extends BaseRequest<ActivityResponse> {

    @Override
    public void prepare() {
        QQDiskReqArg.VelneliaActGetActivityReq_Arg activityArg = new QQDiskReqArg.VelneliaActGetActivityReq_Arg();
        activityArg.setAct_id(NotifyManager.getActivityId());
        activityArg.setGet_activity(true);
        arg = activityArg;
    }

    @Override
    public ActivityResponse parse(Object rsp) {
        return rsp instanceof VelneliaClient.VelneliaActGetActivityRsp
                ? new ActivityResponse((VelneliaClient.VelneliaActGetActivityRsp) rsp) : null;
    }
}
