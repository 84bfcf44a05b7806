package options;

/**
 * 请求的选项，由 Session 交给请求。
 */
public interface RequestOptions {
}
