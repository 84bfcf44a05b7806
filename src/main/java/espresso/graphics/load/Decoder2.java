/*
 * Empty decoder type; Decoders holds the shared default instance builders use.
 */
package espresso.graphics.load;

public interface Decoder2 {

}
