/*
 * Sends a list of safe-box picture entries, with the stored token for the current user, to fetch
 * their picture details. It then stores the token from the response, saves the returned details in
 * the local secret store and reports code 0 to the receiver. The token is looked up under the
 * user's uin as a string, and a ProtoException from the request ends execute before anything is
 * saved.
 */
package safebox;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.proto.helper.ProtoException;
import com.qq.qcloud.provider.secret.SecretProviderHelper;
import com.qq.qcloud.service.PackMap;

import java.util.List;

import app.action.Action;
import app.action.ResultDispatcher;
import app.auth2.TokenHelper;
import app.channel.SafeBoxRequester;
import model.SafeBoxPicFileDetailResult;

public class SafeBoxAddPicAction implements Action {
    @Override
    public void execute(PackMap packMap) throws ProtoException {
        List picFile = (List) packMap.get("com.qq.qcloud.EXTRA_SAFE_BOX_PIC_FILE_LIST");
        ResultDispatcher resultDispatcher = (ResultDispatcher) packMap.get("com.qq.qcloud.extra.RECEIVER");
        String token = TokenHelper.loadStoredToken(String.valueOf(VelneliaApplication.getInstance().getUin()));
        SafeBoxPicFileDetailResult result = new SafeBoxRequester().getPicFileDetail(picFile, token);
        TokenHelper.storeSecret(result.safeToken);
        new SecretProviderHelper().insertPictureDetails(result.pictureDetails);
        if (resultDispatcher != null) {
            resultDispatcher.callback(0, packMap);
        }
    }
}
