/*
 * Runs a WNS login as an AuthRequest task and turns each result into a response bundle for the
 * caller's callback. login records the last app-started request in retryAuth and retryCallback.
 * After a failed or missing result, scheduleRetry re-runs that request once on the main thread
 * after a delay. While the re-run is executing, retrying is true, so the re-run does not record
 * itself as the next retry target. Finished logins for a fixed set of commands are also written to
 * ReportManager with their time cost.
 */
package app.auth;

import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import com.tencent.base.debug.PerfLog;
import com.tencent.base.os.info.NetworkDash;
import com.tencent.wns.data.AccountInfo;
import com.tencent.wns.ipc.RemoteData;
import com.tencent.wns.service.WnsBinder;
import log.Log2;
import push.RemoteCallback;
import login.AuthListener;
import login.AuthRequest;
import login.AuthResult;
import login.AuthTask;
import login.WnsManager;
import report.ReportManager;
import report.ReportRecord;

public class WnsAuthHelper extends AuthBase {

	public static final AuthBase INSTANCE = new WnsAuthHelper();

	public static AuthBase getInstance() {
		return INSTANCE;
	}

	/** The login a failure is retried with once: the last one the app started, and whether a retry runs. */
	public volatile RemoteData.RemoteCommandData retryAuth;
	public volatile RemoteCallback retryCallback;
	/**
	 * true only during the synchronous login call made by a retry. This stops that call from
	 * overwriting retryAuth, so a retry that fails again finds nothing to retry.
	 */
	public volatile boolean retrying;

	/** Runs the last login the app started again after the delay, once. */
	public void scheduleRetry(long delay) {
		// Both fields are read into locals before retryAuth is cleared, so a login started later
		// cannot change what this retry runs.
		final RemoteData.RemoteCommandData auth = retryAuth;
		final RemoteCallback callback = retryCallback;
		// Cleared before posting, so a second failure before a new app login schedules nothing.
		retryAuth = null;
		if (auth == null) {
			return;
		}
		// The retry runs on the main looper after delay milliseconds.
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				retrying = true;
				try {
					login(auth, callback);
				} catch (RemoteException e) {
					Log2.w("WnsAuthHelper", "retry failed", e);
				} finally {
					retrying = false;
				}
			}
		}, delay);
	}

	@Override
	public int login(RemoteData.RemoteCommandData auth, final RemoteCallback callback)
			throws RemoteException {
		if (!retrying) { retryAuth = auth; retryCallback = callback; }
		// Resolve the account from quick login data when present
		if ( null != auth.getQuickLoginData() ) {
            // The account is replaced by the one resolved from the quick login data, and then
            // validated below like any other account.
            String uin = WnsManager.getInstance().getUserAccountFromQuickLoginResultData( auth.getQuickLoginData() );
            Log2.v("WnsAuthHelper", "getUserAccountFromQuickLoginResultData, uin = " + uin);
            auth.setAccount(uin);
        }

		Log2.v("WnsAuthHelper", "WnsAuthHelper auth.args=" + auth);
		// Errors are sent straight to the callback as a response bundle. The callback may be null,
		// in which case the error is only returned as -1.
		if (auth.getAccount() == null || auth.getAccount().length() < 1) {
			RemoteData.RemoteResponse ack = new RemoteData.RemoteResponse();
			ack.setResult(522);

			if (callback != null) {
				callback.onResult(ack.toBundle());
			}
			return -1;
		}

		if (!NetworkDash.isAvailable()) {
			RemoteData.RemoteResponse ack = new RemoteData.RemoteResponse();
			ack.setResult(519);

			if (callback != null) {
				callback.onResult(ack.toBundle());
			}

			return -1;
		}

		try {
			
			AuthTask request = new AuthRequest(auth.getAccount(),
					auth.getAppId(), auth.getSessionKey(), auth.getSecret(),
					auth.getExtra(), auth.getTicket(), auth.getQuickLoginData());


			// The start time is stored on the request so the listener can compute the time cost
			// when the login ends.
			request.setStartTime(System.currentTimeMillis());
			Log2.i("WnsAuthHelper", "BEGIN Auth => " + request);

			request.setListener(new AuthListener() {
				@Override
				public void onAuthEnd(AuthRequest request, AuthResult result) {
					long startTime = request.getStartTime();
					long endTime = System.currentTimeMillis();
					Log2.i("WnsAuthHelper", "END Auth => " + request.getName() + " => "
							+ result + ", timeCost = " + (endTime - startTime));

					if (callback != null) {
						try {
							AccountInfo accountInfo = null;
							RemoteData.RemoteResponse ack = new RemoteData.RemoteResponse();
							// A null result gets code 525 and no account info.
							if (result != null) {
								accountInfo = result.getAccountInfo();
								ack.setResult(result.getCode());
								ack.setAccount(result.getAccount());
								ack.setAccountInfo(accountInfo);
								ack.setExtra(result.getExtra());
								ack.setElapsed(result.getElapsed());
							} else {
								ack.setResult(525);
							}
							// An auth record is kept only when account info came back.
							if (accountInfo != null) {
								WnsBinder.authRecorder.addAuthRecord(
										accountInfo.getUin(),
										accountInfo.getAccountKey());
							}

							PerfLog.w("auth callback from server now");
							callback.onResult(ack.toBundle());

							// A null result counts as a failure, like any non-zero code.
							if (result == null || result.getCode() != 0) {
								// The retry waits 10 seconds by default. When account info is
								// present, its retry interval is used instead.
								long delay = 10000L;
								if (accountInfo != null) {
									delay = accountInfo.getRetryInterval();
								}
								scheduleRetry(delay);
							}
						} catch (RemoteException e) {

						}
					}

					// Reporting runs even without a callback; a null result is not reported.
					reportLoginStat(request, result, startTime, endTime);
				}
			});
			request.start();
			
		} catch (Exception e) {
			// Any exception while building or starting the request is rethrown as an Error, not as
			// a RemoteException.
			throw new Error(e);
		}

		return 0;
	}

	public final void reportLoginStat(AuthRequest authRequest,
			AuthResult authResult, long startTime, long endTime) {
		// Missing and network-unavailable results are not reported.
		if (authResult == null || authResult.getCode() == 519) {
			return;
		}
		String addon = "", event = "";
		// Only commands 102, 103, 105 and 112 are reported; any other command returns without a
		// record.
		switch (authRequest.getCmd()) {
		case 102:
			addon = "{" + authRequest.getLoginName() + "}, "
					+ WnsManager.getSession().getSessionId();
			event = "wns.internal.login.wt.refresh";
			break;
		case 105:
		case 112:
			addon = WnsManager.getSession().getSessionId();
			event = "wns.internal.login.wt";
			break;
		case 103:
			addon = "{" + authRequest.getLoginName() + "}, "
					+ WnsManager.getSession().getSessionId();
			event = "wns.internal.login.wt.qq";
			break;
		default:
			return;
		}

		Log2.d("WnsAuthHelper", "WTLOGIN-DETAIL: " + addon);

		long timeCost = endTime - startTime;
		// A time cost below 1 ms or above one hour (3,600,000 ms) is replaced by the fixed value
		// 1234567.
		if (timeCost < 1 || timeCost > 60 * 60 * 1000) {
			timeCost = 1234567;
		}
		int rc = authResult.getCode();
		ReportRecord record = ReportManager.getInstance().createRecord();
		// Fields are set by numeric key: the account, event name, time cost, result code and
		// detail string, plus fixed values for the rest.
		record.put(9, authRequest.getAccount());
		record.put(10, event);
		record.put(12, timeCost);
		record.put(11, rc);
		record.put(17, addon);
		record.put(13, 0);
		record.put(14, 0);
		record.put(15, "N/A");
		record.put(16, "0");
		record.put(18, 0);
		// The record is reported, then flushed and reset, so each finished login is sent on its
		// own.
		ReportManager.getInstance().report(record);
		ReportManager.getInstance().flush();
		ReportManager.getInstance().reset();
	}
}
