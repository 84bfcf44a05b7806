/*
 * Callbacks through which a connection reports connect results, received data, per-send progress,
 * completion or failure keyed by sendId, timeouts, heartbeats, errors, start and disconnect;
 * NativeConnection registers one via setCallback.
 */
package app.network;

public interface ConnectionListener {
    
    public boolean onConnectResult(boolean success, int errorCode);
    
    public boolean onDataReceived(byte[] data);
    
    public boolean onProgress(int sendId, int progress);
    
    public boolean onSendDone(int sendId);
    
    public boolean onHeartbeat();
    
    public boolean onSendFailed(int sendId);
    
    public boolean onError(int errorId);
    
    public boolean onStart();

    /** A send or a read timed out (reason: 514 connect, 515/527 read, 530 send). */
    public boolean onTimeOut(int seqNo, int reason);

    public boolean onDisconnect();
}
