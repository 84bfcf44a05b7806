// Stand-in for the fusion ad SDK's obfuscated callback of an asynchronous request (sc.RequestCallback).
package sc;

public interface RequestCallback<Q extends Request, R extends Response> {
}
