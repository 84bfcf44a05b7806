package corona.graffito.util;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * A size-bounded cache of files in one directory, evicting the least recently used entries. Each
 * entry has a fixed number of values, each a file named {@code <name>.<index>}; the entry name is
 * the key itself when it is a plain file name, or the MD5 of the key otherwise. The order of use
 * is kept in the files' modification times, so the cache survives restarts without a journal.
 * Values are written into temp files through an {@link Editor} and made visible by
 * {@link Editor#commit()}.
 */
public final class DiskLruCache implements Closeable {

    private static final Pattern PLAIN_KEY = Pattern.compile("[a-z0-9_-]{1,64}");
    private static final String TEMP_SUFFIX = ".tmp";
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    /**
     * Told of each entry the cache removes to keep within its size.
     */
    public interface OnRemoveListener {
        void onRemoveEntry(String key);
    }

    private final File directory;
    private final int appVersion;
    private final int valueCount;
    private long maxSize;
    private long size;
    private boolean closed;
    private OnRemoveListener removeListener;

    /** Entries in order of use, the least recently used first. */
    private final LinkedHashMap<String, Entry> entries = new LinkedHashMap<String, Entry>(0, 0.75f, true);

    private final class Entry {
        final String name;
        final long[] lengths;
        boolean readable;
        Editor currentEditor;

        Entry(String name) {
            this.name = name;
            this.lengths = new long[valueCount];
        }

        File getCleanFile(int i) {
            return new File(directory, name + "." + i);
        }

        File getDirtyFile(int i) {
            return new File(directory, name + "." + i + TEMP_SUFFIX);
        }

        long total() {
            long sum = 0;
            for (long l : lengths) {
                sum += l;
            }
            return sum;
        }
    }

    private DiskLruCache(File directory, int appVersion, int valueCount, long maxSize) {
        this.directory = directory;
        this.appVersion = appVersion;
        this.valueCount = valueCount;
        this.maxSize = maxSize;
    }

    /**
     * Open the cache in the directory, creating it if needed, and read back the entries stored
     * there.
     */
    public static DiskLruCache open(File directory, int appVersion, int valueCount, long maxSize) throws IOException {
        if (maxSize <= 0) {
            throw new IllegalArgumentException("maxSize <= 0");
        }
        if (valueCount <= 0) {
            throw new IllegalArgumentException("valueCount <= 0");
        }
        if (!directory.isDirectory() && !directory.mkdirs()) {
            throw new IOException("Cannot create cache directory: " + directory);
        }
        DiskLruCache cache = new DiskLruCache(directory, appVersion, valueCount, maxSize);
        cache.readEntries();
        cache.trimToSize(maxSize);
        return cache;
    }

    private void readEntries() {
        File[] files = directory.listFiles();
        if (files == null) {
            return;
        }
        final Map<String, Long> lastUse = new LinkedHashMap<String, Long>();
        for (File file : files) {
            String fileName = file.getName();
            if (fileName.endsWith(TEMP_SUFFIX)) {
                // An edit that never ended.
                file.delete();
                continue;
            }
            int dot = fileName.lastIndexOf('.');
            if (dot <= 0) {
                continue;
            }
            int index;
            try {
                index = Integer.parseInt(fileName.substring(dot + 1));
            } catch (NumberFormatException e) {
                continue;
            }
            if (index < 0 || index >= valueCount) {
                continue;
            }
            String name = fileName.substring(0, dot);
            Long used = lastUse.get(name);
            lastUse.put(name, Math.max(used == null ? 0L : used, file.lastModified()));
        }
        List<String> names = new ArrayList<String>(lastUse.keySet());
        Collections.sort(names, new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                return Long.compare(lastUse.get(a), lastUse.get(b));
            }
        });
        for (String name : names) {
            Entry entry = new Entry(name);
            boolean complete = true;
            for (int i = 0; i < valueCount; i++) {
                File clean = entry.getCleanFile(i);
                if (!clean.isFile()) {
                    complete = false;
                    break;
                }
                entry.lengths[i] = clean.length();
            }
            if (complete) {
                entry.readable = true;
                entries.put(name, entry);
                size += entry.total();
            } else {
                for (int i = 0; i < valueCount; i++) {
                    entry.getCleanFile(i).delete();
                }
            }
        }
    }

    private static String nameOf(String key) {
        if (PLAIN_KEY.matcher(key).matches()) {
            return key;
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes(UTF_8));
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private void checkNotClosed() {
        if (closed) {
            throw new IllegalStateException("cache is closed");
        }
    }

    public synchronized void setRemoveListener(OnRemoveListener listener) {
        this.removeListener = listener;
    }

    /**
     * @return A snapshot of the entry, or null if it is absent or not yet written (a null key has
     * no entry)
     */
    public synchronized Snapshot get(String key) throws IOException {
        checkNotClosed();
        if (key == null) {
            return null;
        }
        Entry entry = entries.get(nameOf(key));
        if (entry == null || !entry.readable) {
            return null;
        }
        File[] files = new File[valueCount];
        long now = System.currentTimeMillis();
        for (int i = 0; i < valueCount; i++) {
            files[i] = entry.getCleanFile(i);
            if (!files[i].isFile()) {
                // Removed from outside the cache.
                removeEntry(entry, false);
                return null;
            }
            files[i].setLastModified(now);
        }
        return new Snapshot(key, files, entry.lengths.clone());
    }

    /**
     * @return An editor of the entry, or null if another edit of it is in progress or the key is
     * null
     */
    public synchronized Editor edit(String key) throws IOException {
        checkNotClosed();
        if (key == null) {
            return null;
        }
        String name = nameOf(key);
        Entry entry = entries.get(name);
        if (entry == null) {
            entry = new Entry(name);
            entries.put(name, entry);
        } else if (entry.currentEditor != null) {
            return null;
        }
        Editor editor = new Editor(entry);
        entry.currentEditor = editor;
        return editor;
    }

    private synchronized void completeEdit(Editor editor, boolean success) {
        Entry entry = editor.entry;
        if (entry.currentEditor != editor) {
            return;
        }
        if (success) {
            for (int i = 0; i < valueCount; i++) {
                if (!entry.getDirtyFile(i).isFile()) {
                    success = false;
                    break;
                }
            }
        }
        for (int i = 0; i < valueCount; i++) {
            File dirty = entry.getDirtyFile(i);
            if (success) {
                File clean = entry.getCleanFile(i);
                clean.delete();
                if (!dirty.renameTo(clean)) {
                    success = false;
                    dirty.delete();
                    continue;
                }
                long oldLength = entry.lengths[i];
                long newLength = clean.length();
                entry.lengths[i] = newLength;
                size = size - oldLength + newLength;
            } else {
                dirty.delete();
            }
        }
        entry.currentEditor = null;
        if (success) {
            entry.readable = true;
        } else if (!entry.readable) {
            entries.remove(entry.name);
        }
        if (!closed) {
            trimToSize(maxSize);
        }
    }

    /**
     * Remove the entry of the key.
     *
     * @return True if an entry was removed
     */
    public synchronized boolean remove(String key) {
        checkNotClosed();
        Entry entry = entries.get(nameOf(key));
        if (entry == null || entry.currentEditor != null) {
            return false;
        }
        removeEntry(entry, false);
        return true;
    }

    private void removeEntry(Entry entry, boolean evicted) {
        for (int i = 0; i < valueCount; i++) {
            entry.getCleanFile(i).delete();
        }
        size -= entry.total();
        entries.remove(entry.name);
        if (evicted && removeListener != null) {
            removeListener.onRemoveEntry(entry.name);
        }
    }

    /**
     * Remove the least recently used entries until the cache holds at most the given bytes.
     */
    public synchronized void trimToSize(long limit) {
        Iterator<Map.Entry<String, Entry>> it = new ArrayList<Map.Entry<String, Entry>>(entries.entrySet()).iterator();
        while (size > limit && it.hasNext()) {
            Entry entry = it.next().getValue();
            if (entry.currentEditor == null && entry.readable) {
                removeEntry(entry, true);
            }
        }
    }

    /**
     * @return Bytes the cache holds
     */
    public synchronized long size() {
        return size;
    }

    public synchronized long getMaxSize() {
        return maxSize;
    }

    public synchronized void setMaxSize(long maxSize) {
        this.maxSize = maxSize;
        trimToSize(maxSize);
    }

    public File getDirectory() {
        return directory;
    }

    public synchronized boolean isClosed() {
        return closed;
    }

    /**
     * Close the cache; edits in progress are aborted.
     */
    @Override
    public synchronized void close() {
        if (closed) {
            return;
        }
        for (Entry entry : new ArrayList<Entry>(entries.values())) {
            if (entry.currentEditor != null) {
                entry.currentEditor.abortUnlessCommitted();
            }
        }
        closed = true;
    }

    /**
     * Close the cache and delete all of its files.
     */
    public void delete() throws IOException {
        close();
        File[] files = directory.listFiles();
        if (files != null) {
            for (File file : files) {
                if (!file.delete() && file.exists()) {
                    throw new IOException("Cannot delete cache file: " + file);
                }
            }
        }
        synchronized (this) {
            entries.clear();
            size = 0;
        }
    }

    /**
     * The files of an entry at the time it was read.
     */
    public final class Snapshot {
        private final String key;
        private final File[] files;
        private final long[] lengths;

        private Snapshot(String key, File[] files, long[] lengths) {
            this.key = key;
            this.files = files;
            this.lengths = lengths;
        }

        public String getKey() {
            return key;
        }

        public File getFile(int index) {
            return files[index];
        }

        public long getLength(int index) {
            return lengths[index];
        }
    }

    /**
     * Writes the values of an entry: each value goes into the file given by
     * {@link #getFile(int)}, and {@link #commit()} publishes them all.
     */
    public final class Editor {
        private final Entry entry;
        private boolean committed;

        private Editor(Entry entry) {
            this.entry = entry;
        }

        /**
         * @return The file to write the value into
         */
        public File getFile(int index) {
            return entry.getDirtyFile(index);
        }

        public void commit() throws IOException {
            completeEdit(this, true);
            committed = true;
            if (!entry.readable) {
                throw new IOException("Cache entry was not written: " + entry.name);
            }
        }

        public void abort() {
            completeEdit(this, false);
        }

        /**
         * Abort the edit if it was not committed; call it in a finally block.
         */
        public void abortUnlessCommitted() {
            if (!committed) {
                abort();
            }
        }
    }
}
