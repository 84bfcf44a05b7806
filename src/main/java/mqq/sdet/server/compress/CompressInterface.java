/*
 * Contract for two whole-byte-array transforms, compress and decompress, each of which may throw
 * IOException.
 */
package mqq.sdet.server.compress;

import java.io.IOException;

public interface CompressInterface {

    byte[] compress(byte[] data) throws IOException;

    byte[] decompress(byte[] data) throws IOException;

}
