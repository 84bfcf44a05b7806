// Stand-in for the WNS client library: the client that carries the app's requests to the cloud.
package com.tencent.wns.client;

import android.content.Intent;

import com.tencent.wns.data.A2Ticket;
import com.tencent.wns.data.AccountInfo;
import com.tencent.wns.data.Client;
import com.tencent.wns.data.UserId;
import com.tencent.wns.ipc.RemoteData;
import com.tencent.wns.ipc.b_2;
import com.tencent.wns.ipc.d_2;
import com.tencent.wns.ipc.e_2;
import com.tencent.wns.ipc.f_2;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Every request is handed, on a worker thread, to the installed {@link WnsServer} together with
 * its account and command name; the server's reply goes back through the request's callback. No
 * network is used.
 *
 * Signing in is plain: the account that is named is signed in, gets an account number (its own
 * digits, or a number made from its name) and fresh random tickets, and stays signed in until it
 * is logged out. Sign-in through another app's login screen (an intent) signs in the account that
 * the intent names ("quicklogin_uin"), and answers "cancelled" when it names none.
 */
public class a_2 {
    /** Client state: the service is running and requests can be sent. */
    public static final int STATE_CONNECTED = 4;

    private static final ExecutorService WORKERS = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "WnsClient");
        thread.setDaemon(true);
        return thread;
    });

    private final Client client;
    private final CopyOnWriteArrayList<c_2> observers = new CopyOnWriteArrayList<>();
    private volatile String serverAddress;
    private volatile boolean background;
    private final Map<String, AccountInfo> accounts = new ConcurrentHashMap<>();
    private final Map<String, A2Ticket> tickets = new ConcurrentHashMap<>();
    private final List<String> domains = new CopyOnWriteArrayList<>();
    private final SecureRandom random = new SecureRandom();

    public a_2(Client client) {
        this.client = client;
    }

    /**
     * Starts the client. There is no service process to bind here, so the callback hears Success
     * at once; the observers then get the installed server's configuration.
     */
    public void Q(WnsServiceHost.StartCallback callback) {
        WnsServer server = WnsServer.installed();
        Map<String, Map<String, Object>> config = server == null ? null : server.config();
        if (config != null) {
            for (c_2 observer : observers) {
                observer.b(config);
            }
        }
        if (callback != null) {
            callback.onResult(WnsServiceHost.ServiceStartResult.Success);
        }
    }

    public void addObserver(c_2 observer) {
        observers.add(observer);
    }

    /** The client state; the stand-in is always ready. */
    public int x() {
        return STATE_CONNECTED;
    }

    /** Sets the server address used by later requests. */
    public void j0(String address) {
        serverAddress = address;
    }

    /** Tells the client whether the app went to the background. */
    public void i0(boolean background) {
        this.background = background;
    }

    /** Sends an encoded request; the callback gets the request and the server's result. */
    public void V(final RemoteData.RemoteLongCallData request, final f_2 callback) {
        WORKERS.execute(() -> {
            RemoteData.TransferResult result = transfer(request.getAccountUin(), request.getCommand(),
                    request.getBusiData(), request.isTlvFlag());
            if (callback != null) {
                callback.c(request, result);
            }
        });
    }

    /**
     * Sends a request named by its bean command and sub command; the user cookie is its body. The
     * command handed to the server is "beanCmd.subCmd".
     */
    public void h0(long uin, String beanCmd, String subCmd, long timeout, long expirePolicy,
                   String userCookie, final e_2 listener) {
        final RemoteData.RemoteLongCallData request = new RemoteData.RemoteLongCallData();
        request.setAccountUin(uin);
        request.setCommand(beanCmd + "." + subCmd);
        request.setBusiData(userCookie == null ? null : userCookie.getBytes(StandardCharsets.UTF_8));
        request.setTimeout((int) timeout);
        WORKERS.execute(() -> {
            RemoteData.TransferResult result = transfer(request.getAccountUin(), request.getCommand(),
                    request.getBusiData(), false);
            if (listener != null) {
                listener.c(request, result);
            }
        });
    }

    /** The number of an account: its digits when it is a number, else one made from its name. */
    private static long uinOf(String account) {
        try {
            return Long.parseLong(account);
        } catch (NumberFormatException e) {
            return (account.hashCode() & 0x7fffffffL) + 10000L;
        }
    }

    private byte[] randomBytes() {
        byte[] b = new byte[16];
        random.nextBytes(b);
        return b;
    }

    /** Signs the account in: records it with fresh tickets, one key (hex text) for each known domain. */
    private AccountInfo signIn(String account, int loginType) {
        AccountInfo info = new AccountInfo();
        long uin = uinOf(account);
        info.setNameAccount(account);
        info.setUin(uin);
        info.setLoginType(loginType);
        info.setLoginTime(System.currentTimeMillis());
        info.setUserId(new UserId(account, uin));
        Map<String, byte[]> keys = new HashMap<>();
        for (String domain : domains) {
            // Printable, as a cookie value carries it (raw bytes broke the HTTP headers).
            keys.put(domain, java.util.HexFormat.of().formatHex(randomBytes()).getBytes(StandardCharsets.US_ASCII));
        }
        A2Ticket ticket = new A2Ticket(randomBytes(), randomBytes(), randomBytes(), randomBytes(), randomBytes(),
                randomBytes(), account.getBytes(StandardCharsets.UTF_8), keys);
        accounts.put(account, info);
        tickets.put(account, ticket);
        return info;
    }

    private RemoteData.AuthResult authResult(String account, int loginType) {
        RemoteData.AuthResult result = new RemoteData.AuthResult();
        if (account == null || account.isEmpty()) {
            result.setResultCode(1);
            return result;
        }
        AccountInfo info = signIn(account, loginType);
        result.setResultCode(0);
        result.setAccountInfo(info);
        result.setTicket(tickets.get(account));
        return result;
    }

    /** Signs the account in again and reports it as authentication 102. */
    public void X(final String account, final com.tencent.wns.ipc.a_2 callback) {
        WORKERS.execute(() -> {
            RemoteData.AuthRequest request = new RemoteData.AuthRequest(new android.os.Bundle());
            request.extras.putInt("action", 102);
            request.extras.putString("nameAccount", account);
            RemoteData.AuthResult result = authResult(account, 1);
            if (callback != null) {
                callback.c(request, result);
            }
        });
    }

    /** Sign-in through another app's login screen: signs in the account the intent names. */
    public void W(Intent intent, final com.tencent.wns.ipc.a_2 callback) {
        WORKERS.execute(() -> {
            RemoteData.AuthRequest request = new RemoteData.AuthRequest(new android.os.Bundle());
            request.extras.putInt("action", 102);
            String account = intent == null ? null : intent.getStringExtra("quicklogin_uin");
            request.extras.putString("nameAccount", account);
            RemoteData.AuthResult result = authResult(account, 1);
            if (callback != null) {
                callback.c(request, result);
            }
        });
    }

    /** The domains whose keys each sign-in gets. */
    public void K(ArrayList<String> domainList) {
        domains.clear();
        domains.addAll(domainList);
    }

    /** The tickets of a signed-in account, or null. */
    public A2Ticket u(String account) {
        return account == null ? null : tickets.get(account);
    }

    /** Acknowledges the pushes up to the given time; no push channel runs here, so it goes nowhere. */
    public void o(long pushTime, long uin) {
    }

    /** True when an account is signed in. */
    public boolean A() {
        return !tickets.isEmpty();
    }

    /** True when an account without tickets (a chat-app account) is signed in. */
    public boolean z() {
        for (String account : accounts.keySet()) {
            if (!tickets.containsKey(account)) {
                return true;
            }
        }
        return false;
    }

    private void login(final String account, final int loginType, final b_2 callback) {
        WORKERS.execute(() -> {
            RemoteData.RemoteRequestData request = new RemoteData.RemoteRequestData();
            request.setNameAccount(account);
            request.setLoginType(loginType);
            RemoteData.LoginResult result = new RemoteData.LoginResult();
            if (account == null || account.isEmpty()) {
                result.setResultCode(1);
            } else {
                AccountInfo info = accounts.containsKey(account) ? accounts.get(account) : signIn(account, loginType);
                result.setResultCode(0);
                result.setAccountInfo(info);
                result.setTicket(tickets.get(account));
            }
            if (callback != null) {
                callback.c(request, result);
            }
        });
    }

    /** Logs the account in with the tickets it holds (signing it in when it holds none). */
    public void Y(String account, boolean guest, boolean pushEnable, int pushFlag, b_2 callback) {
        login(account, 1, callback);
    }

    /** Logs a chat-app account in by its uid and open id. */
    public void e0(String uid, String openId, boolean guest, boolean pushEnable, int pushFlag, b_2 callback,
                   int oauthType) {
        login(uid, oauthType, callback);
    }

    /** Refreshes the OAuth token of the account: it is signed in again. */
    public void f0(final String account, final d_2 callback, final int loginType) {
        WORKERS.execute(() -> {
            RemoteData.AuthRequest request = new RemoteData.AuthRequest(new android.os.Bundle());
            request.extras.putString("nameAccount", account);
            RemoteData.AuthResult result = authResult(account, loginType);
            if (callback != null) {
                callback.c(request, result);
            }
        });
    }

    /** Logs the account out; done, when given, runs afterwards. */
    public void b0(String account, boolean tellServer, Runnable done) {
        if (account != null) {
            tickets.remove(account);
        }
        if (done != null) {
            done.run();
        }
    }

    /** Logs every account out. */
    public void c0(boolean tellServer, Runnable done) {
        tickets.clear();
        accounts.clear();
        if (done != null) {
            done.run();
        }
    }

    /** Logs the account out and forgets it. */
    public void d0(String account, boolean tellServer, Runnable done) {
        if (account != null) {
            tickets.remove(account);
            accounts.remove(account);
        }
        if (done != null) {
            done.run();
        }
    }

    private RemoteData.TransferResult transfer(long uin, String command, byte[] body, boolean tlv) {
        RemoteData.TransferResult result = new RemoteData.TransferResult();
        result.setTlv(tlv);
        result.setSvrIp(serverAddress);
        WnsServer server = WnsServer.installed();
        if (server == null) {
            result.setWnsCode(WnsServer.Reply.NO_SERVER);
            return result;
        }
        WnsServer.Reply reply;
        try {
            reply = server.handle(uin, command, body);
        } catch (RuntimeException e) {
            for (c_2 observer : observers) {
                observer.d(WnsServer.Reply.NO_SERVER, String.valueOf(e));
            }
            result.setWnsCode(WnsServer.Reply.NO_SERVER);
            return result;
        }
        result.setWnsCode(reply.wnsCode);
        result.setBizCode(reply.bizCode);
        result.setBizMsg(reply.bizMsg == null ? "" : reply.bizMsg);
        result.setBizBuffer(reply.body);
        return result;
    }
}
