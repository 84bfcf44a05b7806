package app.provider;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;

/**
 * Opens the connections of the app's plain HTTP requests.
 */
public class ConnectionFactory {

    public static URLConnection openConnection(URL url) throws IOException {
        return url.openConnection();
    }

    public static URLConnection open(URL url) throws IOException {
        return openConnection(url);
    }
}
