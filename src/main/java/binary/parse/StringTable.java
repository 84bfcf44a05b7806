/*
 * Resolves a string from a table by its integer offset.
 */
package binary.parse;

public interface StringTable {
    String getString(int offset);
}
