// Stand-in for the fusion ad SDK's obfuscated response type (sc.Response).
package sc;

public interface Response {
}
