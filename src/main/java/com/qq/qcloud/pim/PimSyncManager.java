package com.qq.qcloud.pim;

import android.content.Context;
import android.content.Intent;
import android.os.Message;

import com.qq.qcloud.VelneliaApplication;
import com.tencent.qqpim.sdk.accesslayer.AccountInfoFactory;
import com.tencent.qqpim.sdk.accesslayer.SyncProcessorFactory;
import com.tencent.qqpim.sdk.accesslayer.interfaces.IGetRecordNumObserver;
import com.tencent.qqpim.sdk.accesslayer.interfaces.basic.ISyncProcessor;
import com.tencent.qqpim.sdk.accesslayer.interfaces.basic.ISyncProcessorObsv;
import com.tencent.qqpim.sdk.apps.GetRecordNumProcessor;
import com.tencent.qqpim.sdk.apps.GetUserIdentityProcessor;

/**
 * Runs the contacts sync SDK for the sync service: sync, backup and restore, the cloud contact
 * count, and the login state. Engine progress goes to the observer; the rest is broadcast to the
 * sync screen.
 */
public class PimSyncManager {

    /**
     * Status broadcast under "pim_sync_statu" when a sync request ends at once without the engine
     * running: no sync engine could be made, or a sync is already running.
     */
    public static final int syncResultStatus = 8217;

    private final Context context;
    private final ISyncProcessorObsv observer;
    private ISyncProcessor processor;
    private volatile boolean syncing;

    public PimSyncManager(Context context, ISyncProcessorObsv observer) {
        this.context = context.getApplicationContext();
        this.observer = observer;
    }

    public void setSyncing(boolean syncing) {
        this.syncing = syncing;
    }

    public boolean isSyncing() {
        return syncing;
    }

    public void startSync() {
        run();
    }

    /** Backup and restore are runs of the same engine, which decides the direction from its tasks. */
    public void startBackup() {
        run();
    }

    public void startRestore() {
        run();
    }

    public void cancelSync() {
        if (processor != null) {
            processor.stopSync();
        }
    }

    /** The sync SDK's requests go out under the account signed in to the app. */
    private static void useSignedInAccount() {
        AccountInfoFactory.getAccountInfo().setAccount(String.valueOf(VelneliaApplication.getInstance().getUin()));
    }

    /** Asks the cloud for its contact count; the answer is broadcast as a cloud count key. */
    public void queryCloudNum() {
        useSignedInAccount();
        new Thread(new Runnable() {
            @Override
            public void run() {
                new GetRecordNumProcessor(new IGetRecordNumObserver() {
                    @Override
                    public void getRecordNumFinished(Message msg) {
                        // 0: loaded, 2: the request could not be made, 1: no answer from the cloud
                        int key = msg.arg1 == 0 ? 0 : (msg.arg1 == 601 ? 2 : 1);
                        Intent intent = new Intent("pim_cloud_contact_status");
                        intent.putExtra("pim_static_broadcast_cloudnum_key", key);
                        context.sendBroadcast(intent);
                    }
                }).getRecordNumOfContact();
            }
        }, "PimCloudNum").start();
    }

    /** Checks the login key with the cloud; the sync screen is asked to log in when it is not valid. */
    public void login() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                int result = GetUserIdentityProcessor.getSingleInstance().getUserIdentity();
                if (result != 0) {
                    broadcastLoginNeeded();
                }
            }
        }, "PimLogin").start();
    }

    public void logout() {
        AccountInfoFactory.getAccountInfo().clear();
        GetUserIdentityProcessor.getSingleInstance().reset();
        broadcastLoginNeeded();
    }

    private void broadcastLoginNeeded() {
        Intent intent = new Intent("pim_login_status");
        intent.putExtra("pim_login_broadcast_receiver_key", 1);
        context.sendBroadcast(intent);
    }

    private synchronized void run() {
        if (processor == null) {
            processor = SyncProcessorFactory.getSyncProcessor(context, observer, SyncProcessorFactory.TYPE_ENGINE_DHW);
        }
        if (syncing || processor == null) {
            Intent intent = new Intent("pim_arranging_status");
            intent.putExtra("pim_sync_statu", syncResultStatus);
            context.sendBroadcast(intent);
            return;
        }
        syncing = true;
        useSignedInAccount();
        final ISyncProcessor current = processor;
        new Thread(new Runnable() {
            @Override
            public void run() {
                current.syncData();
            }
        }, "PimSync").start();
    }
}
