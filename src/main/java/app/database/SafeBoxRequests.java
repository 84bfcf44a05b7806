/*
 * Builds request maps for the safe box and runs the matching protocol actions, sending failures
 * back to the caller's callback. Both request methods put the user id and the callback into one
 * PackMap under fixed keys and execute an action with it. If the action throws a ProtoException,
 * handleError reuses that same map to deliver the error.
 */
package app.database;

import android.text.TextUtils;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.proto.helper.ProtoException;
import com.qq.qcloud.service.PackMap;

import app.action.WeakResultCallback;
import safebox.SafeBoxDirChangeTimeStGetAction;
import safebox.SafeBoxFileLoadAction;

public class SafeBoxRequests {

    public static void requestDirList(long uin, WeakResultCallback callback) {
        PackMap data = new PackMap();
        data.put("com.qq.qcloud.extra.UIN", uin);
        data.put("com.qq.qcloud.extra.RECEIVER", callback);
        try {
            SafeBoxDirChangeTimeStGetAction action = new SafeBoxDirChangeTimeStGetAction();
            action.execute(data);
        } catch (ProtoException e) {
            handleError(e, callback, data);
        }
    }

    /**
     * Reports a failure with result type 1, adding the error code and message to the request map,
     * so the receiver still sees the request keys as well. When the exception carries no message,
     * the network-timeout string resource is used instead. With a null callback nothing is sent.
     */
    public static void handleError(ProtoException e, WeakResultCallback callback,
                                   PackMap data) {
        String errorMsg = e.getErrorMsg();
        if (TextUtils.isEmpty(e.getErrorMsg())) {
            errorMsg = VelneliaApplication.getInstance().getString(
                    R.string.network_time_out);
        }
        if (callback != null) {
            data.put("com.qq.qcloud.extra.ERROR_CODE", e.getErrorCode());
            data.put("com.qq.qcloud.extra.ERROR_MSG", errorMsg);
            callback.callback(1, data);
        }
    }

    public static void requestSafeBoxDir(String dirKey, int type, long uin, WeakResultCallback callback) {
        PackMap data = new PackMap();
        data.put("com.qq.qcloud.EXTRA_SAFE_BOX_DIR_KEY", dirKey);
        data.put("com.qq.qcloud.EXTRA_SAFE_BOX_LOAD_TYPE", type);
        data.put("com.qq.qcloud.extra.UIN", uin);
        data.put("com.qq.qcloudEXTRA_SAFE_BOX_ALL_FINISHED_CALLBACK", true);
        data.put("com.qq.qcloud.GET_ABSSTRACT_URL", true);
        data.put("com.qq.qcloud.extra.RECEIVER", callback);
        try {
            SafeBoxFileLoadAction action = new SafeBoxFileLoadAction();
            action.execute(data);
        } catch (ProtoException e) {
            handleError(e, callback, data);
        }
    }

}
