package app.thread;

/**
 * The network state helpers (com.qq.qcloud.utils.NetworkUtils2) under the name this package's
 * callers import.
 */
public class NetworkUtils2 extends com.qq.qcloud.utils.NetworkUtils2 {
    private NetworkUtils2() {
    }
}
