/*
 * Contract for a server connection: lifecycle control through start, stop and wakeUp, connecting
 * to an IP and port with an optional proxy, and sending data tagged with a sendId that isSendDone
 * can later be asked about.
 */
package app.network;

import serverselect.SendCallback;

public interface ConnectionApi {
    
    public boolean PostMessage(int messageId, Object message, int timeout, SendCallback callback);

    public boolean SendData(byte[] data, int command, int sendId, int timeout);
    
    public boolean connect(String ip, int port, String proxyIp, int proxyPort, int timeout,
                           int flags);
    
    public boolean disconnect();
    
    public int getConnectionType();
    
    public String getServerIP();
    
    public int getServerPort();
    
    public boolean isSendDone(int sendId);
    
    public boolean start();
    
    public boolean stop();
    
    public void wakeUp();
}
