/*
 * loadInBackground returns one listing. getDir lets the caller match a finished result to the
 * directory it asked for. The virtual root is recognised only by its exact absolute path. A
 * directory with no parent, such as "/", gets a ".." entry that leads back to the virtual root, so
 * the list of storage roots can always be reached.
 */
package com.qq.qcloud.activity.picker;

import android.content.Context;

import com.qq.qcloud.local.LocalFileItem;
import com.qq.qcloud.local.LocalFileType;
import com.qq.qcloud.utils.BaseAsyncLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Loads the entries of one directory for PickerFileActivity. The virtual root "/V_ROOT" lists the
 * storage roots; any other directory lists a ".." entry leading up, then its folders and files,
 * folders first, each sorted by name. Hidden entries are left out.
 */
public class DirLoader extends BaseAsyncLoader<List<LocalFileItem>> {
    /**
     * Not a real directory: a marker path compared with dir.getAbsolutePath() and used as the
     * target of ".." at the top of the file system.
     */
    private static final String ROOT_DIR = "/V_ROOT";

    private final List<String> storageRoots;
    private final File dir;

    public DirLoader(Context context, List<String> storageRoots, File dir) {
        super(context);
        // Copied, so later changes to the caller's list do not affect a load already set up.
        this.storageRoots = new ArrayList<String>(storageRoots);
        this.dir = dir;
    }

    /** The directory this loader lists. */
    public File getDir() {
        return dir;
    }

    @Override
    public List<LocalFileItem> loadInBackground() {
        List<LocalFileItem> result = new ArrayList<LocalFileItem>();
        // new File("/V_ROOT").getAbsolutePath() is "/V_ROOT", so only that exact path lists the
        // storage roots.
        if (ROOT_DIR.equals(dir.getAbsolutePath())) {
            for (String root : storageRoots) {
                File f = new File(root);
                // Storage roots are listed in the order given, unsorted, with size 0 and no ".."
                // entry.
                result.add(new LocalFileItem(f.getName(), f.getAbsolutePath(), LocalFileType.DIR, 0, f.lastModified()));
            }
            return result;
        }
        File parent = dir.getParentFile();
        // For /storage/emulated/0 the ".." entry points at /storage/emulated. For "/", which has
        // no parent, it points at /V_ROOT.
        result.add(new LocalFileItem("..", parent == null ? ROOT_DIR : parent.getAbsolutePath(), LocalFileType.DIR, 0, 0));
        File[] children = dir.listFiles();
        // listFiles gives null when dir is not a readable directory; the result then holds only
        // "..".
        if (children == null) {
            return result;
        }
        List<LocalFileItem> dirs = new ArrayList<LocalFileItem>();
        List<LocalFileItem> files = new ArrayList<LocalFileItem>();
        for (File child : children) {
            if (child.isHidden()) {
                continue;
            }
            if (child.isDirectory()) {
                dirs.add(LocalFileItem.fromFile(child));
            } else {
                files.add(LocalFileItem.fromFile(child));
            }
        }
        Comparator<LocalFileItem> byName = new Comparator<LocalFileItem>() {
            @Override
            public int compare(LocalFileItem a, LocalFileItem b) {
                // Ignoring case puts "apple" before "Banana", where a plain compareTo would put
                // uppercase first.
                return a.name.compareToIgnoreCase(b.name);
            }
        };
        Collections.sort(dirs, byName);
        Collections.sort(files, byName);
        result.addAll(dirs);
        result.addAll(files);
        return result;
    }
}
