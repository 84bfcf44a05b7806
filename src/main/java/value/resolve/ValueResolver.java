/*
 * Maps a position and a key to a string value.
 */
package value.resolve;

public interface ValueResolver {

    String resolve(Integer position, String key);
}
