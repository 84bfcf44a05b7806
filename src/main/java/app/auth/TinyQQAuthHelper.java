/*
 * Logs a QQ account in with a numeric uin and a token, then requests a secret key, either directly
 * or after a secret channel is built. Unlike the hashed-account helpers, it parses the account as
 * a number and ignores any expiry sent in the request. The token instead gets the fixed lifetime
 * held in ticketLifetime. On success the returned ticket is stored under callbackUin and the
 * result is sent with no extra buffer. Errors from either callback go to sendAuthError, and
 * failures while handling the success case report 601.
 */
package app.auth;

import android.os.Bundle;
import android.os.RemoteException;

import auth.DefaultOAuthClient;
import auth.OAuthClientBase;
import auth.OAuthToken;
import com.tencent.base.os.info.NetworkDash;
import com.tencent.wns.data.B2Ticket;
import com.tencent.wns.data.UserId;
import com.tencent.wns.data.protocol.RequestCallback;
import com.tencent.wns.ipc.RemoteData;
import log.Log2;
import push.RemoteCallback;
import account.AccountManager;

public class TinyQQAuthHelper extends AuthHelper {

    public static final AuthBase INSTANCE = new TinyQQAuthHelper();

    /**
     * 30 days in milliseconds: 30 × 24 × 3600 × 1000 = 2,592,000,000. This exceeds the int range,
     * which is why the product starts from 30L.
     */
    public long ticketLifetime = 30L * 24 * 3600 * 1000;

    public static AuthBase getInstance() {
        return INSTANCE;
    }

    @Override
    public int login(RemoteData.RemoteCommandData auth, final RemoteCallback callback)
            throws RemoteException {
        // Checks the token and the uin for presence only. No expiry is required, because the
        // lifetime is fixed.
        if (auth == null || auth.getToken() == null
                || auth.getToken().length() < 1 || auth.getUin() == null || auth.getUin().length() < 1) {
            sendAuthError(callback, 0L, 522, "");
            return -1;
        }

        if (!NetworkDash.isAvailable()) {
            sendAuthError(callback, 0L, 519, "");
            return -1;
        }
        final String account = auth.getUin();
        final int type = auth.getType();
        final OAuthClientBase oauth = new DefaultOAuthClient();
        oauth.setAppId(account);
        oauth.setType(type);
        // A non-numeric account makes Long.valueOf throw NumberFormatException. That exception is
        // not caught here and propagates to the caller of login.
        final long uin = Long.valueOf(account);
        oauth.setUserId(new UserId(account, uin));

        String accessToken = auth.getToken();
        // Every token gets the same lifetime, whatever expiry the request carries.
        oauth.setRefreshToken(new OAuthToken(accessToken, ticketLifetime));

        AuthManager.getInstance().saveClient(account, oauth);

        final RequestCallback loginCallback = new RequestCallback() {
            @Override
            public void onError(long callbackUin, int error, String msg,
                                Bundle extraInfo) {
                sendAuthError(callback, callbackUin, error, msg);
            }

            @Override
            public void onData(long callbackUin, boolean isCmd, byte[] data) {

            }

            @Override
            public void onSuccess(long callbackUin, int error, Object data,
                                  boolean isRetry, Bundle extraInfo) {
                try {
                    // The success data is expected to be a B2Ticket itself. Any other type fails
                    // the cast and is reported as 601.
                    AccountManager.saveTicket(callbackUin,
                            (B2Ticket) data, type);

                    // The server's error code is passed twice: once as the result code and once in
                    // the last argument.
                    sendAuthResult(callback, callbackUin, error, null,
                            error);
                } catch (Exception e) {
                    Log2.e("TinyQQAuthHelper", "auth failed", e);
                    sendAuthError(callback, callbackUin, 601, "");
                }
            }
        };

        final RequestCallback secretCallback = new RequestCallback() {
            @Override
            public void onError(long callbackUin, int error, String msg,
                                Bundle extraInfo) {
                sendAuthError(callback, callbackUin, error, msg);
            }

            @Override
            public void onData(long callbackUin, boolean isCmd, byte[] data) {
            }

            @Override
            public void onSuccess(long callbackUin, int error, Object data,
                                  boolean isRetry, Bundle extraInfo) {
                AccountManager.updateTicket(callbackUin, (B2Ticket) data, true);

                // The channel path and the direct path below both end in requestSecretKey with the
                // same numeric uin.
                requestSecretKey(uin, loginCallback);
            }
        };

        if (!buildSecretChannel(account, uin, secretCallback)) {
            requestSecretKey(uin, loginCallback);
        }

        // 0 means only that a request was started; the result comes through the callback.
        return 0;
    }
}
