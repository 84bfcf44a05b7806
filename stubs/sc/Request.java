// Stand-in for the fusion ad SDK's obfuscated request type (sc.Request).
package sc;

public interface Request {
}
