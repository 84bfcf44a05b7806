package charset;

/**
 * Whether the charset of the text being detected has been found.
 */
public class DetectorState {
    public static volatile boolean found;

    private DetectorState() {
    }
}
