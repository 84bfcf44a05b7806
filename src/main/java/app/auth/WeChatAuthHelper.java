/*
 * Logs a WeChat account in using only an account id. It registers a client under that id and sends
 * a login request, either directly or after a secret channel is built. No token or refresh token
 * is set up front; the server's client supplies the ticket. login returns -1 after reporting 522
 * or 519, and otherwise returns 0 with the outcome delivered through the RequestCallbacks. On
 * success, the ticket is stored and the server's client replaces the registered one, keyed by its
 * own app id.
 */
package app.auth;

import android.os.Bundle;
import android.os.RemoteException;

import auth.DefaultOAuthClient;
import auth.OAuthClientBase;
import com.tencent.base.os.info.NetworkDash;
import com.tencent.wns.data.B2Ticket;
import com.tencent.wns.data.UserId;
import com.tencent.wns.data.protocol.RequestCallback;
import com.tencent.wns.ipc.RemoteData;
import log.Log2;
import push.RemoteCallback;
import account.AccountManager;

public class WeChatAuthHelper extends AuthHelper {

	public static final AuthBase INSTANCE = new WeChatAuthHelper();

	public static AuthBase getInstance() {
		return INSTANCE;
	}

	@Override
	public int login(RemoteData.RemoteCommandData auth, final RemoteCallback callback)
			throws RemoteException {
		// Only the account id is required; no token or expiry is checked.
		if (auth == null || auth.getAccountId() == null
				|| auth.getAccountId().length() < 1) {
			sendAuthError(callback, 0L, 522, "");
			return -1;
		}

		if (!NetworkDash.isAvailable()) {
			sendAuthError(callback, 0L, 519, "");
			return -1;
		}
		final String account = auth.getAccountId();
		final int type = auth.getType();
		final OAuthClientBase oauth = new DefaultOAuthClient();
		oauth.setAppId(account);
		oauth.setType(type);
		// The numeric uin is a hash of the account id. The same hash is used again on success to
		// build the open id.
		final long uin = hashToUin(account);
		oauth.setUserId(new UserId(account, uin));

		// Saved before any request, so the client can be found by account id while login runs.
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
					// No fields are copied from the local client, so client.appId below is the
					// value the server's client carries.
					DefaultOAuthClient client = (DefaultOAuthClient) data;
					Log2.d("WeChatOAuthHelper", "b2ticket="
							+ ((B2Ticket) client.get("b2ticket")).getB2());
					AccountManager.saveTicket(callbackUin,
							(B2Ticket) client.get("b2ticket"), type);

					// The ticket is always stored under callbackUin. It is stored again under the
					// client's uin or, without autoRefresh, under an open id hashed from the app
					// id.
					if (client.autoRefresh)
						AccountManager.saveTicket(client.getUin(),
								(B2Ticket) client.get("b2ticket"), type);
					else {
						client.setOpenId(
								String.valueOf(hashToUin(client.appId)));
						AccountManager.saveTicket(
								Long.valueOf(client.getOpenId()),
								(B2Ticket) client.get("b2ticket"), type);
					}
					// A non-numeric open id makes Long.valueOf throw, and the catch then reports
					// 601.
					client.setUin(Long.valueOf(client.getOpenId()));

					client.setType(type);
					AuthManager.getInstance().saveClient(client.appId, client);

					// A missing or non-integer extraBusiCode throws here and becomes a 601 error.
					sendAuthResult(callback, client.getUin(), error,
							client.get("extraBusiBuff"),
							Integer.valueOf(client.get("extraBusiCode").toString()));
				} catch (Exception e) {
					Log2.e("WeChatOAuthHelper", "auth failed", e);
					sendAuthError(callback, callbackUin, 601, "");
				}
			}
		};

		final byte[] extraBusiBuff = auth.getExtraBytes();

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

				// Both this path and the direct path below send the login with a first argument of
				// 0.
				sendLoginRequest(0, account, uin,
						loginCallback, type, extraBusiBuff);
			}
		};

		// Without a secret channel to build, log in right away
		if (!buildSecretChannel(account, uin, secretCallback)) {
			sendLoginRequest(0, account, uin,
					loginCallback, type, extraBusiBuff);
		}

		return 0;
	}
}
