/*
 * Fetches the user's storage usage from the server through an asynchronous anonymous command. Two
 * flags choose whether per-type usage and total space are requested. On success it turns each type
 * entry into a Pair of library id and used space and reports code 0 with that list. On error it
 * reports code 1 with the error code and message.
 */
package com.qq.qcloud.service.filesystem;

import android.util.Pair;

import com.qq.qcloud.proto.VelneliaClient;
import com.qq.qcloud.proto.cmd.AnnoCmdChannel;
import com.qq.qcloud.proto.helper.ProtoException;
import com.qq.qcloud.proto.helper.QQDiskReqArg;
import com.qq.qcloud.service.PackMap;
import com.qq.qcloud.utils.LogUtils;

import app.action.Action;
import app.action.ResultDispatcher;
import cmd.CmdContext;
import cmd.ProtoCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>获取类型空间信息
 */
public class LibGetUserInfoAction implements Action {
    public boolean typeSpace;
    public boolean totalSpace;
    public ResultDispatcher callback;

    @Override
    public void execute(PackMap data) throws ProtoException {
        // Both flags are unboxed, so both keys must be present or a NullPointerException is
        // thrown.
        typeSpace = (Boolean) data.get("com.qq.qcloud.MINE_TYPE_SPACE");
        totalSpace = (Boolean) data.get("com.qq.qcloud.MINE_TOTLE_SPACE");
        callback = (ResultDispatcher) data.get("com.qq.qcloud.extra.CALLBACK");


        QQDiskReqArg.LibGetUserInfoMsgReq_Arg arg = new QQDiskReqArg.LibGetUserInfoMsgReq_Arg();
        arg.get_type_space = typeSpace;
        arg.get_space = totalSpace;

        AnnoCmdChannel.sendCmdAnnoAsyn(arg, new ProtoCallback<VelneliaClient.LibGetUserInfoMsgRsp>() {
            @Override
            public void onSuccess(VelneliaClient.LibGetUserInfoMsgRsp result, CmdContext.CallbackInfo cbInfo) {
                VelneliaClient.LibGetUserInfoMsgRsp rsp = result.get();
                List<Pair<Integer, Long>> list = new ArrayList<Pair<Integer, Long>>();
                // Pairs keep the order of the response. When the response has no type entries, an
                // empty list is still delivered under the result key.
                for (VelneliaClient.TypeSpace space : rsp.type_space.e()) {
                    int type = space.lib_id.b();
                    long used_space = space.used_space.b();
                    list.add(new Pair<Integer, Long>(type, used_space));
                }
                PackMap data = new PackMap();
                data.put("com.qq.qcloud.extra.RESULT", list);
                if (callback != null) {
                    callback.callback(0, data);
                }
            }

            @Override
            public void onError(int errorCode, String msg, VelneliaClient.LibGetUserInfoMsgRsp result) {
                LogUtils.logVerbose("LibGetUserInfoAction", "LibGetUserInfoAction -- error");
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
