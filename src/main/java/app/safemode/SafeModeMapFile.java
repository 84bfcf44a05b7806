/*
 * Keeps a string-keyed map in memory and persists the whole map to one file with Java object
 * serialization. Constructing with a path loads the file at once; put methods only change memory
 * and return this for chaining, so nothing reaches disk until save. Getters convert the stored
 * object through its toString form, so a value put with one type can be read back as another. Load
 * and save failures are logged rather than thrown, and once ensureLoaded has run the map is
 * non-null.
 */
package app.safemode;

import android.text.TextUtils;

import com.tencent.base.util.DataUtils;
import com.tencent.base.util.FileUtils;
import com.tencent.base.util.Maps;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.util.Map;

public class SafeModeMapFile {
    public String path;
    /**
     * Under the path constructor this stays null when no file could be read, until ensureLoaded
     * replaces it with an empty map.
     */
    public Map<String, Object> values;

    public SafeModeMapFile() {
        values = Maps.newHashMap();
    }

    /**
     * values is not created here, so it ends up as either the deserialized map or the empty one
     * ensureLoaded supplies.
     */
    public SafeModeMapFile(String path) {
        this.path = path;
        ensureLoaded();
    }

    public SafeModeMapFile clear() {
        values.clear();
        return this;
    }

    public void save() {
        try {
            writeToFile();
        } catch (Exception e) {
            Logger2.log(16, "SafeModeMapFile", "save file failed , path=" + path, e);
        }
    }

    public boolean getBoolean(String key, boolean defValue) {
        Object value = values.get(key);
        // Boolean.parseBoolean gives true only for the text true in any case, so a stored "yes" or
        // 1 reads as false, not as the default.
        return value != null ? Boolean.parseBoolean(value.toString()) : defValue;
    }

    public int getInt(String key, int defValue) {
        Object value = values.get(key);
        if (value != null) {
            // A stored Long 5 reads as 5, while text that does not parse, such as "abc" or a
            // number beyond int range, leaves the default.
            try {
                defValue = Integer.parseInt(value.toString());
            } catch (NumberFormatException ignored) {
            }
        }
        return defValue;
    }

    public long getLong(String key, long defValue) {
        Object value = values.get(key);
        if (value != null) {
            try {
                defValue = Long.parseLong(value.toString());
            } catch (NumberFormatException ignored) {
            }
        }
        return defValue;
    }

    public String getString(String key, String defValue) {
        Object value = values.get(key);
        if (value != null) {
            defValue = value.toString();
        }
        return defValue;
    }

    public final void ensureLoaded() {
        try {
            readFromFile();
        } catch (Exception e) {
            Logger2.log(16, "SafeModeMapFile", "load file failed , path=" + path, e);
        } finally {
            // The finally block covers every exit: an empty path, a missing or unreadable file, or
            // a read that threw before assigning values.
            if (values == null) {
                values = Maps.newHashMap();
            }
        }
    }

    public boolean isEmpty() {
        return values == null || values.isEmpty();
    }

    /**
     * Both file methods lock this instance, so a load and a save on one object do not interleave;
     * the get and put methods take no lock.
     */
    public final synchronized void readFromFile() throws Exception {
        if (TextUtils.isEmpty(path)) {
            Logger2.log(16, "SafeModeMapFile", "load file failed, path is null , path=" + path, null);
            return;
        }
        File f = new File(path);

        if (!f.exists()) {
            Logger2.log(2, "SafeModeMapFile", "load file failed, file is not exist , path=" + path, null);
            return;
        } else if (!f.canRead()) {
            Logger2.log(2, "SafeModeMapFile", "load file failed, file is not readable , path=" + path, null);
            return;
        }
        ObjectInputStream ois = null;
        boolean corrupted = false;
        // An empty file makes the stream header read throw EOFException rather than
        // StreamCorruptedException, so it propagates, is only logged, and the file stays in place.
        try {
            ois = new ObjectInputStream(new FileInputStream(f));
            // A stored object that is not a Map throws here and is logged by ensureLoaded.
            values = (Map) ois.readObject();
        } catch (StreamCorruptedException e) {
            // unreadable content: start over with an empty map and drop the file
            values = Maps.newHashMap();
            // The persist-type entry marks the replacement map; the corrupt file is deleted only
            // after the stream is closed in finally.
            values.put("persist-type", "bundle");
            corrupted = true;
        } finally {
            DataUtils.closeDataObject(ois);
        }
        if (corrupted) {
            FileUtils.deleteFile(f);
        }
        Logger2.log(4, "SafeModeMapFile", "load file succ , path=" + path, null);
    }

    public SafeModeMapFile putBoolean(String key, boolean value) {
        values.put(key, value);
        return this;
    }

    public SafeModeMapFile putInt(String key, int value) {
        values.put(key, value);
        return this;
    }

    public SafeModeMapFile putLong(String key, long value) {
        values.put(key, value);
        return this;
    }

    public SafeModeMapFile putString(String key, String value) {
        values.put(key, value);
        return this;
    }

    public final synchronized void writeToFile() throws Exception {
        if (path == null) {
            Logger2.log(16, "SafeModeMapFile", "save file failed, path is null , path=" + path, null);
            return;
        }
        File f = new File(path);
        if (!f.exists()) {
            Logger2.log(2, "SafeModeMapFile", "  file is not exist create one , path=" + path, null);
            // A missing file is created first so the writability check below has a file to test.
            f.createNewFile();

        }
        if (!f.canWrite()) {
            Logger2.log(2, "SafeModeMapFile", "save file failed, file is not writeable , path=" + path, null);
            return;
        }
        ObjectOutputStream oos = null;
        try {
            oos = new ObjectOutputStream(new FileOutputStream(f));
            // The whole map replaces the file's previous contents; every stored value must be
            // serializable or writeObject throws, which save logs.
            oos.writeObject(values);
        } finally {
            DataUtils.closeDataObject(oos);
        }
        Logger2.log(4, "SafeModeMapFile", "save file succ , path=" + path, null);

    }


}
