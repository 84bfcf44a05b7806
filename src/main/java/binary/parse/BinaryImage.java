/*
 * Describes a parsed binary image that exposes its header as a section.
 */
package binary.parse;

public interface BinaryImage {
    // 魔法数字常量
    byte[] ELF_MAGIC = {0x7f, 0x45, 0x4c, 0x46}; // \x7fELF

    BinarySection getHeader();
}
