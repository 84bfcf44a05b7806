/*
 * loadInBackground walks each storage root depth first through collect, adding matching files to
 * one list, then sorts the list by modified time. Cancellation is checked each time a directory is
 * entered. A cancelled load stops descending, but still sorts and returns what it found so far.
 * typeId only serves getTypeId, so the caller can tell which filter a result came from.
 */
package com.qq.qcloud.activity.picker;

import android.content.Context;
import android.os.Environment;

import com.qq.qcloud.local.LocalFileItem;
import com.qq.qcloud.utils.BaseAsyncLoader;
import com.qq.qcloud.utils.StorageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Loads every file on the storage roots whose extension is one of the given ones (case does not
 * matter), newest first, for the filtered lists of PickerFileActivity. Hidden files and folders
 * are skipped.
 */
public class FileTypeLoader extends BaseAsyncLoader<List<LocalFileItem>> {
    private final int typeId;
    /**
     * Stored lowercased with Locale.US, so matching does not depend on the device locale; a
     * Turkish default locale, for example, would lowercase "I" differently.
     */
    private final Set<String> extNames = new HashSet<String>();

    public FileTypeLoader(Context context, int typeId, String[] extNames) {
        super(context);
        this.typeId = typeId;
        // A null array leaves the set empty, so no file matches.
        if (extNames != null) {
            for (String ext : extNames) {
                this.extNames.add(ext.toLowerCase(Locale.US));
            }
        }
    }

    public int getTypeId() {
        return typeId;
    }

    @Override
    public List<LocalFileItem> loadInBackground() {
        List<LocalFileItem> result = new ArrayList<LocalFileItem>();
        String[] roots = StorageUtils.getStoragePaths(getContext());
        if (roots == null || roots.length == 0) {
            // When no storage paths are reported, the primary external storage directory is
            // searched instead.
            roots = new String[]{Environment.getExternalStorageDirectory().getAbsolutePath()};
        }
        for (String root : roots) {
            // Null and empty root entries are skipped rather than read as paths.
            if (root != null && !root.equals("")) {
                collect(new File(root), result);
            }
        }
        Collections.sort(result, new Comparator<LocalFileItem>() {
            @Override
            public int compare(LocalFileItem a, LocalFileItem b) {
                // Newest first; Long.compare avoids the overflow that subtracting two long times
                // could give.
                return Long.compare(b.modifiedTime, a.modifiedTime);
            }
        });
        return result;
    }

    private void collect(File dir, List<LocalFileItem> result) {
        // Checked per directory, so a cancel takes effect before the next directory is listed.
        if (isLoadInBackgroundCanceled()) {
            return;
        }
        File[] children = dir.listFiles();
        // Unreadable directories, or entries that are not directories, are skipped silently.
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isHidden()) {
                continue;
            }
            if (child.isDirectory()) {
                // Recursion goes as deep as the folders are nested.
                collect(child, result);
            } else {
                String name = child.getName();
                int dot = name.lastIndexOf('.');
                // Uses the text after the last dot: "Report.PDF" gives "pdf" and "a.tar.gz" gives
                // "gz". A name with no dot is skipped, and a trailing dot gives "".
                if (dot >= 0 && extNames.contains(name.substring(dot + 1).toLowerCase(Locale.US))) {
                    result.add(LocalFileItem.fromFile(child));
                }
            }
        }
    }
}
