/*
 * Adapts ConnectionImpl to ConnectionApi and registers the given listener as its callback. Each
 * operation first checks libLoaded, which is captured once at construction from
 * ConnectionImpl.isLibLoaded. When the library is not loaded, boolean operations return false and
 * void ones return without calling ConnectionImpl. The server address is remembered locally so
 * getServerIP and getServerPort answer without reaching ConnectionImpl.
 */
package app.network;

import com.tencent.wns.network.ConnectionImpl;

public class NativeConnection extends ConnectionImpl implements ConnectionApi {
    
    /**
     * Fixed for the object's lifetime; a library loaded after construction is not noticed by this
     * instance.
     */
    public boolean libLoaded;
    public String serverIp;
    public int serverPort;
    
    public NativeConnection(ConnectionListener listener) {
        super(2);
        this.serverIp = null;
        this.serverPort = 0;
        this.libLoaded = ConnectionImpl.isLibLoaded();
        setCallback(listener);
    }
    
    public boolean SendData(byte[] data, int command, int sendId, int timeout) {
        if (!this.libLoaded) {
            return false;
        }
        
        return super.SendData(data, command, sendId, timeout);
    }
    
    public boolean connect(String ip, int port, String proxyIp, int proxyPort, int timeout,
                           int flags) {
        // Stored before the library check, so getServerIP and getServerPort report the last
        // requested endpoint even when connect returns false.
        this.serverIp = ip;
        this.serverPort = port;
        
        if (!this.libLoaded) {
            return false;
        }
        
        return super.connect(ip, port, proxyIp, proxyPort, timeout, flags);
    }
    
    public boolean disconnect() {
        if (!this.libLoaded) {
            return false;
        }
        
        return super.disconnect();
    }
    
    public String getServerIP() {
        return this.serverIp;
    }
    
    public int getServerPort() {
        return this.serverPort;
    }
    
    /**
     * Not declared by ConnectionApi; it, removeAllSendData and removeSendData are reachable only
     * through this class's type.
     */
    public boolean isRunning() {
        if (!this.libLoaded) {
            return false;
        }
        
        return super.isRunning();
    }
    
    public boolean isSendDone(int sendId) {
        if (!this.libLoaded) {
            return false;
        }
        
        return super.isSendDone(sendId);
    }
    
    public void removeAllSendData() {
        if (!this.libLoaded) {
            return;
        }
        
        super.removeAllSendData();
    }
    
    public void removeSendData(int sendId) {
        if (!this.libLoaded) {
            return;
        }
        
        super.removeSendData(sendId);
    }
    
    public boolean start() {
        if (!this.libLoaded) {
            return false;
        }
        
        return super.start();
    }
    
    public boolean stop() {
        if (!this.libLoaded) {
            return false;
        }
        
        return super.stop();
    }
    
    public void wakeUp() {
        if (!this.libLoaded) {
            return;
        }
        
        super.wakeUp();
    }
}
