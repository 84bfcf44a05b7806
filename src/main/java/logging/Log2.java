package logging;

/**
 * The connection layer's logging (log.Log2) under the name this package's callers import.
 */
public class Log2 extends log.Log2 {

    private Log2() {
    }
}
