/*
 * Asks the server asynchronously about the safe-box security question setup, using three flags
 * from the map, and returns before any reply arrives. On success, the is-set and phone-bound flags
 * are copied into a new PackMap for the dispatcher and saved through PreferenceUtil. On error, the
 * dispatcher gets the server error code with an empty PackMap.
 */
package safebox;

import com.qq.qcloud.proto.VelneliaClient;
import com.qq.qcloud.proto.cmd.AnnoCmdChannel;
import com.qq.qcloud.proto.helper.ProtoException;
import com.qq.qcloud.proto.helper.QQDiskReqArg;
import com.qq.qcloud.service.PackMap;
import com.qq.qcloud.utils.PreferenceUtil;

import app.action.Action;
import app.action.ResultDispatcher;
import cmd.CmdContext;
import cmd.ProtoCallback;

public class SafeBoxGetQuestionAction implements Action{

    /**
     * Kept as a field so the anonymous ProtoCallback can reach it after execute has returned.
     */
    public ResultDispatcher callback;

    @Override
    public void execute(PackMap mPackMap) throws ProtoException {
        QQDiskReqArg.SafeBoxGetSafeQuestionMsgReq_Arg arg =
                new QQDiskReqArg.SafeBoxGetSafeQuestionMsgReq_Arg();
        // Each of the three values is unboxed, so all three keys must be set.
        arg.get_all_question = (boolean) mPackMap.get("com.qq.qcloud.SAFE_BOX_GET_SAFE_QUESTION_GET_ALL");
        arg.step_id = (int) mPackMap.get("com.qq.qcloud.SAFE_BOX_GET_SAFE_QUESTION_STEP_ID");
        arg.check_is_set = (boolean) mPackMap.get("com.qq.qcloud.SAFE_BOX_GET_SAFE_QUESTION_IS_SET");
        callback = (ResultDispatcher) mPackMap.get("com.qq.qcloud.extra.CALLBACK");
        AnnoCmdChannel.sendCmdAnnoAsyn(arg, new ProtoCallback<VelneliaClient.SafeBoxGetSafeQuestionMsgRsp>() {
            @Override
            public void onError(int errorCode, String errorMsg, VelneliaClient.SafeBoxGetSafeQuestionMsgRsp result) {
                if (SafeBoxGetQuestionAction.this.callback != null) {
                    SafeBoxGetQuestionAction.this.callback.callback(errorCode, new PackMap());
                }
            }

            @Override
            public void onSuccess(VelneliaClient.SafeBoxGetSafeQuestionMsgRsp result, CmdContext.CallbackInfo callback) {
                PackMap map = new PackMap();
                map.put("com.qq.qcloud.SAFE_BOX_GET_SAFE_QUESTION_IS_SET", result.is_set.get());
                map.put("com.qq.qcloud.SAFE_BOX_GET_SAFE_QUESTION_IS_SET_PHONE", result.is_set_phone.get());

                // These preferences are written even when no dispatcher was supplied.
                PreferenceUtil.setPwdRecoverSetting(result.is_set.get());
                PreferenceUtil.setBindPhone(result.is_set_phone.get());

                // Qualified with the outer this because onSuccess's own callback parameter shadows
                // the field.
                if (SafeBoxGetQuestionAction.this.callback != null) {
                    SafeBoxGetQuestionAction.this.callback.callback(0, map);
                }

            }
        });
    }
}
