/*
 * Reads one cloud configuration value. execute builds a get request holding a single item with the
 * requested key and sends it asynchronously. It keeps the key and the dispatcher in fields,
 * because the callback runs after execute returns and must match the response against that key.
 * Failures reach the ResultDispatcher as code 1 with a PackMap of error code and message. Success
 * uses code 0 and carries the value found for the key.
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
 * 给定一个key，获取云端对应的Value
 *   <ul>
 *     <li> 输入参数：提供 key  </li>
 *     <li> 其他参数：错误情况callback </li>
 *     <li> 返回值：通过 callback 返回 key 的 value </li>
 *   </ul>
 *  @see CloudConfigSetAction
 */
public class CloudConfigGetAction implements Action {
    public String key;
    public ResultDispatcher callback;

    @Override
    public void execute(PackMap params) throws ProtoException {
        // Both extras are cast without a check, so a value of another type throws
        // ClassCastException out of execute before any request is sent.
        key = (String) params.get("com.qq.qcloud.EXTRA_CLOUD_CONFIG_KEY");
        callback = (ResultDispatcher) params.get("com.qq.qcloud.extra.CALLBACK");

        VelneliaClient.CloudConfigItem item = new VelneliaClient.CloudConfigItem();
        item.key.set(key);
        QQDiskReqArg.CloudConfigGetMsgReq_Arg arg = new QQDiskReqArg.CloudConfigGetMsgReq_Arg();
        arg.item.add(item);

        AnnoCmdChannel.sendCmdAnnoAsyn(arg, new ProtoCallback<VelneliaClient.CloudConfigGetMsgRsp>() {
            @Override
            public void onError(int errorCode, String msg, VelneliaClient.CloudConfigGetMsgRsp rsp) {
                Log.e("CloudConfigGetAction", "velnelia_service_update errorCode = " + errorCode);
                PackMap errorData = new PackMap();
                errorData.put("com.qq.qcloud.extra.ERROR_CODE", errorCode);
                errorData.put("com.qq.qcloud.extra.ERROR_MSG", msg);
                if (callback != null) {
                    callback.callback(1, errorData);
                }
            }

            @Override
            public void onSuccess(VelneliaClient.CloudConfigGetMsgRsp rsp, CmdContext.CallbackInfo cbInfo) {
                String value = "";
                // Every returned item is scanned, and a later item with the same key overwrites an
                // earlier one, so the last match wins. If no item matches, the value stays empty.
                for (VelneliaClient.CloudConfigItem item : rsp.item.get()) {
                    if (item.key.get().equals(key)) {
                        value = item.value.get();
                    }
                }
                Log.v("CloudConfigGetAction", "velnelia_service_update success = " + value);

                PackMap data = new PackMap();
                data.put("com.qq.qcloud.EXTRA_CLOUD_CONFIG_VALUE", value);
                if (callback != null) {
                    callback.callback(0, data);
                }
            }
        });
    }
}
