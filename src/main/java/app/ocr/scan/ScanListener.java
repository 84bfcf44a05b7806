/*
 * Callbacks a scan controller fires as a scan starts, progresses and ends.
 */
package app.ocr.scan;

public interface ScanListener{
    void onStart2();
    void onProgress(int stage);
    void onResult(boolean success, String content, Object data, String path, int stage);
}
