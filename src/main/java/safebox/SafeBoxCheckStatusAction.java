/*
 * Fetches the safe box status from the server and mirrors it into local preferences, then reports
 * success or failure to the receiver found in the input map. A null status is reported as a
 * time-out, and a ProtoException is reported with its own code and message. The first successful
 * check while the box is marked closed also stores the retry limit and creates the top directory's
 * local meta.
 */
package safebox;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.proto.helper.ProtoException;
import com.qq.qcloud.provider.secret.SecretProviderHelper;
import com.qq.qcloud.service.PackMap;
import com.qq.qcloud.utils.LogUtils;
import com.qq.qcloud.utils.PreferenceUtil;
import app.action.Action;
import app.action.ResultDispatcher;
import app.channel.SafeBoxRequester;
import model.SafeBoxCheckStatus;

public class SafeBoxCheckStatusAction implements Action {

    @Override
    public void execute(PackMap inputParams) {
        try {
            ResultDispatcher dispatcher = (ResultDispatcher) inputParams
                    .get("com.qq.qcloud.extra.RECEIVER");
            SafeBoxRequester requester = new SafeBoxRequester();
            SafeBoxCheckStatus safeBoxCheckStatus = requester.getSafeBoxStatus();
            // A null reply is treated as a network time-out: the receiver, if any, gets code 539
            // and the time-out text, and no preference is touched.
            if (safeBoxCheckStatus == null) {
                if (dispatcher != null) {
                    inputParams.put("com.qq.qcloud.extra.ERROR_CODE", 539);
                    inputParams.put("com.qq.qcloud.extra.ERROR_MSG", VelneliaApplication.getInstance().getString(R.string.network_time_out));
                    dispatcher.callback(1, inputParams);
                }
                return;
            }

            // Runs only while the open flag is false, so repeated checks do not insert the top
            // directory meta again.
            if (!PreferenceUtil.isSecretBoxOpen()) {
                PreferenceUtil.setSecretBoxOpen(true);
                PreferenceUtil.setSecretBoxMaxRetryNum(safeBoxCheckStatus.pwdFailLimit);
                new SecretProviderHelper().insertDirAndMeta(safeBoxCheckStatus.dirKey, safeBoxCheckStatus.parentDirKey, "");
            }

            // Locked only when a limit exists and has been reached: limit 5 with 5 retries locks,
            // 4 retries does not, and limit 0 never locks.
            PreferenceUtil.setSecretBoxLocked(safeBoxCheckStatus.pwdFailLimit > 0
                    && safeBoxCheckStatus.pwdRetryCount >= safeBoxCheckStatus.pwdFailLimit);
            PreferenceUtil.setSecretBoxStrategyNotice(safeBoxCheckStatus.needNotice);

            if (dispatcher != null) {
                dispatcher.callback(0, inputParams);
            }
        } catch (ProtoException e) {
            LogUtils.logErrorThrowable("SafeBoxCheckStatusAction", "error", e);
            int errorCode = e.getErrorCode();
            ResultDispatcher dispatcher = (ResultDispatcher) inputParams
                    .get("com.qq.qcloud.extra.RECEIVER");
            if (dispatcher != null) {
                inputParams.put("com.qq.qcloud.extra.ERROR_CODE", errorCode);
                inputParams.put("com.qq.qcloud.extra.ERROR_MSG", e.getErrorMsg());
                dispatcher.callback(1, inputParams);
            }

            // Either of these two codes also clears the open flag, so the next successful check
            // runs the first-open setup again.
            if (errorCode == 25700 || errorCode == 25702) {
                PreferenceUtil.setSecretBoxOpen(false);
            }
        }
    }
}
