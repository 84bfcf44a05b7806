package source;

/**
 * item 的来源。
 */
public interface ItemSource {
}
