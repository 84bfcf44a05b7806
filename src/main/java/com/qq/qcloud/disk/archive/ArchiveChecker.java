/*
 * Decides from the file name's suffix, compared without case and with any leading dot removed, so
 * "Photos.RAR" counts as an archive.
 */
package com.qq.qcloud.disk.archive;

import com.qq.qcloud.api.FileInfo;
import com.qq.qcloud.util.SizeFormatter;

import java.util.Locale;

/** Whether a disk file is an archive that the archive screen opens (zip, rar, 7z). */
public class ArchiveChecker {
    private static final String[] ARCHIVE_SUFFIXES = {"zip", "rar", "7z"};

    private final FileInfo fileInfo;

    public ArchiveChecker(FileInfo fileInfo) {
        this.fileInfo = fileInfo;
    }

    public boolean isArchive() {
        // Null entries, folders and nameless entries are never archives.
        if (fileInfo == null || !fileInfo.isFile() || fileInfo.getName() == null) {
            return false;
        }
        String suffix = SizeFormatter.getSuffix(fileInfo.getName());
        if (suffix == null) {
            return false;
        }
        // Locale.US keeps the lowercase form from changing with the device's language.
        suffix = suffix.toLowerCase(Locale.US);
        // Handles a suffix given with or without its dot.
        if (suffix.startsWith(".")) {
            suffix = suffix.substring(1);
        }
        for (String archive : ARCHIVE_SUFFIXES) {
            if (archive.equals(suffix)) {
                return true;
            }
        }
        return false;
    }
}
