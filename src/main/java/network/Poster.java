/*
 * Contract for sending a request body to a URL and getting the reply back as text.
 */
package network;

/**
 * 网络发送
 */

public interface Poster {
    String post(String url, String cookie, String formStr);
}
