/*
 * Callbacks for bytes read and written, connect durations, and captured data.
 */
package http2;

public interface TrafficListener {
    void onRead(long bytes);
    void onWrite(long bytes);
    void onConnect(long duration);
    void onData(long duration, byte[] sslData);

}
