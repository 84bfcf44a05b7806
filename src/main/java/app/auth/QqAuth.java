/*
 * Handles login type 9. It validates the command, records a provisional client for the account
 * name and sends an OAuthLoginRequest of type 0 through AuthHelper. The reply callback stores the
 * returned B2 ticket, sets the client's uin from its open id, saves it in AuthManager and answers
 * through sendAuthResult. Any exception in that path becomes error 601.
 */
package app.auth;

import android.os.Bundle;
import android.os.RemoteException;

import com.tencent.base.os.info.NetworkDash;
import com.tencent.wns.data.B2Ticket;
import com.tencent.wns.data.UserId;
import com.tencent.wns.data.protocol.RequestCallback;
import com.tencent.wns.ipc.RemoteData;

import dn.Log2;
import push.RemoteCallback;
import auth.DefaultOAuthClient;
import account.AccountManager;

public class QqAuth extends AuthHelper {

    public static final AuthBase instance = new QqAuth();

    public static AuthBase getInstance() {
        return instance;
    }

    @Override
    public int login(final RemoteData.RemoteCommandData cmd,
                                    final RemoteCallback callback)
            throws RemoteException {
        // A missing or empty name sends 522, if there is a callback, and returns -1. This path and
        // the 519 path call onResult directly, so a RemoteException propagates to the caller.
        if (cmd == null || cmd.getNameAccount() == null
                || cmd.getNameAccount().length() < 1) {
            RemoteData.AuthResult response = new RemoteData.AuthResult();
            response.setResultCode(522);
            if (callback != null) {
                callback.onResult(response.toBundle());
            }
            return -1;
        }

        if (!NetworkDash.isAvailable()) {
            RemoteData.AuthResult response = new RemoteData.AuthResult();
            response.setResultCode(519);
            if (callback != null) {
                callback.onResult(response.toBundle());
            }
            return -1;
        }

        final String nameAccount = cmd.getNameAccount();
        // hashToUin gives at least 20000 for the name; that value serves as the provisional uin
        // and as the request's dwAppid.
        final long uin = AuthBase.hashToUin(nameAccount);
        final int type = cmd.getType();
        DefaultOAuthClient client = new DefaultOAuthClient();
        client.setAppId(nameAccount);
        client.setType(type);
        client.setUserId(new UserId(nameAccount, uin));
        // Saved before the request so the account can be found by name while the login is in
        // flight; the reply's client replaces it.
        AuthManager.getInstance().saveClient(nameAccount, client);

        sendLoginRequest(0, nameAccount, uin, new RequestCallback() {
            @Override
            public void onData(long uin, boolean noStaightforward,
                                           byte[] cookie) {
                // do nothing
            }

            @Override
            public void onSuccess(long uin, int bizCode, Object result,
                                           boolean isCached, Bundle cookie) {
                try {
                    DefaultOAuthClient client = (DefaultOAuthClient) result;
                    Log2.debug("QQAuthHelper", "b2ticket="+ ((B2Ticket) client.get("b2ticket")).getB2());
                    // The ticket is stored under the callback's uin and again under the client's
                    // final uin. Without autoRefresh, the open id is first set to the hash of the
                    // app id, and that value then becomes the uin.
                    AccountManager.saveB2TicketForType(uin, (B2Ticket) client.get("b2ticket"), type);

                    if (client.autoRefresh){
                         AccountManager.saveB2TicketForType(client.getUin(), (B2Ticket) client.get("b2ticket"), type);
                    } else {
                        client.setOpenId(String.valueOf(hashToUin(client.appId)));
                        AccountManager.saveB2TicketForType(Long.valueOf(client.getOpenId()), (B2Ticket) client.get("b2ticket"), type);
                    }

                    // Long.valueOf throws if the open id is null or not numeric; the catch below
                    // turns that into error 601.
                    client.setUin(Long.valueOf(client.getOpenId()));
                    client.setType(type);
                    client.setAppId(nameAccount);
                    AuthManager.getInstance().saveClient(nameAccount, client);
                    // extraBusiCode must be present; its string form is parsed as an int for
                    // subBizCode.
                    sendAuthResult(callback, client.getUin(), bizCode,
                            client.get("extraBusiBuff"),
                            Integer.valueOf(client.get("extraBusiCode").toString()));
                } catch (Exception e) {
                    Log2.error("QQAuthHelper", "auth failed", e);
                    sendAuthError(callback, uin,
                            601, "");
                }
            }

            @Override
            public void onError(long uin, int errCode, String errMsg, Bundle cookie) {
                sendAuthError(callback, uin, errCode, errMsg);
            }
        }, type, null);

        // 0 is returned once the request is handed off; the outcome arrives through the callback.
        return 0;

    }
}
