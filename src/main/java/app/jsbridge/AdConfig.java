package app.jsbridge;

/**
 * The ad settings an ad loader is created with.
 */
public final class AdConfig {
}
