/*
 * Opens a pipe for the request through the chain's connection allocation, then passes the request,
 * allocation, pipe and connection on to the next interceptor.
 */
package net.melroro;

import interceptor.InterceptorChain;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public final class RequestInterceptor implements Interceptor {
	
	  public final OkHttpClient client;

	  public RequestInterceptor(OkHttpClient client) {
	    this.client = client;
	  }

	  @Override 
	  public Response intercept(Chain chain) throws IOException {
	    // The chain must be an InterceptorChain, or this cast throws ClassCastException.
	    InterceptorChain realChain = (InterceptorChain) chain;
	    Request request = realChain.request();
	    ConnectionAllocation connectionAllocation = realChain.allocation();
	    // Only non-GET methods, such as POST, ask newPipe for extensive health checks.
	    boolean doExtensiveHealthChecks = !request.method().equals("GET");

	    ConnectionPipe connection = connectionAllocation
	        .newPipe(client, chain, doExtensiveHealthChecks);
	    RealConnection realConnection = connectionAllocation.connection();

	    return realChain.proceed(request, connectionAllocation, connection, realConnection);
	  }
}
