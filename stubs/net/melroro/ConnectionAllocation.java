// Stand-in for the bundled HTTP engine's connection allocation; it opens no connection (no network).
package net.melroro;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

public class ConnectionAllocation {
    private RealConnection connection;

    public ConnectionPipe newPipe(OkHttpClient client, Interceptor.Chain chain, boolean doExtensiveHealthChecks)
            throws IOException {
        throw new IOException("no connection can be opened");
    }

    public RealConnection connection() {
        return connection;
    }
}
