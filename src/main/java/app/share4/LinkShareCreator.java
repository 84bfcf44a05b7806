package app.share4;

/**
 * create link for share
 */
public abstract class LinkShareCreator extends AbsShareCreator<String> {
}
