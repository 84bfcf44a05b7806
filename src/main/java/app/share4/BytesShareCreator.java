package app.share4;

/**
 * create bytes for share
 */
public abstract class BytesShareCreator extends AbsShareCreator<byte[]> {
}
