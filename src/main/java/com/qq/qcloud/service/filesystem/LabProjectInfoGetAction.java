/*
 * Requests lab project information from the server, either for all projects or for a given id
 * list, tagged with a source client value. On success it looks for entries whose project id is
 * 1004 and saves their status as the face cluster status in preferences, then reports code 0.
 * Errors report code 1 with the error code and message.
 */
package com.qq.qcloud.service.filesystem;

import com.qq.qcloud.proto.VelneliaClient;
import com.qq.qcloud.proto.cmd.AnnoCmdChannel;
import com.qq.qcloud.proto.helper.ProtoException;
import com.qq.qcloud.proto.helper.QQDiskReqArg;
import com.qq.qcloud.service.PackMap;
import com.qq.qcloud.utils.CollectionUtils;
import com.qq.qcloud.utils.LogUtils;
import com.qq.qcloud.utils.PreferenceUtil;

import app.action.Action;
import app.action.ResultDispatcher;
import cmd.CmdContext;
import cmd.ProtoCallback;

import java.util.List;

/**
 * <p>获取实验项目信息
 */
public class LabProjectInfoGetAction implements Action {

    public ResultDispatcher callback;
    public boolean getAll;
    public List<Integer> projectIdList;
    public int srcClient;


    @Override
    public void execute(PackMap data) throws ProtoException {
        // getAll and srcClient are unboxed and must be present. The id list is not unboxed, so it
        // may be null and is passed on unchanged.
        getAll = (Boolean) data.get("com.qq.qcloud.EXTRA_PROJECT_ALL");
        projectIdList = (List<Integer>) data.get("com.qq.qcloud.EXTRA_PROJECT_LIST");
        srcClient = (Integer) data.get("com.qq.qcloud.EXTRA_PROJECT_SRC_CLIENT");
        callback = (ResultDispatcher) data.get("com.qq.qcloud.extra.CALLBACK");


        QQDiskReqArg.LabProjectInfoGetMsgReq_Arg arg = new QQDiskReqArg.LabProjectInfoGetMsgReq_Arg();
        arg.get_all = getAll;
        arg.project_id_list = projectIdList;
        arg.src_client = srcClient;

        AnnoCmdChannel.sendCmdAnnoAsyn(arg, new ProtoCallback<VelneliaClient.LabProjectInfoGetMsgRsp>() {
            @Override
            public void onSuccess(VelneliaClient.LabProjectInfoGetMsgRsp result, CmdContext.CallbackInfo cbInfo) {
                LogUtils.logVerbose("LabProjectInfoGetAction", "LabProjectInfoGetAction -- success");
                List<VelneliaClient.ProjectInfo> projectInfoList = result.get().project_info_list.e();
                // An empty or missing list changes no preference, but the callback still gets code
                // 0.
                if (CollectionUtils.isNotEmpty(projectInfoList)) {
                    for (VelneliaClient.ProjectInfo info : projectInfoList) {
                        // If several entries carry id 1004, the last one in the response wins,
                        // because each one overwrites the preference.
                        if (info.project_id.b() == 1004) {
                            PreferenceUtil.setFaceClusterProjectStatus(info.project_status.b());
                        }
                    }
                }
                if (callback != null) {
                    callback.callback(0, null);
                }
            }

            @Override
            public void onError(int errorCode, String msg, VelneliaClient.LabProjectInfoGetMsgRsp result) {
                LogUtils.logVerbose("LabProjectInfoGetAction", "LabProjectInfoGetAction -- error");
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
