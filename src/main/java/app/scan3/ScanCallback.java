/*
 * Receives directory start, end and matched-file events from FileWalker.walk.
 */
package app.scan3;

import java.io.File;

public interface ScanCallback {
    void onScanDirStart(final String absolutePath);
    void onFileFound(final File file);
    void onScanDirEnd(final String absolutePath);
}
