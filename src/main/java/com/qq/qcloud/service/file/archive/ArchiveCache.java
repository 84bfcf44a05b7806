package com.qq.qcloud.service.file.archive;

import android.content.Context;
import android.content.SharedPreferences;

import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.meta.datasource.MetaItemQuery;
import com.qq.qcloud.model.CloudFileItem;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * The local side of the archive viewer: the archive file fetched for a cloud file (its folder tree
 * is read from it), and the entries taken out of it, each under its entry key (a positive number
 * made from the archive's id and the entry's path; the list shows it negated as the item id).
 */
public class ArchiveCache {
    /** The path of an archive's top folder. */
    public static final String ARCHIVE_ROOT = "/";

    private static final String PREFS_NAME = "archive_cache";
    /** Entry key -> the archive's id and the entry's path in it, for the entries listed so far. */
    private static final Map<Long, Object[]> entries = new ConcurrentHashMap<Long, Object[]>();

    private final SharedPreferences prefs;

    public ArchiveCache(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** The local copy of the archive: one fetched earlier, or the file's own local copy; null when there is none. */
    public String getArchivePath(long sourceId) {
        String path = prefs.getString("archive_" + sourceId, null);
        if (path != null && new File(path).isFile()) {
            return path;
        }
        ListItems.CommonItem item = MetaItemQuery.getItemById(sourceId);
        path = item == null ? null : item.getLocalPath();
        return path != null && new File(path).isFile() ? path : null;
    }

    public void saveArchivePath(long sourceId, String path) {
        prefs.edit().putString("archive_" + sourceId, path).apply();
    }

    /** Whether the folder can be listed here: the archive has been fetched. */
    public boolean isCacheValid(long sourceId, String path) {
        return getArchivePath(sourceId) != null;
    }

    /** The folders (type 7, first) and files right under the path in the archive, by name. */
    public List<CloudFileItem> listEntries(long sourceId, String path) {
        List<CloudFileItem> result = new ArrayList<CloudFileItem>();
        String archive = getArchivePath(sourceId);
        if (archive == null) {
            return result;
        }
        String prefix = path == null || ARCHIVE_ROOT.equals(path) ? "" : path.substring(1) + "/";
        Map<String, CloudFileItem> children = new LinkedHashMap<String, CloudFileItem>();
        ZipFile zip = null;
        try {
            zip = openZip(archive);
            Enumeration<? extends ZipEntry> all = zip.entries();
            while (all.hasMoreElements()) {
                ZipEntry entry = all.nextElement();
                String name = entry.getName();
                if (!name.startsWith(prefix) || name.length() == prefix.length()) {
                    continue;
                }
                String rest = name.substring(prefix.length());
                int slash = rest.indexOf('/');
                boolean dir = slash >= 0;
                String childName = dir ? rest.substring(0, slash) : rest;
                if (childName.length() == 0 || children.containsKey(childName)) {
                    continue;
                }
                String entryPath = prefix + childName;
                long key = entryKey(sourceId, entryPath);
                entries.put(key, new Object[] {sourceId, entryPath});
                CloudFileItem item = new CloudFileItem();
                item.id = -key;
                item.name = childName;
                item.fileName = childName;
                item.fileId = entryPath;
                item.key = entryPath;
                item.type = dir ? 7 : 0;
                item.fileType = item.type;
                children.put(childName, item);
            }
        } catch (IOException e) {
            return result;
        } finally {
            if (zip != null) {
                try {
                    zip.close();
                } catch (IOException ignored) {
                }
            }
        }
        result.addAll(children.values());
        Collections.sort(result, new Comparator<CloudFileItem>() {
            @Override
            public int compare(CloudFileItem a, CloudFileItem b) {
                if ((a.type == 7) != (b.type == 7)) {
                    return a.type == 7 ? -1 : 1;
                }
                return a.name.compareToIgnoreCase(b.name);
            }
        });
        return result;
    }

    /** The archive and the path of the listed entry with this key: {archive file, entry path}, or null. */
    public String[] findEntry(long key) {
        Object[] entry = entries.get(key);
        if (entry == null) {
            return null;
        }
        String archive = getArchivePath((Long) entry[0]);
        return archive == null ? null : new String[] {archive, (String) entry[1]};
    }

    /** The file the entry was taken out to, when that went well; null otherwise. */
    public String getCachedFilePath(long key) {
        return prefs.getBoolean("done_" + key, false) ? prefs.getString("file_" + key, null) : null;
    }

    /** The file the entry was last taken out to, whether or not that went well. */
    public String getDownloadPath(long key) {
        return prefs.getString("file_" + key, null);
    }

    public void saveDownloadResult(long key, String path, boolean succ) {
        prefs.edit().putString("file_" + key, path).putBoolean("done_" + key, succ).apply();
    }

    /** The md5 the cloud keeps for the archive file, or null. */
    public static String getFileMd5(long sourceId) {
        ListItems.CommonItem item = MetaItemQuery.getItemById(sourceId);
        return item instanceof ListItems.FileItem ? ((ListItems.FileItem) item).getMd5() : null;
    }

    /** Opens the archive; names not in UTF-8 are read as GBK. */
    public static ZipFile openZip(String archive) throws IOException {
        ZipFile zip = null;
        try {
            zip = new ZipFile(new File(archive));
            Enumeration<? extends ZipEntry> all = zip.entries();
            while (all.hasMoreElements()) {
                all.nextElement();
            }
            return zip;
        } catch (java.util.zip.ZipException | IllegalArgumentException e) {
            // Names that are not UTF-8 fail as the file opens (ZipException) or as they are read.
            if (zip != null) {
                zip.close();
            }
            return new ZipFile(new File(archive), Charset.forName("GBK"));
        }
    }

    static long entryKey(long sourceId, String entryPath) {
        return ((sourceId + ":" + entryPath).hashCode() & 0x7fffffffL) + 1;
    }
}
