// Stand-in for the fusion ad SDK's obfuscated ad payload type (dd.AdResponse).
package dd;

public interface AdResponse {
}
