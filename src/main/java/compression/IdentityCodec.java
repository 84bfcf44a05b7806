/*
 * Passes byte arrays through unchanged, returning the same array instance both ways.
 */
package compression;

public class IdentityCodec implements Codec {

	@Override
	public byte[] decompress(byte[] data) {
		return data;
	}

	@Override
	public byte[] compress(byte[] data) {
		return data;
	}
}
