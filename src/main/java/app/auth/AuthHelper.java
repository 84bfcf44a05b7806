/*
 * Shared request and reply helpers for login handlers that talk to the auth server. Each send
 * method builds a protocol Packet, sets its timeout from the RequestTimeout config value (default
 * 60000 ms) and its RequestCallback, then hands it to SessionController. Replies reach the caller
 * as AuthResult bundles on the RemoteCallback, through sendAuthResult or sendAuthError.
 */
package app.auth;

import android.os.RemoteException;

import com.tencent.wns.config.ConfigManager;
import com.tencent.wns.data.AccountInfo;
import com.tencent.wns.data.ErrorCode;
import com.tencent.wns.data.UserInfoObj;
import com.tencent.wns.data.protocol.OAuthGetB2Request;
import com.tencent.wns.data.protocol.OAuthLoginRequest;
import com.tencent.wns.data.protocol.Packet;
import com.tencent.wns.data.protocol.RequestCallback;
import com.tencent.wns.data.protocol.NoUinLoginRequest;
import com.tencent.wns.ipc.RemoteData;
import com.tencent.wns.openssl.OpenSSLNative;
import com.tencent.wns.service.WnsBinder;

import dn.Log2;
import push.RemoteCallback;
import serverselect.SessionController;
import account.AccountManager;

public abstract class AuthHelper extends AuthBase {

    /**
     * Returns false without sending when OpenSSLNative is not loaded. Otherwise it queues a
     * NoUinLoginRequest and returns true whatever sendRequest reports.
     */
    public boolean buildSecretChannel(String id,long appid,
                                      RequestCallback callback) {
        Log2.info("AuthHelper", "buildSecretChannel with id=" + id);

        if (!OpenSSLNative.isLoaded()) {
            return false;
        }

        // The config value is a long in milliseconds, narrowed to int for the packet.
        int timeout = (int) ConfigManager.getInstance().getCache().getLong(
                "RequestTimeout", 60 * 1000);
        Packet packet = new NoUinLoginRequest(id,appid);
        packet.setTimeout(timeout);
        packet.setCallback(callback);
        SessionController.getInstance().sendRequest(packet);
        return true;
    }

    public void requestSecretKey(long uin, RequestCallback callback) {
        Packet packet = new OAuthGetB2Request(uin);
        int timeout = (int) ConfigManager.getInstance().getCache().getLong(
                "RequestTimeout", 60 * 1000);
        packet.setTimeout(timeout);
        packet.setCallback(callback);
        SessionController.getInstance().sendRequest(packet);
    }

    /**
     * type and id go into the OAuthLoginRequest. QqAuth passes 0 and WechatAuth passes 1, each
     * with its derived uin as dwAppid.
     */
    public void sendLoginRequest(int type, String id, long dwAppid,
                                 RequestCallback callback, int bizCode, byte[] cookie) {
        Packet packet = new OAuthLoginRequest(type, id, dwAppid, bizCode, cookie);
        int timeout = (int) ConfigManager.getInstance().getCache().getLong(
                "RequestTimeout", 60 * 1000);
        packet.setTimeout(timeout);
        packet.setCallback(callback);
        SessionController.getInstance().sendRequest(packet);
    }

    /**
     * The message sent to the caller comes from ErrorCode.getErrorMessage(errCode); errMsg is only
     * logged. reportLoginFail runs only after onResult returns normally, and a null callback means
     * nothing happens at all.
     */
    public void sendAuthError(RemoteCallback callback, long uin,
                                 int errCode, String errMsg) {
        if (callback != null) {
            try {
                Log2.warn("AuthHelper", "auth failed, errCode="
                        + errCode + ", errMsg=" + errMsg);
                RemoteData.AuthResult response = new RemoteData.AuthResult();
                response.setResultCode(errCode);
                response.setErrorMessage(ErrorCode.getErrorMessage(errCode));
                callback.onResult(response.toBundle());
                reportLoginFail(uin);
            } catch (RemoteException e) {
                Log2.warnException("AuthHelper", "", e);
            }
        }
    }

    /**
     * Looks up the stored client by the uin's decimal string, which AuthManager.findClient matches
     * against each client's uin. If it is found, the reply carries account info, the ticket for
     * its uin, user info, the business buffer and subBizCode, and an auth record is added. If it
     * is not found, result code 581 is sent instead of bizCode.
     */
    public void sendAuthResult(RemoteCallback callback, long uin,
                                  int bizCode, Object buff, int subBizCode) {
        if (callback != null) {
            try {
                AccountInfo info = AuthManager.getInstance().getAccountInfo(String.valueOf(uin));
                RemoteData.AuthResult response = new RemoteData.AuthResult();
                if (info != null) {
                    response.setBizCode(subBizCode);
                    response.setAccountInfo(info);
                    response.setResultCode(bizCode);
                    response.setTicket(AccountManager.getTicketForUin(info.getUin()));

                    Log2.info("AuthHelper", "auth result:" + info.toString());
                    UserInfoObj userInfo = AuthManager.getInstance().getUserInfo(String.valueOf(uin));
                    response.setUserInfo(userInfo);
                    // buff must be a byte[] or null; anything else fails the cast.
                    response.setBizBuffer(buff == null ? null : (byte[]) buff);

                    WnsBinder.INSTANCE.addAuthRecord(info.getNameAccount(), info.getLoginType());
                    
                    Log2.info("AuthHelper", "auth result userInfo:" + (userInfo != null ? userInfo.toString() : null)
                            + ",bizCode=" + subBizCode);
                } else {
                    response.setResultCode(581);
                    response.setErrorMessage("wtf");
                }
                callback.onResult(response.toBundle());
            } catch (RemoteException e) {
                Log2.warnException("AuthHelper", "", e);
            }
        }
    }

}
