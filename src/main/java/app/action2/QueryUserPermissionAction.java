/*
 * execute reads the receiver, the action id and the get-all flag from the PackMap, then calls
 * requestPermissions, which sends the argument through CmdChannel asynchronously. On success the
 * callback parses the JSON array into PermissionInfo items and calls the receiver with code 0. On
 * failure or bad JSON the callback calls the receiver with code 1, plus the error message and
 * error code. The receiver field keeps what execute last read, and the callback uses the copy that
 * was passed in.
 */
package app.action2;

import app.action.Action;
import app.action.ResultDispatcher;
import app.channel.CmdChannel;
import cmd.CmdContext;
import cmd.ProtoCallback;
import com.qq.qcloud.proto.helper.QQDiskReqArg;
import com.qq.qcloud.service.PackMap;
import com.qq.qcloud.utils.LogUtils;
import com.tencent.mobileqq.pb.PBStringField;

import fragment.BaseListFragment;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Queries the user's action flags (one id, or all of them) and returns them as a list of
 * PermissionInfo under PERMISSION_INFO. The flags come as a JSON array of {id, permitted, message}.
 */
public class QueryUserPermissionAction implements Action {
    public final String tag = "QueryUserPermissionAction";
    public ResultDispatcher receiver = null;

    @Override
    public void execute(PackMap params) {
        QQDiskReqArg.DiskUserActionFlagsGetMsgReq_Arg arg = new QQDiskReqArg.DiskUserActionFlagsGetMsgReq_Arg();
        try {
            // All three reads share one try. If a cast fails, the values after it stay unset, and
            // the request is still sent with whatever the argument already holds.
            receiver = (ResultDispatcher) params.get("com.qq.qcloud.extra.RECEIVER");
            arg.id = (Integer) params.get("com.qq.qcloud.userconfig.PERMISSION_ACTION_ID");
            arg.is_get_all = (Boolean) params.get("com.qq.qcloud.userconfig.PERMISSION_IS_GET_ALL");
        } catch (Exception e) {
            LogUtils.logErrorThrowable(tag, "read params failed", e);
        }
        // This runs even when reading the parameters failed. The receiver may then be null, and
        // both callbacks skip calling it in that case.
        requestPermissions(arg, receiver);
    }

    public final void requestPermissions(QQDiskReqArg.DiskUserActionFlagsGetMsgReq_Arg arg, final ResultDispatcher receiver) {
        CmdChannel.getInstance().sendArgAsync(arg, new ProtoCallback<PBStringField>() {
            @Override
            public void onError(int errorCode, String errorMsg, PBStringField rsp) {
                LogUtils.logError(tag, "query user permission failed, errorCode:" + errorCode);
                PackMap result = new PackMap();
                result.put("com.qq.qcloud.extra.ERROR_MSG", errorMsg);
                result.put("com.qq.qcloud.extra.ERROR_CODE", errorCode);
                // Without a receiver the error is only logged.
                if (receiver != null) {
                    receiver.callback(1, result);
                }
            }

            @Override
            public void onSuccess(PBStringField rsp, CmdContext.CallbackInfo info) {
                ArrayList<BaseListFragment.PermissionInfo> infos = new ArrayList<>();
                // A null response or an empty string is not treated as an error: it produces an
                // empty list with code 0.
                String flags = rsp == null ? null : rsp.get();
                if (flags != null && flags.length() > 0) {
                    try {
                        JSONArray array = new JSONArray(flags);
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject item = array.getJSONObject(i);
                            // id is required, and getInt throws JSONException when it is missing
                            // or not a number. permitted defaults to false and message defaults to
                            // null.
                            infos.add(new BaseListFragment.PermissionInfo(item.getInt("id"),
                                    item.optBoolean("permitted", false), item.optString("message", null)));
                        }
                    } catch (JSONException e) {
                        LogUtils.logErrorThrowable(tag, "parse permission flags failed: " + flags, e);
                        // A malformed entry sends the whole reply down the error path with code
                        // 1000. The receiver then gets code 1 and none of the items parsed so far,
                        // and the return stops a second callback with code 0.
                        onError(1000, "bad permission flags", rsp);
                        return;
                    }
                }
                PackMap result = new PackMap();
                result.put("com.qq.qcloud.userconfig.PERMISSION_INFO", infos);
                if (receiver != null) {
                    receiver.callback(0, result);
                }
            }
        });
    }
}
