/*
 * Logs in the anonymous account, which always uses uin 999. login first tries a local shortcut. If
 * an anony_id is stored in ConfigUtil and AccountManager holds a B2 ticket with both B2 and B2Gt
 * for uin 999, it gets or creates the RecoveryServant through WnsBinder and reports success
 * without a network round trip. Otherwise it sends an OAuthGetAnonyRequest through
 * SessionController, and the request's callback stores the returned ticket and id before
 * answering. Every reply reaches the caller as an AnonymousAuthResult bundle on the
 * RemoteCallback, built by sendError or sendSuccess.
 */
package app.auth;

import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;

import com.tencent.base.os.info.NetworkDash;
import com.tencent.wns.data.AccountInfo;
import com.tencent.wns.data.B2Ticket;
import com.tencent.wns.data.ConfigUtil;
import com.tencent.wns.data.UserId;
import com.tencent.wns.data.protocol.OAuthGetAnonyRequest;
import com.tencent.wns.data.protocol.Packet;
import com.tencent.wns.data.protocol.RequestCallback;
import com.tencent.wns.ipc.RemoteData;
import com.tencent.wns.service.RecoveryServant;
import com.tencent.wns.service.WnsBinder;

import dn.Log2;
import push.RemoteCallback;
import serverselect.SessionController;
import account.AccountManager;

public class AnonymousAuth extends AuthBase {

    /**
     * Single shared instance; AuthManager.dispatchLogin routes login type 2 here through
     * getInstance.
     */
    public static final AuthBase instance = new AnonymousAuth();

    public static AuthBase getInstance() {
        return instance;
    }

    @Override
    public int login(final RemoteData.RemoteCommandData cmd, final RemoteCallback callback) throws RemoteException {

        // A null command is answered with code 522 through the callback, and -1 is returned, so
        // the caller gets both a result bundle and a failure return.
        if (cmd == null) {
            sendError(0, 522, "", callback);
            return -1;
        }

        // The anonymous account has a fixed uin. sendSuccess and AuthManager.getLoginType also
        // treat 999 as the anonymous account.
        long uin = 999;

        final String anonyId = ConfigUtil.getString("anony_id", "");

        Log2.verbose("AuthHelper", "anonyId = " + anonyId);

        // The shortcut needs both a stored id and a complete cached ticket. If any piece is
        // missing, or no servant can be obtained, control falls through to the network request
        // below.
        if (!TextUtils.isEmpty(anonyId)) {
            B2Ticket ticket = AccountManager.getB2Ticket(uin);

            if (ticket != null && ticket.getB2() != null && ticket.getB2Gt() != null) {

                final WnsBinder wnsBinder = WnsBinder.INSTANCE;
                RecoveryServant servant = (RecoveryServant) wnsBinder.bizServantFor(uin);

                // With no servant for uin 999, loginAnonymousFromService(true) is asked to create
                // one. A RemoteException is swallowed because the lookup that follows decides the
                // outcome.
                if (servant == null) {
                    try {
                        wnsBinder.loginAnonymousFromService(true);
                    } catch (RemoteException ignored) {
                    }
                }

                // Look up again, since the call above may have registered a servant.
                servant = (RecoveryServant) wnsBinder.bizServantFor(uin);

                if (servant != null) {
                    servant.setAnonymousId(anonyId);
                    // The servant is marked logged in and servants are protected before success is
                    // reported; onLoginSuccess runs only after the callback.
                    servant.setLoggedIn(true, 0);
                    wnsBinder.protectBizServants();
                    sendSuccess(uin, 0, null, callback);
                    servant.onLoginSuccess(true,(short)1);
                    return 0;
                }
            }
        }

        // Only reached when the shortcut did not apply. Without a network the caller gets code 519
        // and -1.
        if (!NetworkDash.isAvailable()) {
            sendError(0, 519, "", callback);
            return -1;
        }

        final Packet packet = new OAuthGetAnonyRequest(uin, cmd.getExtraData());
        packet.setCallback(new RequestCallback() {
            @Override
            public void onData(long uin, boolean noStaightforward, byte[] cookie) {
                // do nothing
            }

            @Override
            public void onSuccess(long uin, int bizCode, Object result, boolean isCached, Bundle cookie) {
                // The casts assume result is an Object[] of {business buffer bytes, anonymous id
                // string, B2Ticket} in that order. A null result reports 601.
                if (result != null) {
                    final Object[] data = (Object[]) result;
                    byte[] buff = (byte[]) data[0];
                    String explorerId = (String)data[1];
                    B2Ticket ticket = (B2Ticket) data[2];
                    // Saving the ticket here, together with storing anony_id below, is what lets
                    // the next login take the offline shortcut.
                    AccountManager.saveB2Ticket(uin, ticket);

                    final WnsBinder wnsBinder = WnsBinder.INSTANCE;

                    RecoveryServant servant = (RecoveryServant) wnsBinder.bizServantFor(uin);

                    if (servant == null) {
                        try {
                            wnsBinder.loginAnonymousFromService(true);
                        } catch (RemoteException ignored) {
                        }
                    }

                    servant = (RecoveryServant) wnsBinder.bizServantFor(uin);

                    if (servant == null) {
                        sendError(uin, 533, "cannot create bizServant", callback);
                        return;
                    } else {
                        Log2.verbose("AuthHelper", "GetUidAnonyRequest anonyId = " + explorerId);
                        servant.setAnonymousId(explorerId);

                        wnsBinder.protectBizServants();
                        // The id is persisted only after a servant exists, so a failed servant
                        // creation (533) leaves any previously stored id in place.
                        ConfigUtil.putString("anony_id", explorerId).commit();
                        sendResultTo(AnonymousAuth.this, uin, bizCode, buff, callback);
                        servant.onLoginSuccess(true,(short)1);
                    }
                } else {
                    sendErrorTo(AnonymousAuth.this, uin,
                            601, " rsp is invalid", callback);
                }
            }

            @Override
            public void onError(long uin, int errCode, String errMsg, Bundle cookie) {
                sendErrorTo(AnonymousAuth.this, uin, errCode, errMsg, callback);
            }
        });

        // 0 means the packet was accepted and the final result comes later through the callback;
        // -1 reflects sendRequest returning false.
        if (SessionController.getInstance().sendRequest(packet)) {
            return 0;
        } else {
            return -1;
        }
    }

    /**
     * Sends only the code and message. A RemoteException from the callback is logged, not
     * rethrown.
     */
    public final void sendError(long uin, int errCode, String errMsg,
                           RemoteCallback callback) {
        RemoteData.AnonymousAuthResult response = new RemoteData.AnonymousAuthResult();
        response.setResultCode(errCode);
        response.setErrorMessage(errMsg);
        if (callback != null) {
            try {
                callback.onResult(response.toBundle());
            } catch (RemoteException e) {
                Log2.error("AuthHelper", "", e);
            }
        }
    }

    /**
     * With a null callback nothing is built. The account info always names uin 999; the user id is
     * added only when a servant exists for uin, using the anonymous id set on it earlier.
     */
    public final void sendSuccess(long uin, int bizCode, byte[] buf,
                             RemoteCallback callback) {
        if (callback != null) {
            RemoteData.AnonymousAuthResult response = new RemoteData.AnonymousAuthResult();
            response.setResultCode(bizCode);
            response.setBizBuffer(buf);
            AccountInfo info = new AccountInfo();
            info.setUin(999);
            info.setNameAccount("999");

            final WnsBinder wnsBinder = WnsBinder.INSTANCE;
            RecoveryServant servant = (RecoveryServant) wnsBinder.bizServantFor(uin);

            if (servant != null) {
                Log2.verbose("AuthHelper", "onSucess anonyId = " + servant.getAnonymousId());
                info.setUserId(new UserId(servant.getAnonymousId(), 999));
            }
            response.setAccountInfo(info);
            try {
                callback.onResult(response.toBundle());
            } catch (RemoteException e) {
                Log2.error("AuthHelper", "", e);
            }
        }
    }

    /**
     * Static forwarders called from the anonymous RequestCallback with AnonymousAuth.this.
     */
    public static void sendErrorTo(AnonymousAuth self, long uin, int errCode, String errMsg, RemoteCallback callback) {
        self.sendError(uin, errCode, errMsg, callback);
    }

    public static void sendResultTo(AnonymousAuth self, long uin, int bizCode, byte[] buf, RemoteCallback callback) {
        self.sendSuccess(uin, bizCode, buf, callback);
    }
}
