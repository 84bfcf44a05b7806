/*
 * Converts whole byte arrays between raw and compressed form, in both directions.
 */
package compression;

public interface Codec {

	byte[] decompress(byte[] data);
	byte[] compress(byte[] data);

}
