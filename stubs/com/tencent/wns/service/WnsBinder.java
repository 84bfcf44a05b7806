// Stand-in for the WNS client's service binder (the transport is not here): how the service was
// started, and the servants of the accounts signed in through it.
package com.tencent.wns.service;

import android.os.Bundle;
import android.os.RemoteException;

import com.tencent.wns.data.ConfigUtil;
import com.tencent.wns.ipc.RemoteData;

import java.util.LinkedHashMap;
import java.util.Map;

import push.RemoteCallback;

public class WnsBinder {
    public static final WnsBinder instance = new WnsBinder();
    public static final WnsBinder INSTANCE = instance;
    public static final WnsBinder Instance = instance;
    /** The servants of the signed-in accounts, by uin. */
    public static final ServantManager manager = new ServantManager();
    /** The accounts that signed in through the service. */
    public static final AuthRecorder authRecorder = new AuthRecorder();
    /** Turns true once the service has started and may be used. */
    public static volatile boolean serviceReady = false;

    /** 0: started by this app; 2 would be a start by the QQ app, which does not happen here. */
    public int startSource = 0;

    public static WnsBinder getInstance() {
        return instance;
    }

    public int getStartSource() {
        return startSource;
    }

    /** No login runs in the background here, so there is nothing to wait for. */
    public void waitLoginFinish() {
    }

    public AbstractBizServant bizServantFor(long uin) {
        return manager.get(uin);
    }

    /** Records that the account signed in with the login type. */
    public void addAuthRecord(String nameAccount, int loginType) {
        authRecorder.addAuthRecord(loginType, nameAccount);
    }

    /** The servant of the account signed in with the login type. */
    public AbstractBizServant bizServantFor(int loginType, long uin) {
        return manager.get(uin);
    }

    /** Makes the servant of the anonymous account, if there is none yet. */
    public void loginAnonymousFromService(boolean pushEnabled) throws RemoteException {
        if (manager.get(RecoveryServant.ANONYMOUS_UIN) == null) {
            manager.put(RecoveryServant.ANONYMOUS_UIN, new RecoveryServant(this, pushEnabled));
        }
    }

    /** Stores the servants, so that they are made again when the service restarts. */
    public void protectBizServants() {
        StringBuilder builder = new StringBuilder();
        for (AbstractBizServant servant : manager.all()) {
            builder.append(servant.toString()).append('\n');
        }
        ConfigUtil.putString("wns_biz_servants", builder.toString()).commit();
    }

    /** Ends the account's servant; the callback hears when that is done. */
    public void logout(RemoteData.RemoteLogoutData data, RemoteCallback callback) throws RemoteException {
        AbstractBizServant servant = manager.remove(data.getUin());
        if (servant != null) {
            servant.logout2(data.isTellServer());
            protectBizServants();
        }
        if (callback != null) {
            callback.onResult(new Bundle());
        }
    }

    /** The servants by uin; the user signed in is the one added last. */
    public static final class ServantManager {
        private final Map<Long, AbstractBizServant> servants = new LinkedHashMap<Long, AbstractBizServant>();

        public synchronized AbstractBizServant get(long uin) {
            return servants.get(uin);
        }

        public synchronized void put(long uin, AbstractBizServant servant) {
            servants.remove(uin);
            servants.put(uin, servant);
        }

        public synchronized AbstractBizServant remove(long uin) {
            return servants.remove(uin);
        }

        public synchronized java.util.List<AbstractBizServant> all() {
            return new java.util.ArrayList<AbstractBizServant>(servants.values());
        }

        public synchronized AbstractBizServant getLoginUser() {
            AbstractBizServant last = null;
            for (AbstractBizServant servant : servants.values()) {
                last = servant;
            }
            return last;
        }
    }

    /** The accounts that signed in, by key (a uin or a login type), and when. */
    public static final class AuthRecorder {
        private final Map<String, Long> records = new LinkedHashMap<String, Long>();

        public synchronized void addAuthRecord(long key, String account) {
            records.put(key + ";" + account, System.currentTimeMillis());
        }
    }
}
