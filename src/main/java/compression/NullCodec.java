/*
 * Discards its input: both methods ignore the array and yield null.
 */
package compression;

/**
 * 回空，慎用，尽量自己处理，防止回空
 */
public class NullCodec implements Codec {
	@Override
	public byte[] decompress(byte[] data) {
		return null;
	}

	@Override
	public byte[] compress(byte[] data) {
		return null;
	}
}
