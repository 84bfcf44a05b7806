package app.network;

/**
 * Callbacks from a connection; the sendId values match those passed to SendData.
 */
public interface ConnectionListener {
    
    public boolean onConnectResult(boolean success, int errorCode);
    
    public boolean onDataReceived(byte[] data);
    
    public boolean onProgress(int sendId, int progress);
    
    public boolean onSendDone(int sendId);
    
    public boolean onHeartbeat();
    
    public boolean onSendFailed(int sendId);
    
    public boolean onError(int errorId);
    
    public boolean onStart();
}
