/*
 * Describes a section through its raw bytes and the string table it uses.
 */
package binary.parse;

public interface BinarySection {
    StringTable getStringTable();

    byte[] getData();
}
