// Stand-in for the fusion ad SDK's obfuscated handler that turns a request into a response (sc.RequestHandler).
package sc;

public interface RequestHandler<Q extends Request, R extends Response> {
    Response requestSync(Request request);

    void requestAsync(Request request, RequestCallback callback);
}
