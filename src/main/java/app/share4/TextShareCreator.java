package app.share4;

/**
 * create text for share
 */
public abstract class TextShareCreator extends AbsShareCreator<String> {
}
