package logging;

/**
 * The connection layer's logging (log.Log2) under the short name the speed test imports.
 */
public class Log extends log.Log2 {

    private Log() {
    }
}
