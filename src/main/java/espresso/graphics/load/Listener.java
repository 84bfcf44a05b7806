/*
 * Empty callback type; the builder prepends each added listener.
 */
package espresso.graphics.load;

public interface Listener {
}
