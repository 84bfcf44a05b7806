/*
 * Writes one cloud configuration entry and reports whether the cloud kept it. execute packs the
 * key and value into a single-item set request and sends it asynchronously. It keeps key, value
 * and callback in fields for the callback that runs later. Success is judged by comparing the
 * value sent with the value the response returns for the same key. Errors go to the dispatcher as
 * code 1 with error code and message, and every other outcome uses code 0.
 */
package com.qq.qcloud.service.filesystem;

import android.util.Log;

import app.action.Action;
import app.action.ResultDispatcher;
import cmd.CmdContext;
import cmd.ProtoCallback;
import com.qq.qcloud.proto.VelneliaClient;
import com.qq.qcloud.proto.cmd.AnnoCmdChannel;
import com.qq.qcloud.proto.helper.ProtoException;
import com.qq.qcloud.proto.helper.QQDiskReqArg;
import com.qq.qcloud.service.PackMap;

/**
 * 给定一个key和value，设置云端对应的值
 *   <ul>
 *     <li> 输入参数：提供 key和value  </li>
 *     <li> 其他参数：错误情况callback </li>
 *     <li> 返回值：通过 callback 返回是否成功</li>
 *   </ul>
 *  @see CloudConfigGetAction
 */
public class CloudConfigSetAction implements Action {
    public String key;
    public String value;
    public ResultDispatcher callback;

    @Override
    public void execute(PackMap params) throws ProtoException {
        key = (String) params.get("com.qq.qcloud.EXTRA_CLOUD_CONFIG_KEY");
        value = (String) params.get("com.qq.qcloud.EXTRA_CLOUD_CONFIG_VALUE");
        callback = (ResultDispatcher) params.get("com.qq.qcloud.extra.CALLBACK");

        VelneliaClient.CloudConfigItem item = new VelneliaClient.CloudConfigItem();
        item.key.set(key);
        item.value.set(value);
        QQDiskReqArg.CloudConfigSetMsgReq_Arg arg = new QQDiskReqArg.CloudConfigSetMsgReq_Arg();
        arg.item.add(item);

        AnnoCmdChannel.sendCmdAnnoAsyn(arg, new ProtoCallback<VelneliaClient.CloudConfigSetMsgRsp>() {
            @Override
            public void onError(int errorCode, String msg, VelneliaClient.CloudConfigSetMsgRsp rsp) {
                Log.e("CloudConfigSetAction", "velnelia_service_update errorCode = " + errorCode);
                PackMap errorData = new PackMap();
                errorData.put("com.qq.qcloud.extra.ERROR_CODE", errorCode);
                errorData.put("com.qq.qcloud.extra.ERROR_MSG", msg);
                if (callback != null) {
                    callback.callback(1, errorData);
                }
            }

            @Override
            public void onSuccess(VelneliaClient.CloudConfigSetMsgRsp rsp, CmdContext.CallbackInfo cbInfo) {
                // A null response is still reported as code 0, but with null data instead of a
                // PackMap, so callers must handle both shapes for code 0.
                if (rsp == null) {
                    if (callback != null) {
                        callback.callback(0, null);
                    }
                    return;
                }

                String valueRspStr = "";
                // The last matching item wins, and the echoed value stays empty when the key is
                // absent. Example: sending value "1" and getting back "1" for the same key gives
                // RESULT true, while "0" or no matching item gives false.
                for (VelneliaClient.CloudConfigItem item : rsp.item.get()) {
                    if (item.key.get().equals(key)) {
                        valueRspStr = item.value.get();
                    }
                }
                boolean result = false;
                if (value.equals(valueRspStr)) {
                    result = true;
                }
                Log.v("CloudConfigSetAction", "velnelia_service_update success = " + value);

                PackMap data = new PackMap();
                data.put("com.qq.qcloud.extra.RESULT", result);
                if (callback != null) {
                    callback.callback(0, data);
                }
            }
        });
    }
}
