// Stand-in for the carrier SDK's in-flight request: the handle a send returns (weakly) to its caller.
package talvarix.internal;

public class SharkRequest {
}
