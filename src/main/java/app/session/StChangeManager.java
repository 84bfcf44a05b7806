/*
 * Holds commands that wait for a ticket refresh, runs an automatic login, and then resends or
 * fails the held commands. start enables the manager. enqueue adds a CmdContext to the shared
 * static queue and starts ChangeStThread when none is alive. That thread registers loginListener,
 * calls autoLogin, then polls every 300 ms and fails expired tokens with -1013. The login result
 * settles the rest: 0 saves the new tickets and resends the queue through CmdChannel, 8 and other
 * failures complete every token with an error code, and 1 reports a password change.
 */
package app.session;

import android.text.TextUtils;

import app.channel.ChannelComponent;
import app.channel.CmdChannel;
import app.login2.WnsLoginProxy.LoginResult;
import cmd.CmdContext;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.login.CookieHelper;
import com.qq.qcloud.login.LoginInfoHelper;
import com.qq.qcloud.login.LoginManager;
import com.qq.qcloud.utils.LogUtils;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.concurrent.ExecutorService;

public class StChangeManager {
    /**
     * Tokens wait here in arrival order; enqueue, drainAll, flushAsync and the polling thread each
     * lock on the list itself before touching it.
     */
    public static final LinkedList<CmdContext> pendingChanges = new LinkedList<>();
    public static StChangeManager instance;
    public static ChangeStThread changeStThread = null;
    /**
     * Set by start; until then enqueue neither queues tokens nor starts a thread.
     */
    public volatile boolean started;
    public ExecutorService executor;
    /**
     * Set by drainAll and reset when a new thread starts; while it is true and the thread is
     * alive, enqueue resends the queue at once.
     */
    public boolean flushing;

    public StChangeManager() {
        executor = ChannelComponent.getInstance().getExecutor();
    }

    public static StChangeManager getInstance() {
        synchronized (StChangeManager.class) {
            if (instance == null) {
                instance = new StChangeManager();
            }
            return instance;
        }
    }

    /**
     * Removes and completes every queued token with retCode, in order, while holding the list lock
     * so that nothing is added or resent in between.
     */
    public final void drainAll(int retCode) {
        LinkedList<CmdContext> pending = pendingChanges;
        if (pending == null)
            return;
        synchronized (pending) {
            flushing = true;
            while (pending.size() > 0) {
                final CmdContext token = pending.removeFirst();
                token.setRetCode(retCode);
                runTask(token);
            }
        }
    }

    /**
     * An exception from one token is logged and swallowed, so drainAll and the timeout loop go on
     * with the remaining tokens.
     */
    public final void runTask(final CmdContext token) {
        try {
            token.complete();
        } catch (Exception e) {
            LogUtils.logWarnError("STManager", e);
        }
    }

    /**
     * Passing null starts the login thread if needed without queuing anything.
     */
    public void refresh() {
        enqueue(null);
        VelneliaApplication.getInstance().getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                CookieHelper.getCookieManagerSafe(VelneliaApplication.getInstance());
            }
        });
    }

    public void enqueue(final CmdContext token) {
        LinkedList<CmdContext> pending = pendingChanges;
        if (pending == null)
            return;
        synchronized (pending) {
            if (!started)
                return;
            if (token != null) {
                pending.addLast(token);
                LogUtils.logInfo("STManager", "handleChangeSt"
                        + " gChangeStThread="
                        + (changeStThread == null ? "null" : changeStThread.isAlive()) + " seq=" + token.getSeq() + " waitSize="
                        + pending.size());
            }
            // At most one login thread exists at a time; a new one is created only when none
            // exists or the last has finished, and the token just queued waits for its result.
            if (changeStThread == null || !changeStThread.isAlive()) {
                changeStThread = new ChangeStThread();
                flushing = false;
                changeStThread.start();
                return;
            }
            // With a live thread and flushing set, the whole queue, including this token, is sent
            // right away.
            if (flushing) {
                flushAsync();
            }
        }
    }

    /**
     * Fails every pending token with -1099, stops the polling thread and detaches the login
     * listener; the next getInstance builds a new manager that needs start again.
     */
    public void release() {
        synchronized (StChangeManager.class) {
            this.drainAll(-1099);
            if (pendingChanges != null) {
                pendingChanges.clear();
            }

            if (changeStThread != null) {
                changeStThread.interrupt();
                changeStThread = null;
            }

            VelneliaApplication.getInstance().getLoginManager().removeListener(loginListener);
            instance = null;
        }
    }

    /**
     * Runs on the channel executor, so the caller does not block; it hands each token's request
     * and callback to CmdChannel and leaves the queue empty.
     */
    public final void flushAsync() {
        if (pendingChanges == null)
            return;

        executor.submit(new Runnable() {
            @Override
            public void run() {
                LinkedList<CmdContext> pending = pendingChanges;
                synchronized (pending) {
                    while (pending.size() > 0) {
                        final CmdContext token = pending.removeFirst();
                        CmdChannel.getInstance().sendArgAsync(token.getRequestArg(), token.getCallback());
                    }
                }
            }
        });
    }

    public void start() {
        synchronized (StChangeManager.class) {
            // Must be set before refresh, or its enqueue(null) would return without starting the
            // thread.
            started = true;
            refresh();
        }
    }

    public class ChangeStThread extends Thread {

        /**
         * Set by the overridden interrupt, which does not wake a sleeping thread, so the loop ends
         * after at most one more 300 ms sleep.
         */
        public boolean stopRequested = false;

        @Override
        public void interrupt() {
            this.stopRequested = true;
        }

        @Override
        public void run() {
            LogUtils.logInfo("ChangeStThread", "ChangeStThread started");
            LoginManager loginManager = VelneliaApplication.getInstance()
                    .getLoginManager();
            // Attached before autoLogin so the result reaches onResult; if autoLogin throws, the
            // listener is removed and every token fails with -1012.
            loginManager.addListener(loginListener);
            try {
                LoginInfoHelper.LoginInfo info = loginManager.getLoginInfo();
                loginManager.autoLogin();
            } catch (Exception e) {
                LogUtils.logWarnError("ChangeStThread", e);
                loginManager.removeListener(loginListener);
                drainAll(-1012);
                return;
            }

            while (!stopRequested) {
                try {
                    Thread.sleep(300);
                } catch (Exception e) {
                    // ignore
                }

                if (stopRequested) {
                    break;
                }

                LinkedList<CmdContext> pending = pendingChanges;
                synchronized (pending) {
                    // size is read once, so each token present at the start of a pass is checked
                    // exactly once, even though unexpired ones go back to the tail.
                    int size = pending.size();
                    while (size-- > 0 && !stopRequested) {// 一次处理所有请求
                        CmdContext token = pending.removeFirst();
                        // 超时的请求直接结束，其余放回队尾
                        if ((System.currentTimeMillis() - token.getSendTime()) >= token.getTimeoutMillis()) {
                            // A token sent at 1000 with a 5000 ms timeout fails here once the
                            // clock reads 6000 or more.
                            token.setRetCode(-1013);
                            runTask(token);
                        } else {
                            pending.addLast(token);
                        }
                    }
                }
            }
            LogUtils.logInfo("ChangeStThread", "ChangeStThread exit");
        }
    }

    public LoginManager.LoginListener loginListener = new LoginManager.LoginListener() {
        @Override
        public void onKeyReceived(String s, byte[] bytes) {

        }

        @Override
        public void onResult(LoginResult loginResult) {
            // Any login result ends the polling loop; after the thread exits, the next enqueue
            // starts a new one.
            if (changeStThread != null && changeStThread.isAlive()) {
                changeStThread.interrupt();
            }

            // 0 stores the credentials and resends the queue; 1 reports a password change and
            // leaves tokens queued; 8 fails them with -1013, and any other code with -1012.
            switch (loginResult.retCode) {
                case 0:
                    LoginInfoHelper.LoginInfo info = VelneliaApplication.getInstance().getLoginManager().getLoginInfo();
                    // For an isLoginByWx account only a non-empty wxAccessToken is stored; other
                    // accounts take every ticket field from the result, with keyMap copied into a
                    // new map or left null.
                    if(info.isLoginByWx()){
                        if(!TextUtils.isEmpty(loginResult.wxAccessToken))
                            info.setAccessToken(loginResult.wxAccessToken);
                    } else {
                        info.setA2(loginResult.a2);
                        info.setTicketD2(loginResult.d2);
                        info.setTicketA2Key(loginResult.d2Key);
                        info.setUin(loginResult.uin);
                        info.setStKey(loginResult.stKey);
                        info.setTicketStWeb(loginResult.sKey);
                        info.setSt(loginResult.st);
                        info.setTicketStSig(loginResult.ticketData);
                        info.setPsKey(loginResult.keyMap == null ? null : new HashMap<>(loginResult.keyMap));
                    }
                    info.setEnable(true);
                    VelneliaApplication.getInstance().getLoginManager().getLoginInfoHelper().saveLoginInfo(info);
                    flushAsync();
                    break;
                case 1:
                    LogUtils.logWarn("STManager", "A2 is changed!");
                    VelneliaApplication.getInstance().onPasswordChanged();
                    break;
                case 8:
                    drainAll(-1013);
                    break;
                default:
                    drainAll(-1012);
                    break;
            }
        }
    };

}
