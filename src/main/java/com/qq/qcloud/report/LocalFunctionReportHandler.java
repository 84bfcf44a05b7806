/*
 * Sends one local-function report: the items and an optional callback come from the parameter map,
 * the items go out through AnnoCmdChannel, and the callback gets code 0 with the response, or code
 * 1 when nothing usable came back.
 */
package com.qq.qcloud.report;

import com.qq.qcloud.proto.VelneliaClient;
import com.qq.qcloud.proto.cmd.AnnoCmdChannel;
import com.qq.qcloud.proto.helper.ProtoException;
import com.qq.qcloud.proto.helper.QQDiskReqArg;
import com.qq.qcloud.service.PackMap;

import java.util.List;

import app.action.Action;
import app.action.WeakResultCallback;

public class LocalFunctionReportHandler implements Action {

    @Override
    public void execute(PackMap param) throws ProtoException {
        WeakResultCallback weakCallback = (WeakResultCallback) param.get("com.qq.qcloud.extra.CALLBACK");
        List items = (List) param.get("com.qq.qcloud.extra.ID");
        VelneliaClient.VelneliaActLocalFunctionReportMsgReq req = new VelneliaClient.VelneliaActLocalFunctionReportMsgReq();
        req.local_function_report_items.set(items);
        QQDiskReqArg.VelneliaActLocalFunctionReport_Arg arg = new QQDiskReqArg.VelneliaActLocalFunctionReport_Arg();
        arg.local_function_report_items = items;
        VelneliaClient.VelneliaActLocalFunctionReportMsgRsp rsp = (VelneliaClient.VelneliaActLocalFunctionReportMsgRsp) AnnoCmdChannel.sendCmdAnno(arg);
        // A null response or one without content counts as failure, and RESULT is never written in
        // that case.
        if (rsp == null || !rsp.has()) {
            if (weakCallback != null) {
                weakCallback.callback(1, param);
            }
            return;
        }
        // The response is stored before the callback so the listener reads it from the same map it
        // receives.
        param.put("com.qq.qcloud.extra.RESULT", rsp);
        if (weakCallback != null) {
            weakCallback.callback(0, param);
        }

    }

}
