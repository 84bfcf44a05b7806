package filterpicker;

/**
 * An entry that ScreenshotFilter can check: it is judged by the path of its local file.
 */
public interface FilterItem {

    String getPath();
}
