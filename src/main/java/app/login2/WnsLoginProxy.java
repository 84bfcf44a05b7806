/*
 * Wraps the WNS client's login, logout, token refresh and ticket calls, and turns each
 * asynchronous client answer into a LoginResult handed to a LoginCallback. Entry methods such as
 * loginByAccount, remoteLogin, refreshToken, loginByWeChat and loginWithIntent pass the call to
 * the shared wnsClient along with one of the inner callbacks. AuthCallback and OAuthLocalCallback
 * store account info and tickets in PushCacheDb and may then chain into a further login, whose
 * RemoteLoginCallback builds the final result with the same LoginCallback. Each callback drops the
 * answer when its CancelFlag is set; RemoteLoginCallback also removes the account and logs it out.
 * autoLoginAccount and loginStarted are volatile state shared by the callers of the proxy that
 * getInstance returns.
 */
package app.login2;

import android.content.Intent;
import android.text.TextUtils;

import app.action.ServiceActions;
import app.action.WeakResultCallback;
import app.account.AccountStore;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.login.LoginInfoHelper;
import com.qq.qcloud.service.PackMap;
import com.qq.qcloud.utils.LogUtils;
import com.qq.qcloud.utils.PreferenceUtil;
import com.tencent.wns.data.A2Ticket;
import com.tencent.wns.data.AccountInfo;
import com.tencent.wns.ipc.RemoteData;
import singleton.SingletonFactory;
import cache.PushCacheDb;

import java.util.ArrayList;
import java.util.Map;

// wns登录流程代理，对wns客户端进行了一层包装

public final class WnsLoginProxy {

    // WNS登录的成功/失败
    public static final class LoginResult {
        /**
         * Numeric account id, filled only by buildSuccessResult and the WeChat token path; results
         * from buildResult and buildFailResult leave it 0.
         */
        public long uin;

        /**
         * Account name as given to the builder; the OAuth error path leaves it null, and the
         * unbound OAuth case puts the uid "0" here.
         */
        public String account;

        // 是否微信返回
        public boolean isWeChat;

        // 微信openid
        public String wxOpenId;

        // 微信token
        public String wxAccessToken;

        // 票据数据
        public byte[] st = null;
        /**
         * This field and the ticket fields below it are copied only by buildSuccessResult for
         * non-WeChat logins; every other result leaves them null.
         */
        public byte[] stKey = null;
        public byte[] a2 = null;
        public byte[] d2 = null;
        public byte[] ticketData = null;
        public byte[] d2Key = null;
        public byte[] sKey = null;
        public Map<String, byte[]> keyMap = null;
        /**
         * Set only through buildResult; AuthCallback puts the response's business buffer here for
         * result code 2 of commands 105 and 112, and for a successful command 106.
         */
        public byte[] pskey = null;

        // 登录结果
        public int retCode = 0;

        // 业务错误码
        public int busiFailCode = 0;

        // 业务错误信息
        public String busiFailMsg = null;

        /**
         * Prints only uin, account, retCode and the two business failure fields; tickets, keys and
         * the WeChat token are left out, so the success log in RemoteLoginCallback carries no
         * secrets.
         */
        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append("LoginRsp").append("{");
            sb.append("uin=").append(uin);
            sb.append(", account='").append(account).append('\'');
            sb.append(", retCode=").append(retCode);
            sb.append(", busiFailCode=").append(busiFailCode);
            sb.append(", busiFailMsg='").append(busiFailMsg).append('\'');
            sb.append('}');
            return sb.toString();
        }
    }

    /**
     * Receives the final result. When a step chains into another login, the same callback is
     * passed along and called by the later step instead, and a set CancelFlag suppresses the call.
     */
    public interface LoginCallback {
        public void onResult(LoginResult rsp);
    }

    /**
     * Shared between the caller and the client callback; volatile so a cancel set on one thread is
     * seen when the answer arrives on another.
     */
    public static final class CancelFlag {
        public volatile boolean cancelled;

        public CancelFlag(boolean cancelled) {
            this.cancelled = cancelled;
        }

        public boolean isCancelled() {
            return cancelled;
        }

        public void setCancelled(boolean cancelled) {
            this.cancelled = cancelled;
        }
    }

    /**
     * create builds a new proxy on the client held by WnsClientProxy; getInstance asks the factory
     * with null arguments.
     */
    public static SingletonFactory<WnsLoginProxy, Void> factory = new SingletonFactory<WnsLoginProxy, Void>() {

        @Override
        public WnsLoginProxy create(Void args) {
            return new WnsLoginProxy();
        }
    };

    public static WnsLoginProxy getInstance() {
        return factory.get(null);
    }

    /** Foreground/background switches of the app, passed on to the wns client. */
    public static class StatusListener extends WnsClientProxy.AppForegroundListener {
    }

    public static String getQua() {
        return WnsClientProxy.getQua();
    }

    /** Starts the wns service that the login calls go through. */
    public void start() {
        WnsClientProxy.getInstance().startWnsService();
    }

    /**
     * Taken from WnsClientProxy in the constructor; every login, logout and ticket call in this
     * class goes through it.
     */
    public final com.tencent.wns.client.a_2 wnsClient;

    /** The account that the next automatic login is for (see prepareAutoLogin). */
    public volatile String autoLoginAccount;
    /** True from beginLogin until the login state is reset. */
    public volatile boolean loginStarted;

    public WnsLoginProxy() {
        wnsClient = WnsClientProxy.getInstance().getWnsClient();
    }

    /**
     * Result for failures and for answers carrying a business buffer as pskey; uin and ticket
     * fields stay at their defaults.
     */
    public final LoginResult buildResult(String account, int resultCode, byte[] pskey,
                                    int errorCode, String errorDesc) {
        LoginResult rsp = new LoginResult();
        rsp.account = account;
        rsp.retCode = resultCode;
        rsp.pskey = pskey;
        rsp.busiFailCode = errorCode;
        rsp.busiFailMsg = errorDesc;
        return rsp;
    }

    /**
     * Looks up the stored ticket for the open id and turns its A2 bytes into a string with the
     * platform default charset. A missing store, ticket or A2 all give "" instead of null; only
     * the warning logs tell them apart.
     */
    public static String getRefreshToken(String wxOpenId) {
        String refreshToken = null;
        AccountStore accountStorage = PushCacheDb.getAccountStore();
        if (accountStorage == null) {
            LogUtils.logWarn("WnsLoginProxy", "getRefreshToken storage is null");
            return "";
        }
        A2Ticket ticket = accountStorage.getA2Ticket(wxOpenId);
        if (ticket != null) {
            refreshToken = ticket.a() != null ? new String(ticket.a()) : null;
            if (refreshToken == null) {
                LogUtils.logWarn("WnsLoginProxy", "getRefreshToken A2 is null, account="
                        + wxOpenId);
            }
        } else {
            LogUtils.logWarn("WnsLoginProxy", "getRefreshToken ticket is null, account="
                    + wxOpenId);
        }
        return refreshToken == null ? "" : refreshToken;
    }

    public static AccountInfo getCurrentAccount() {
        return PushCacheDb.getCurrentAccount();
    }

    /**
     * Same as buildResult without a pskey.
     */
    public final LoginResult buildFailResult(String account, int resultCode, int errorCode,
                                               String errorDesc) {
        LoginResult rsp = new LoginResult();
        rsp.account = account;
        rsp.retCode = resultCode;
        rsp.busiFailCode = errorCode;
        rsp.busiFailMsg = errorDesc;
        return rsp;
    }

    /**
     * accountInfo must not be null, and a2ticket must not be null when isWXAuth is false. A WeChat
     * result holds the open id and no ticket fields; any other result copies every ticket field.
     */
    public final LoginResult buildSuccessResult(String accountName, AccountInfo accountInfo,
                                                  A2Ticket a2ticket, boolean isWXAuth) {
        LoginResult loginRsp = new LoginResult();
        loginRsp.retCode = 0;
        loginRsp.account = accountName;
        loginRsp.uin = accountInfo.r();
        if (isWXAuth) {
            loginRsp.wxOpenId = accountInfo.n();
        } else {
            loginRsp.st = a2ticket.g();
            loginRsp.stKey = a2ticket.f();
            loginRsp.a2 = a2ticket.a();
            loginRsp.d2 = a2ticket.e();
            loginRsp.ticketData = a2ticket.i();
            loginRsp.d2Key = a2ticket.h();
            loginRsp.sKey = a2ticket.d();
            loginRsp.keyMap = a2ticket.j();
        }
        loginRsp.isWeChat = isWXAuth;
        return loginRsp;
    }

    /**
     * The WeChat path asks ServiceActions for the nickname with the stored token and holds this
     * proxy through a WeakResultCallback; the other path sends the uid to the client with an
     * AuthCallback.
     */
    public void refreshAuth(boolean bWXAuth, String uid, LoginCallback l, CancelFlag c) {
        if (bWXAuth) {
            ServiceActions.getWxNicknameWithToken(new WeChatTokenCallback(this, l, c));
        } else {
            wnsClient.X(uid, new AuthCallback(l,c));
        }
    }

    /**
     * 保存账号信息和票据，需要时再按账号登录
     */
    public final void saveSessionAndNotify(String uid, AccountInfo accountInfo, A2Ticket a2ticket,
                                         boolean isFromRefresh, LoginCallback l, CancelFlag c) {
        // Stores first, so that when the chained login reaches updateAccountAndBuild the account
        // is already present and gets resaved. With isFromRefresh false nothing more happens and
        // the caller builds its own result.
        PushCacheDb.saveAccountInfo(uid, accountInfo);
        PushCacheDb.saveTicket(uid, a2ticket);
        if (isFromRefresh) {
            loginByAccount(uid, l, c);
        }
    }

    /**
     * 保存账号信息和票据，需要时再用票据登录
     */
    public final void saveAccountAndLogin(String uid, AccountInfo accountInfo, A2Ticket a2ticket,
                                          boolean waitForNotify, LoginCallback l, CancelFlag c) {
        PushCacheDb.saveAccountInfo(uid, accountInfo);
        PushCacheDb.saveTicket(uid, a2ticket);
        if (waitForNotify) {
            // The chained login uses accountInfo.l() as uid and the storage key uid as the open
            // id, with accountInfo.h() as the OAuth type.
            remoteLogin(accountInfo.l(), uid, accountInfo.h(), l, c);
        }
    }

    /**
     * Forgets any login under way and the account prepared for automatic login.
     */
    public void resetLoginState() {
        autoLoginAccount = null;
        loginStarted = false;
    }

    /**
     * Marks a login as started and hands the client the domains whose keys the login should get.
     */
    public void beginLogin() {
        loginStarted = true;
        setDomains();
    }

    /**
     * Read by loginWithPassword before it falls back to the saved login info.
     */
    public void prepareAutoLogin(String account) {
        autoLoginAccount = account;
    }

    /**
     * WeChat sign-in with the authorization code: the code is handed to the client as the account
     * of an OAuth sign-in, and the result goes through the same path as a token refresh.
     */
    public void loginByWeChat(String authCode, LoginCallback l, CancelFlag c) {
        // Same client call and callback as refreshToken, so a successful answer is stored and
        // chained into remoteLogin by OAuthLocalCallback.
        wnsClient.f0(authCode, new OAuthLocalCallback(l, c), 1);
    }

    /**
     * Password login of the last account: the account prepared for automatic login, else the
     * account of the last saved login info.
     */
    public void loginWithPassword(boolean isFirstLogin, String password, LoginCallback l, CancelFlag c) {
        // The password and isFirstLogin arguments are not read. If both the prepared account and
        // the saved login info are empty, loginByAccount gets a null or empty account.
        String account = autoLoginAccount;
        if (TextUtils.isEmpty(account)) {
            LoginInfoHelper.LoginInfo info = VelneliaApplication.getInstance().getLoginManager().getLoginInfo();
            account = info == null ? null : info.getAccount();
        }
        loginByAccount(account, l, c);
    }

    /**
     * The web key of the signed-in account: the key its ticket holds for the app's own domain, or
     * null when there is no account or ticket.
     */
    public byte[] fetchWebKey(String loginToken) {
        AccountInfo accountInfo = getCurrentAccount();
        // Uses loginToken as the account only when no current account is stored.
        A2Ticket ticket = getTicket(accountInfo != null ? accountInfo.l() : loginToken);
        if (ticket == null || ticket.j() == null) {
            return null;
        }
        // Also null when the key map has no entry for the first domain listed in setDomains.
        return ticket.j().get("velnelia.com");
    }

    /**
     * The answer goes through AuthCallback, so the request's command id decides which branch
     * builds the result.
     */
    public void loginWithIntent(Intent intent, LoginCallback l, CancelFlag c) {
        wnsClient.W(intent, new AuthCallback(l, c));
    }

    /**
     * Null or empty names are ignored.
     */
    public void removeAccount(String account) {
        if (!TextUtils.isEmpty(account)) {
            PushCacheDb.removeAccount(account);
        }
    }

    /**
     * Called by beginLogin. The first entry is the domain whose key fetchWebKey reads back from
     * the ticket's key map.
     */
    public void setDomains() {
        ArrayList<String> domains = new ArrayList<String>();
        domains.add("velnelia.com");
        domains.add("qzone.qq.com");
        domains.add("docs.qq.com");
        wnsClient.K(domains);
    }

    public A2Ticket getTicket(String account) {
        return wnsClient.u(account);
    }

    /**
     * Null when the client holds no ticket for uid.
     */
    public byte[] getTicketData(String uid) {
        A2Ticket ticket = wnsClient.u(uid);
        return ticket == null ? null : ticket.i();
    }

    /** True when the WNS client is connected and can carry a login. */
    public boolean isServiceAvailable() {
        return wnsClient.x() == com.tencent.wns.client.a_2.STATE_CONNECTED;
    }

    /**
     * True when either of the client's two checks holds.
     */
    public boolean hasValidSession() {
        return wnsClient.A() || wnsClient.z();
    }

    /**
     * With ignoreTicket set, this logs in remotely with accountInfo.q() as the open id; otherwise
     * it logs in by account, and RemoteLoginCallback then needs a ticket held by the client.
     */
    public void login(AccountInfo accountInfo, LoginCallback l, CancelFlag c, boolean ignoreTicket) {
        if (ignoreTicket) {
            remoteLogin(accountInfo.l(), accountInfo.q(), accountInfo.h(), l, c);
        } else {
            loginByAccount(accountInfo.l(), l, c);
        }
    }

    /**
     * weChat is false here, so success also needs getTicket to find a ticket for the account.
     */
    public final void loginByAccount(String account, LoginCallback l, CancelFlag c) {
        wnsClient.Y(account, false, true, 1,
                new RemoteLoginCallback(l, c, false));
    }

    /**
     * The three logout calls pass true and a null callback, so no result reaches any
     * LoginCallback.
     */
    public void logout(String uid) {
        wnsClient.b0(uid, true, null);
    }

    public void logoutAll() {
        wnsClient.c0(true, null);
    }

    public void logoutAccount(String uid) {
        wnsClient.d0(uid, true, null);
    }

    // token 刷新
    public void refreshToken(String account, LoginCallback l, CancelFlag c) {
        wnsClient.f0(account, new OAuthLocalCallback(l, c),
                1);
    }

    /**
     * Holds the proxy only weakly; the result is built from the service's pack map and the saved
     * login info.
     */
    public static final class WeChatTokenCallback extends WeakResultCallback<WnsLoginProxy> {

        public final LoginCallback callback;
        public final CancelFlag cancelFlag;

        public WeChatTokenCallback(WnsLoginProxy target, LoginCallback l, CancelFlag c) {
            super(target);
            this.callback = l;
            this.cancelFlag = c;
        }

        @Override
        public void onReceiveResult(WnsLoginProxy target, int resultCode, PackMap data) {
            if (cancelFlag != null && cancelFlag.isCancelled()) {
                return;
            }
            LoginResult rsp = null;

            // Succeeds only if the open id and token are both non-empty and the open id equals the
            // saved login info's. Any mismatch, for example another open id, leaves rsp null, and
            // the callback is not called.
            if (resultCode == 0) {
                String openId = (String) data.get("com.qq.qcloud.userconfig.WX_OPEN_ID");
                String token = (String) data.get("com.qq.qcloud.userconfig.WX_ACCESS_TOKEN");
                LoginInfoHelper.LoginInfo wxLoginInfo = VelneliaApplication.getInstance().getLoginManager().getLoginInfo();
                if (!TextUtils.isEmpty(openId) && !TextUtils.isEmpty(token) && wxLoginInfo != null
                        && TextUtils.equals(openId, wxLoginInfo.getOpenId())) {
                    rsp = new LoginResult();
                    rsp.retCode = 0;
                    rsp.account = wxLoginInfo.getAccount();
                    rsp.uin = wxLoginInfo.getUin();
                    rsp.wxOpenId = openId;
                    rsp.wxAccessToken = token;
                    rsp.isWeChat = true;
                }
            } else if (resultCode == 1) {
                // Stays -1 when no data came back.
                int errorCode = -1;
                if (data != null) {
                    errorCode = ((Integer) data.get("com.qq.qcloud.extra.ERROR_CODE")).intValue();
                }
                LogUtils.logDebug(TAG, "WeChat token failed, errorCode=" + errorCode);
            } else {
                LogUtils.logDebug(TAG, "WeChat token failed, resultCode=" + resultCode);
            }

            // The failure branches above only log, so the callback hears only of success.
            if (rsp != null && callback != null) {
                callback.onResult(rsp);
            }
        }
    }

    private static final String TAG = "WnsLoginProxy";

    /**
     * Inner class so the callback can use the proxy's builders, ticket lookup and session saving.
     */
    public final class AuthCallback extends com.tencent.wns.ipc.a_2 {

        public final LoginCallback callback;
        public final CancelFlag cancelFlag;

        public AuthCallback(LoginCallback l, CancelFlag c) {
            this.callback = l;
            this.cancelFlag = c;
        }

        @Override
        public void c(RemoteData.AuthRequest commandData, RemoteData.AuthResult authRsp) {
            if (cancelFlag != null && cancelFlag.isCancelled()) {
                return;
            }
            String account = commandData.getNameAccount();
            int commandId = commandData.getAction();
            int resultCode = authRsp.getResultCode();
            LogUtils.logDebug(TAG, "AuthCallback resultCode=" + resultCode);

            LoginResult rsp = null;
            // Command ids not listed here leave rsp null, so no result is delivered.
            switch (commandId) {
                case 102:
                    if (resultCode == 0) {
                        AccountInfo transAccountInfo = authRsp.getAccountInfo();
                        A2Ticket a2ticket = authRsp.getTicket();
                        // isFromRefresh is false, so nothing is chained and the result is built
                        // below.
                        saveSessionAndNotify(account, transAccountInfo, a2ticket, false, null, null);
                        if (a2ticket == null) {
                            // Falls back to the ticket the client holds when the response has
                            // none.
                            a2ticket = getTicket(account);
                        }
                        if (a2ticket != null) {
                            // authRsp.getAccountInfo() is read again here, so the result uses the response's
                            // account info even though the ticket may come from the store.
                            rsp = buildSuccessResult(account, authRsp.getAccountInfo(), a2ticket, false);
                        } else {
                            // A success answer with no ticket anywhere becomes retCode -1 with
                            // busiFailCode 0.
                            rsp = buildResult(account,
                                    -1, null, resultCode,
                                    authRsp.getErrorMessage());
                        }
                    } else if (resultCode == 1 || resultCode == 15) {
                        rsp = buildResult(account, 1,
                                null, resultCode, null);
                    } else if (resultCode == 513 || resultCode == 527) {
                        rsp = buildResult(account, 8,
                                null, resultCode, null);
                    } else {
                        rsp = buildResult(account, 5,
                                null, resultCode, authRsp.getErrorMessage());
                    }
                    break;
                case 112:
                    if (resultCode == 0) {
                        // Saves under the response account's l(), not the request name, and chains
                        // loginByAccount, so the callback is called later by RemoteLoginCallback.
                        saveSessionAndNotify(authRsp.getAccountInfo().l(), authRsp.getAccountInfo(), authRsp.getTicket(), true, callback, cancelFlag);
                    } else if (resultCode == 2) {
                        // retCode 2 carries the response's business buffer as pskey, with
                        // busiFailCode 0.
                        rsp = buildResult(account, 2,
                                authRsp.getBizBuffer(), 0, null);
                    } else if (resultCode == 1) {
                        rsp = buildResult(account, 1,
                                null, resultCode, null);
                    } else if (resultCode == 15) {
                        rsp = buildResult(account, 1,
                                null, resultCode, null);
                    } else {
                        rsp = buildResult(account, 5,
                                null, resultCode, authRsp.getErrorMessage());
                    }
                    break;
                case 105:
                    if (resultCode == 0) {
                        saveSessionAndNotify(account, authRsp.getAccountInfo(), authRsp.getTicket(), true, callback, cancelFlag);
                    } else if (resultCode == 2) {
                        // Result code 2 from command 105 returns retCode 2 with the authRsp.getBizBuffer()
                        // bytes as pskey and business code 7, while command 112 uses code 0.
                        rsp = buildResult(account, 2,
                                authRsp.getBizBuffer(), 7, null);
                    } else {
                        rsp = buildResult(account, 5,
                                null, resultCode, authRsp.getErrorMessage());
                    }
                    break;
                // Even success here yields retCode 2 with the business buffer, never 0.
                case 106:
                    if (resultCode == 0) {
                        rsp = buildResult(account, 2,
                                authRsp.getBizBuffer(), 0, null);
                    } else {
                        rsp = buildResult(account, 5,
                                null, resultCode, authRsp.getErrorMessage());
                    }
                    break;
                default:
                    break;
            }

            if (rsp != null && callback != null) {
                callback.onResult(rsp);
            }
        }
    }

    /**
     * weChat decides whether success needs a client ticket and which fields the result gets.
     */
    public final class RemoteLoginCallback extends com.tencent.wns.ipc.b_2 {
        public final LoginCallback callback;
        public final CancelFlag cancelFlag;
        public final boolean weChat;

        public RemoteLoginCallback(LoginCallback l, CancelFlag c, boolean isWX) {
            this.callback = l;
            this.cancelFlag = c;
            this.weChat = isWX;
        }

        @Override
        public void c(final RemoteData.RemoteRequestData requestData,
                                    final RemoteData.LoginResult authRsp) {
            String account = requestData.getNameAccount();
            // Cancelled after the server answered: the stored account is removed and logged out,
            // so a cancelled login leaves no session behind.
            if (cancelFlag != null && cancelFlag.isCancelled()) {
                PushCacheDb.removeAccount(account);
                logout(account);
                return;
            }

            AccountInfo accountInfo = authRsp.getAccountInfo();
            if (accountInfo == null) {
                // Falls back to the stored current account when the response has none.
                accountInfo = getCurrentAccount();
            }
            int resultCode = authRsp.getResultCode();
            LogUtils.logDebug(TAG, "account=" + account + ", uin="
                    + (accountInfo == null ? null : accountInfo.r()) + ", openId="
                    + (accountInfo == null ? null : accountInfo.n()) + ", isWeChat=" + weChat
                    + ", errCode=" + resultCode);
            LoginResult rsp = null;
            if (resultCode == 0) {
                // WeChat logins skip the ticket lookup; ticket stays null for them.
                A2Ticket ticket = weChat ? null : getTicket(account);
                if (TextUtils.isEmpty(account) || accountInfo == null
                        || (!weChat && ticket == null)) { // 重要判断：防止登录异常的情况
                    // Success with no account, no account info, or no ticket for a non-WeChat
                    // login becomes retCode -1 with busiFailCode 0.
                    rsp = buildFailResult(account, -1, resultCode, authRsp.getErrorMessage());
                } else {
                    rsp = updateAccountAndBuild(account, accountInfo, ticket, weChat);
                    LogUtils.logDebug(TAG, "login succeed, rsp=" + rsp.toString());
                }
            } else {
                rsp = buildFailResult(account, 5, resultCode,
                        authRsp.getErrorMessage());
            }
            if (rsp != null && callback != null) {
                callback.onResult(rsp);
            }
        }
    }

    /**
     * The callback is always built with weChat true, so success needs no ticket and yields an
     * open-id-only result. Used by login with ignoreTicket and by saveAccountAndLogin.
     */
    public final void remoteLogin(String uid, String openId, int oauthType, LoginCallback l, CancelFlag c) {
        wnsClient.e0(uid, openId, false, true, 1,
                new RemoteLoginCallback(l, c, true), oauthType);
    }

    /**
     * Stamps the account info with the current time and resaves it only when PushCacheDb already
     * holds that account, so it never adds a new entry. A non-empty nickname is stored by uin
     * before the result is built.
     */
    public final LoginResult updateAccountAndBuild(String account, AccountInfo accountInfo,
                                                     A2Ticket ticket, boolean weChat) {
        accountInfo.F(System.currentTimeMillis());
        if (PushCacheDb.getAccountInfo(account) != null) {
            PushCacheDb.saveAccountInfo(account, accountInfo);
        }
        String nick = accountInfo.m();
        if (!TextUtils.isEmpty(nick)) {
            PreferenceUtil.setUserNickByUin(accountInfo.r(), nick);
        }
        return buildSuccessResult(account, accountInfo, ticket, weChat);
    }

    /**
     * Handles OAuth answers for both loginByWeChat and refreshToken.
     */
    public class OAuthLocalCallback extends com.tencent.wns.ipc.d_2 {
        public final LoginCallback callback;
        public final CancelFlag cancelFlag;

        public OAuthLocalCallback(LoginCallback l, CancelFlag c) {
            this.callback = l;
            this.cancelFlag = c;
        }

        @Override
        public void c(RemoteData.AuthRequest commandData, RemoteData.AuthResult oauthRsp) {
            if (cancelFlag != null && cancelFlag.isCancelled()) {
                return;
            }
            int resultCode = oauthRsp.getResultCode();
            LogUtils.logDebug(TAG, "OAuthLocalCallback resultCode=" + resultCode);
            LoginResult rsp = null;
            if (resultCode == 0) {
                AccountInfo accountInfo = oauthRsp.getAccountInfo();
                // The storage key and reported uid come from the account info's t().c field.
                String uid = accountInfo.t().c;
                // A uid of "0" gives retCode 17 with account "0", and nothing is stored.
                if (TextUtils.equals(uid, "0")) {
                    LogUtils.logDebug("WnsLoginProxy", "WeChat not bind qq uid == 0");
                    rsp = buildResult(uid, 17, null, resultCode,
                            oauthRsp.getErrorMessage());
                } else {
                    LogUtils.logDebug("WnsLoginProxy", "WeChat login uid="+ uid + ", account="+ accountInfo.l()+ ", uin="+ accountInfo.r());
                    // When i() returns 0, the info is stamped with the current time through the
                    // same F setter that updateAccountAndBuild uses.
                    if (accountInfo.i() == 0L) {
                        accountInfo.F(System.currentTimeMillis());
                    }
                    A2Ticket ticket = oauthRsp.getTicket();
                    // Stores under uid and chains remoteLogin, so the callback is called later by
                    // RemoteLoginCallback.
                    saveAccountAndLogin(uid, accountInfo, ticket, true, callback, cancelFlag);
                }
            } else {
                // Failure results carry no account, since the request name is not read here.
                rsp = buildResult(null, 5, null, resultCode,
                        oauthRsp.getErrorMessage());
            }
            if (rsp != null && callback != null) {
                callback.onResult(rsp);
            }
        }
    }
}
