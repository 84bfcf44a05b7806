/*
 * Walks a directory tree depth-first, reporting each directory's start and end, and each file
 * whose extension is in its list, to a ScanCallback; missing and hidden directories are skipped.
 */
package app.scan3;

import android.text.TextUtils;

import com.qq.qcloud.utils.FileUtils2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** 文件遍历器 */
public final class FileWalker {
    public final List<String> extensions = new ArrayList<String>();

    public  void addExtension(String ext) {
        // Empty and duplicate extensions are ignored.
        if (!TextUtils.isEmpty(ext) && !extensions.contains(ext)) {
            extensions.add(ext);
        }
    }

    public final boolean isTargetFile(String file) {
        String ext = FileUtils2.getExtension(file);
        return extensions.contains(ext);
    }

    public void walk(File dir, ScanCallback callback) {
        // Checked on every recursive call, so hidden subfolders and everything under them are
        // skipped too.
        if (!dir.exists() || dir.isHidden()) {
            return;
        }
        String dirPath = dir.getAbsolutePath();

        callback.onScanDirStart(dirPath);
        String[] files = dir.list();
        // An empty or unreadable directory still gets onScanDirEnd, so start and end
        // callbacks are always paired.
        if (files == null || files.length == 0) {
            callback.onScanDirEnd(dirPath);
            return;
        }
        for (String file : files) {
            File f = new File(dir, file);
            // Skips entries that vanished after dir.list() was read.
            if (!f.exists()) { continue; }
            if (f.isDirectory()) {
                walk(f, callback);
            } else {
                if (isTargetFile(file)) {
                    callback.onFileFound(f);
                }
            }
        }
        callback.onScanDirEnd(dirPath);
    }
}
