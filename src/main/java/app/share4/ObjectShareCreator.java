package app.share4;

import app.share.builder.ShareBuilderBase;

/**
 * create a share builder for share
 */
public abstract class ObjectShareCreator extends AbsShareCreator<ShareBuilderBase> {
}
