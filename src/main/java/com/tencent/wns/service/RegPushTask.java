/*
 * Forwards one remote call on a servant's handler thread. Unless the servant is logged out, it
 * refreshes the B2 ticket when heartbeat is unsupported, renews a near-expiry access token, then
 * sends the call through sendRequest with packet type 1. A TransferCallback reports the result
 * back to the remote caller.
 */
package com.tencent.wns.service;

import com.tencent.wns.ipc.RemoteData;
import com.tencent.wns.jce.CYTARO.RetryInfo;

import push.RemoteCallback;

public class RegPushTask implements Runnable {
    public final AbstractBizServant servant;
    public final RemoteData.RemoteLongCallData data;
    public final RemoteCallback callback;

    public RegPushTask(final AbstractBizServant servant,
    		final RemoteData.RemoteLongCallData data, 
    		final RemoteCallback callback) {
        this.servant = servant;
        this.data = data;
        this.callback = callback;
    }
    
    @Override
    public void run() {
        if (servant.loggedOut) return;
        if (!servant.supportsHeartbeat()) {
            servant.ensureB2Ticket();
        }
        servant.renewAccessToken(data.getUin(),false);
        servant.sendRequest(data.getUin(),data.getBusiBuff(),data.getCommand(),data.isNeedTicket(),data.isNeedCompress(),1,data.getTimeout(),new RetryInfo((short) data.getRetryFlag(),(short)data.getRetryCount(),data.getRetryPkgId()),data.getSessionType ()
                , new TransferCallback(this));
    }
}
