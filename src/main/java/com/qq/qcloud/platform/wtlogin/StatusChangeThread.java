/*
 * Polls the shared QQConnLib.gChangeStStatus, which ChangeStatusListener sets: 1 in progress, 2
 * ok, 3 network failure, 4 not signed in. The outcome then resends the waiting requests or fails
 * them.
 */
package com.qq.qcloud.platform.wtlogin;

import android.os.SystemClock;

import com.qq.qcloud.AppContext;
import com.qq.qcloud.platform.AccountManager;
import com.qq.qcloud.platform.ILoginInfo;
import com.qq.qcloud.util.HexCodec;

import org.slf4j.LoggerFactory;

/**
 * Changes the tickets of the connection (the server answered -104): signs the saved account in
 * again, then sends the requests that waited, or fails them when the change failed.
 */
class StatusChangeThread extends Thread {

    /**
     * Bounds the polling and is also passed as the sign-in timeout. If the status is still 1 when
     * it runs out, requests fail with -101.
     */
    private static final long WAIT_MS = 30 * 1000;

    StatusChangeThread() {
        super("ChangeSt");
    }

    @Override
    public void run() {
        // Set before the sign-in starts so that a fast answer's status is not overwritten.
        QQConnLib.gChangeStStatus = 1; // STATUS_CHANGE_ST_ING
        AccountManager manager = AppContext.getInstance().getAccountManager();
        ILoginInfo info = manager.getLoginInfo();
        if (info == null) {
            QQConnLib.gChangeStStatus = 4; // STATUS_CHANGE_ST_NOT_LOGIN
            QQConnLib.fireAllWaitReq(-104);
            return;
        }
        // Registered before the sign-in call so that the answer cannot be missed.
        manager.addListener(QQConnLib.gChangeStListener);
        manager.loginWithPwdMd5(info.getAccount(), HexCodec.decode(info.getPassword()), (int) WAIT_MS, true);
        long end = SystemClock.elapsedRealtime() + WAIT_MS;
        try {
            while (QQConnLib.gChangeStStatus == 1 && SystemClock.elapsedRealtime() < end) {
                // Polls every 100 ms, about 300 checks within WAIT_MS.
                Thread.sleep(100);
            }
        } catch (InterruptedException e) {
            // Returns without failing the waiting requests and leaves the status as it was.
            manager.removeListener(QQConnLib.gChangeStListener);
            return;
        }
        manager.removeListener(QQConnLib.gChangeStListener);
        LoggerFactory.getLogger("QQConnLib").info("change st status=" + QQConnLib.gChangeStStatus);
        if (QQConnLib.gChangeStStatus == 2) {
            QQConnLib.gLastChangeStSuccTime = SystemClock.elapsedRealtime();
            QQConnLib.sendWaitReqTryAgain();
        } else {
            // A status of 4 gives -104 (sign in again). A status of 3, or 1 after the time runs
            // out, gives -101.
            QQConnLib.fireAllWaitReq(QQConnLib.gChangeStStatus == 4 ? -104 : -101);
        }
    }
}
