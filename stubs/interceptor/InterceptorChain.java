// Stand-in for the bundled HTTP engine's interceptor chain (the transport that carries a request through its interceptors).
package interceptor;

import java.io.IOException;

import net.melroro.ConnectionAllocation;
import net.melroro.ConnectionPipe;
import net.melroro.RealConnection;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public abstract class InterceptorChain implements Interceptor.Chain {
    public abstract ConnectionAllocation allocation();

    public abstract Response proceed(Request request, ConnectionAllocation allocation, ConnectionPipe pipe,
            RealConnection connection) throws IOException;
}
