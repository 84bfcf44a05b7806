/*
 * Refreshes the safe-box token. The token stored for the current uin is sent to the server, the
 * returned value is passed to storeSecret, and the receiver, if any, gets code 0. A failed request
 * throws before anything is stored.
 */
package safebox;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.proto.helper.ProtoException;
import com.qq.qcloud.service.PackMap;

import app.action.Action;
import app.action.ResultDispatcher;
import app.auth2.TokenHelper;
import app.channel.SafeBoxRequester;

public class SafeBoxRefreshKeyAction implements Action {
    @Override
    public void execute(PackMap packMap) throws ProtoException {
        ResultDispatcher resultDispatcher = (ResultDispatcher) packMap.get("com.qq.qcloud.extra.RECEIVER");
        String token = TokenHelper.loadStoredToken(String.valueOf(VelneliaApplication.getInstance().getUin()));
        TokenHelper.storeSecret(new SafeBoxRequester().refreshToken(token).value);
        if (resultDispatcher != null) {
            resultDispatcher.callback(0, packMap);
        }
    }
}
