/*
 * Holds one shared anonymous Decoder2 that Builder.reset assigns by default.
 */
package espresso.graphics.load;

public final class Decoders {

    public static final Decoder2 DEFAULT_DECODER = new Decoder2() {};

    public static Decoder2 getDefaultDecoder() {
        return DEFAULT_DECODER;
    }
}
