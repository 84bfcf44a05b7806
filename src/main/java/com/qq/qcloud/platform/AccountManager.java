package com.qq.qcloud.platform;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.login.LoginActivity;
import com.qq.qcloud.login.LoginManager;
import com.qq.qcloud.platform.wtlogin.WtLoginInfo;
import com.tencent.wns.data.A2Ticket;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.login2.WnsLoginProxy;

import org.slf4j.LoggerFactory;

/**
 * The older screens' accounts and sign-in: keeps the login info of each account that signed in
 * here (newest first) and hands the sign-in itself on to the current app's {@link LoginManager},
 * telling the added {@link LoginListener}s how it went.
 */
public class AccountManager implements LoginManager.LoginListener {

    private static final String PREFS = "qqdisk.pref.accounts";
    private static final String KEY_ORDER = "accounts";
    private static final String KEY_INFO = "info.";

    private final List<LoginListener> listeners = new CopyOnWriteArrayList<>();

    private SharedPreferences prefs() {
        return VelneliaApplication.getInstance().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private LoginManager loginManager() {
        return VelneliaApplication.getInstance().getLoginManager();
    }

    /** The screen that signs an account in. */
    public Class<?> getLoginActivityClass() {
        return LoginActivity.class;
    }

    /** true when no account is signed in. */
    public boolean needLogin() {
        return loginManager().needsLogin();
    }

    /** The login info of the account signed in last, or null when there is none. */
    public ILoginInfo getLoginInfo() {
        List<String> accounts = getAccountList();
        return accounts.isEmpty() ? null : findAccount(accounts.get(0));
    }

    public ILoginInfo getAccount() {
        return getLoginInfo();
    }

    /** The account signed in now: the one last signed in here, or else the current app's. */
    public ILoginInfo getCurrentAccount() {
        ILoginInfo info = getLoginInfo();
        if (info == null) {
            info = createLoginInfo();
            info.setUin(VelneliaApplication.getInstance().getUin());
            A2Ticket ticket = account.AccountManager.getA2Ticket(info.getUin());
            info.setA2(ticket == null ? null : ticket.getA2());
        }
        return info;
    }

    /** The accounts that signed in here, newest first. */
    public ArrayList<String> getAccountList() {
        ArrayList<String> accounts = new ArrayList<>();
        String order = prefs().getString(KEY_ORDER, "");
        for (String account : order.split("\n")) {
            if (!account.isEmpty()) {
                accounts.add(account);
            }
        }
        return accounts;
    }

    /** The saved login info of the account, or null when it never signed in here. */
    public ILoginInfo findAccount(String account) {
        if (account == null) {
            return null;
        }
        String data = prefs().getString(KEY_INFO + account, null);
        if (data == null) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(
                new ByteArrayInputStream(Base64.decode(data, Base64.NO_WRAP)))) {
            return (ILoginInfo) in.readObject();
        } catch (Exception e) {
            LoggerFactory.getLogger("AccountManager").warn("unreadable login info of " + account, e);
            return null;
        }
    }

    public ILoginInfo createLoginInfo() {
        return new WtLoginInfo();
    }

    /** Saves the login info in place, keeping the order of the accounts. */
    public void updateLoginInfo(ILoginInfo info) {
        ArrayList<String> accounts = getAccountList();
        if (!accounts.contains(info.getAccount())) {
            accounts.add(info.getAccount());
        }
        write(info, accounts);
    }

    /** Saves the login info of the account that just signed in, as the newest. */
    public void saveAccount(ILoginInfo info) {
        ArrayList<String> accounts = getAccountList();
        accounts.remove(info.getAccount());
        accounts.add(0, info.getAccount());
        write(info, accounts);
    }

    private void write(ILoginInfo info, List<String> accounts) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(info);
        } catch (Exception e) {
            LoggerFactory.getLogger("AccountManager").warn("login info not saved", e);
            return;
        }
        prefs().edit()
                .putString(KEY_INFO + info.getAccount(), Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP))
                .putString(KEY_ORDER, String.join("\n", accounts))
                .apply();
    }

    public void addListener(LoginListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(LoginListener listener) {
        listeners.remove(listener);
    }

    public void removeLoginListener(LoginListener listener) {
        removeListener(listener);
    }

    /**
     * Signs the account in with the digest of its password; the answer goes to the listeners.
     */
    public void loginWithPwdMd5(String account, byte[] pwdMd5, int timeout, boolean isRetry) {
        VelneliaApplication.getInstance().getWnsLoginProxy().prepareAutoLogin(account);
        loginManager().addListener(this);
        loginManager().loginWithPassword(!isRetry, null);
    }

    /**
     * The current app's sign-in asks for no picture code, so a new picture is never given: the
     * listeners hear that the code was refused.
     */
    public void refreshVerifyImage(String account, boolean isRetry) {
        fireFailed(2, 7, null);
    }

    /** As {@link #refreshVerifyImage}: no picture code is asked, so none is taken. */
    public void submitVerifyCode(String account, String code, boolean isRetry) {
        fireFailed(2, 7, null);
    }

    /** Drops the sign-in under way. */
    public void cancelUin(String uin) {
        loginManager().removeListener(this);
        loginManager().cancelLogin();
    }

    @Override
    public void onResult(WnsLoginProxy.LoginResult rsp) {
        loginManager().removeListener(this);
        if (rsp.retCode == 0) {
            LoginResult result = new LoginResult();
            result.account = rsp.account;
            result.uin = rsp.uin;
            result.st = rsp.st;
            result.stKey = rsp.stKey;
            result.a2 = rsp.a2;
            result.stWebKey = VelneliaApplication.getInstance().getWnsLoginProxy().fetchWebKey(rsp.account);
            for (LoginListener listener : listeners) {
                listener.onLoginSuccess(result);
            }
        } else {
            fireFailed(2, rsp.busiFailCode, rsp.busiFailMsg);
        }
    }

    @Override
    public void onKeyReceived(String account, byte[] msg) {
    }

    private void fireFailed(int errorType, int failCode, String message) {
        for (LoginListener listener : listeners) {
            listener.onLoginFailed(errorType, failCode, message);
        }
    }

    public void addLoginListener(LoginListener listener) {
        addListener(listener);
    }

    public void setLoginInfo(ILoginInfo info) {
        saveAccount(info);
    }

    public void login(String account, byte[] pwdMd5, int timeout, boolean isRetry) {
        loginWithPwdMd5(account, pwdMd5, timeout, isRetry);
    }

    /** 0 when the account is the one signed in now, 3 when it is not signed in. */
    public int getLastLoginStatus(String account) {
        return !needLogin() && account.equals(String.valueOf(VelneliaApplication.getInstance().getUin())) ? 0 : 3;
    }
}
