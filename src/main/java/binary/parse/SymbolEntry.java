/*
 * Describes a symbol by its name, offset and size, and the string table its name comes from.
 */
package binary.parse;

public interface SymbolEntry {
    String getName();

    int getOffset();

    int getSize();

    StringTable getNameTable();
}
