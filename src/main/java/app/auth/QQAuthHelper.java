/*
 * Logs a QQ account in by checking the request, registering a client under the account string, and
 * then sending a login request. The request goes out either directly or after a secret channel is
 * built first. login reports bad input (522) or no network (519) through sendAuthError and returns
 * -1. Otherwise it returns 0 and the outcome arrives later through one of the two
 * RequestCallbacks. On success, the client registered up front is replaced by the client the
 * server returns, which carries the ticket and the final uin.
 */
package app.auth;

import android.os.Bundle;
import android.os.RemoteException;

import auth.DefaultOAuthClient;
import auth.OAuthToken;
import com.tencent.base.os.info.NetworkDash;
import com.tencent.wns.data.B2Ticket;
import com.tencent.wns.data.UserId;
import com.tencent.wns.data.protocol.RequestCallback;
import com.tencent.wns.ipc.RemoteData;
import log.Log2;
import push.RemoteCallback;
import account.AccountManager;

public class QQAuthHelper extends AuthHelper {

	public static final AuthBase INSTANCE = new QQAuthHelper();

	public static AuthBase getInstance() {
		return INSTANCE;
	}

	@Override
	public int login(RemoteData.RemoteCommandData auth, final RemoteCallback callback)
			throws RemoteException {
		// The token must be non-empty and the expiry positive. An empty token or a zero expiry
		// fails here with 522, before the network is checked.
		if (auth == null || auth.getToken() == null
				|| auth.getToken().length() < 1
				|| auth.getExpireSeconds() <= 0) {
			sendAuthError(callback, 0L, 522, "");
			return -1;
		}

		if (!NetworkDash.isAvailable()) {
			sendAuthError(callback, 0L, 519, "");
			return -1;
		}
		final String account = auth.getUin();
		final int type = auth.getType();
		final DefaultOAuthClient oauth = new DefaultOAuthClient();
		oauth.setAppId(account);
		oauth.setType(type);
		// The numeric uin is a hash of the account string, not a parse of it. The same hash is
		// used again on success to build the open id.
		final long uin = hashToUin(account);
		oauth.setUserId(new UserId(account, uin));

		String accessToken = auth.getToken();
		// Multiplying by 1000L makes this long arithmetic, so 2,592,000 seconds becomes
		// 2,592,000,000 ms without overflowing an int.
		long expire = auth.getExpireSeconds() * 1000L;
		oauth.setRefreshToken(new OAuthToken(accessToken, expire));

		// Registered before any request is sent, so the client can be looked up by account while
		// the login is still running.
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
					DefaultOAuthClient client = (DefaultOAuthClient) data;
					// Copies the app id and refresh token from the local client onto the server's
					// client, because that client replaces the local one under the same key below.
					client.appId = oauth.appId;
					client.refreshToken = oauth.getRefreshToken();
					Log2.d("QQOAuthHelper", "b2ticket="
							+ ((B2Ticket) client.get("b2ticket")).getB2());
					AccountManager.saveTicket(callbackUin,
							(B2Ticket) client.get("b2ticket"), type);

					// The ticket is always stored under callbackUin. It is stored a second time
					// under the client's own uin or, without autoRefresh, under an open id hashed
					// from the app id.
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
					// The uin is parsed from the open id. A non-numeric open id makes Long.valueOf
					// throw, and the catch then reports 601.
					client.setUin(Long.valueOf(client.getOpenId()));

					client.setType(type);
					AuthManager.getInstance().saveClient(client.appId, client);

					// If extraBusiCode is missing or not an integer, this throws and the catch
					// reports 601 instead of the result.
					sendAuthResult(callback, client.getUin(), error,
							client.get("extraBusiBuff"),
							Integer.valueOf(client.get("extraBusiCode").toString()));
				} catch (Exception e) {
					Log2.e("QQOAuthHelper", "auth failed", e);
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
				// Stores the ticket from the channel before logging in, so the login request runs
				// with it.
				AccountManager.updateTicket(callbackUin, (B2Ticket) data, true);

				sendLoginRequest(1, account, uin,
						loginCallback, type, extraBusiBuff);
			}
		};

		// Without a secret channel to build, log in right away
		if (!buildSecretChannel(account, uin, secretCallback)) {
			sendLoginRequest(1, account, uin,
					loginCallback, type, extraBusiBuff);
		}

		// 0 means only that a request was started; success or failure arrives through the
		// callback.
		return 0;
	}
}
