package app.share4;

import app.sharebuilder.ShareBuilderBase;

/**
 * create a share builder for share
 */
public abstract class ObjectShareCreator extends AbsShareCreator<ShareBuilderBase> {
}
