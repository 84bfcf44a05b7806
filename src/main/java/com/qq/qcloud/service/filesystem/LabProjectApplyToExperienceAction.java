/*
 * Asks the server, through an asynchronous anonymous command, to enroll the user in a lab project
 * identified by id, with a timeout-redo flag. On success it stores the returned project status as
 * the face cluster status in preferences and reports code 0 with no data. On error it reports code
 * 1 with the error code and message.
 */
package com.qq.qcloud.service.filesystem;

import com.qq.qcloud.proto.VelneliaClient;
import com.qq.qcloud.proto.cmd.AnnoCmdChannel;
import com.qq.qcloud.proto.helper.ProtoException;
import com.qq.qcloud.proto.helper.QQDiskReqArg;
import com.qq.qcloud.service.PackMap;
import com.qq.qcloud.utils.LogUtils;
import com.qq.qcloud.utils.PreferenceUtil;

import app.action.Action;
import app.action.ResultDispatcher;
import cmd.CmdContext;
import cmd.ProtoCallback;

/**
 * <p>申请体验实验项目
 */
public class LabProjectApplyToExperienceAction implements Action {

    public int projectId;
    public boolean timeoutRedo;
    public ResultDispatcher callback;

    @Override
    public void execute(PackMap data) throws ProtoException {
        // The casts unbox, so both the project id and the timeout flag must be present, or a
        // NullPointerException is thrown before any request is sent.
        projectId = (Integer) data.get("com.qq.qcloud.EXTRA_PROJECT_ID");
        timeoutRedo = (Boolean) data.get("com.qq.qcloud.EXTRA_PROJECT_TIME_OUT_REDO");
        callback = (ResultDispatcher) data.get("com.qq.qcloud.extra.CALLBACK");


        QQDiskReqArg.LabProjectApplyToExperienceMsgReq_Arg arg = new QQDiskReqArg.LabProjectApplyToExperienceMsgReq_Arg();
        arg.project_id = projectId;
        arg.timeout_redo = timeoutRedo;

        AnnoCmdChannel.sendCmdAnnoAsyn(arg, new ProtoCallback<VelneliaClient.LabProjectApplyToExperienceMsgRsp>() {
            @Override
            public void onSuccess(VelneliaClient.LabProjectApplyToExperienceMsgRsp result, CmdContext.CallbackInfo cbInfo) {
                LogUtils.logVerbose("LabProjectApplyToExperienceAction", "LabProjectApplyToExperienceAction -- success");
                VelneliaClient.ProjectInfo projectInfo = result.get().project_info.get();
                // The stored status changes only when the response carries project info. The
                // callback still gets code 0 either way.
                if (projectInfo != null) {
                    PreferenceUtil.setFaceClusterProjectStatus(projectInfo.project_status.b());
                }
                if (callback != null) {
                    callback.callback(0, null);
                }
            }

            @Override
            public void onError(int errorCode, String msg, VelneliaClient.LabProjectApplyToExperienceMsgRsp result) {
                LogUtils.logVerbose("LabProjectApplyToExperienceAction", "LabProjectApplyToExperienceAction -- error");
                PackMap data = new PackMap();
                data.put("com.qq.qcloud.extra.ERROR_CODE", errorCode);
                data.put("com.qq.qcloud.extra.ERROR_MSG", msg);
                if (callback != null) {
                    callback.callback(1, data);
                }
            }
        });


    }

}
