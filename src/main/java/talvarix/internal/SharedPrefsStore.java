/*
 * A PrefsBackend over one named SharedPreferences file, opened lazily in MODE_MULTI_PROCESS. Every
 * read, write, remove, clear and transaction call first checks whether it runs in the main process
 * or the SharkControl link is not ready. In either case it works on the local file; otherwise it
 * forwards the request through RemoteSpBridge with the matching type code. Local writes share one
 * cached Editor and are saved at once unless beginTransaction has set batchMode. In batch mode
 * endTransaction clears the flag and commits the pending edits together.
 */
package talvarix.internal;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import app.provider.ReflectInvoker;

import java.lang.reflect.Method;
import java.util.Map;

public final class SharedPrefsStore implements PrefsBackend {

    /**
     * Name of the preferences file, also sent as sp_name on remote calls.
     */
    public String name;
    public SharedPreferences prefs;
    /**
     * One editor is created on the first local write and reused afterwards, so edits made in batch
     * mode collect here until a commit.
     */
    public android.content.SharedPreferences.Editor editor;
    /**
     * Set by beginTransaction and cleared by endTransaction. It belongs to this instance and
     * affects only the local path.
     */
    public boolean batchMode = false;
    public Context context;

    /**
     * No file is opened here; getPrefs opens it on first use.
     */
    public SharedPrefsStore(Context context, String name) {
        this.name = name;
        this.context = context;
    }

    /**
     * Saves the editor with a call chosen by thread and platform level. Off the main thread it
     * commits synchronously and returns commit's result. On the main thread with build version 9
     * or higher it calls apply by reflection and returns true without waiting for the disk write.
     * Older versions, or a failing reflective call, fall back to commit.
     */
    public static boolean applyOrCommit(android.content.SharedPreferences.Editor editor) {
        // 如果不在主线程中，直接使用commit
        if (Thread.currentThread().getId() != Looper.getMainLooper().getThread().getId()) {
            return editor.commit();
        }

        // 目标版本在9以下，直接用commit
        if (PhoneInfoHelper.getBuildVersion() < 9) {
            return editor.commit();
        }

        // 主线程中，且版本高于8，使用反射apply替代
        try {
            Method method = editor.getClass().getMethod("apply");
            ReflectInvoker.invoke(method, editor);
        } catch (Throwable th1) {
            // 反射调用失败时直接commit
            return editor.commit();
        }

        // Here true only means apply was issued, since apply reports no disk outcome.
        return true;
    }

    @Override
    public final boolean putInt(String key, int value) {
        // The local path covers the main process and any process whose SharkControl is not yet
        // ready, so a non-main process uses the file directly until the link is ready.
        if (AppContext.isMainProcess() || !ServiceLocator.get(SharkControl.class).isReady()) {
            android.content.SharedPreferences.Editor editor = getEditor();
            try {
                editor.putInt(key, value);
                // 批处理情况，不需要立即写入
                if (!batchMode) {
                    // In batch mode the value stays pending in the shared editor and true is
                    // returned without saving.
                    return applyOrCommit(editor);
                }
            } catch (Exception e) {

            }
            // An exception from the editor is swallowed and true is still returned.
            return true;
        } else {
            // Remote writes get no answer back, so true is returned whatever happens remotely.
            RemoteSpBridge.write(name, key, RemoteSpBridge.TYPE_INT, value);
            return true;
        }
    }

    @Override
    public final int getIntOrDefault(String key, int defaultValue) {
        if (AppContext.isMainProcess() || !ServiceLocator.get(SharkControl.class).isReady()) {
            return getPrefs().getInt(key, defaultValue);
        } else {
            // A remote read returns defaultValue when the answer lacks the key or holds a value of
            // another class.
            return RemoteSpBridge.query(name, key, RemoteSpBridge.TYPE_INT, Integer.class,
                    defaultValue);
        }
    }

    @Override
    public final int getInt2(String key) {
        return getIntOrDefault(key, 0);
    }

    @Override
    public final float getFloat2(String key) {
        return getFloatOrDefault(key, 0.0f);
    }

    @Override
    public final long getLong2(String key) {
        return getLongOrDefault(key, 0L);
    }

    @Override
    public final Map<String, ?> getAll2() {
        if (AppContext.isMainProcess() || !ServiceLocator.get(SharkControl.class).isReady()) {
            return getPrefs().getAll();
        } else {
            // The null key makes RemoteSpBridge use its "key" placeholder, under which the whole
            // map comes back. A failed fetch returns null, not an empty map.
            return RemoteSpBridge.query(name, null, RemoteSpBridge.TYPE_ALL, Map.class, null);
        }
    }

    @Override
    public final boolean contains2(String key) {
        if (AppContext.isMainProcess() || !ServiceLocator.get(SharkControl.class).isReady()) {
            return getPrefs().contains(key);
        } else {
            // The remote answer is read as a Boolean stored under the key itself, and is false
            // when absent.
            return RemoteSpBridge.query(name, key, RemoteSpBridge.TYPE_CONTAINS, Boolean.class,
                    false);
        }
    }

    @Override
    public final boolean putLong(String key, long value) {
        if (AppContext.isMainProcess() || !ServiceLocator.get(SharkControl.class).isReady()) {
            android.content.SharedPreferences.Editor editor = getEditor();
            try {
                editor.putLong(key, value);
                // 批处理情况，不需要立即写入
                if (!batchMode) {
                    return applyOrCommit(editor);
                }
            } catch (Exception e) {

            }
            return true;
        } else {
            RemoteSpBridge.write(name, key, RemoteSpBridge.TYPE_LONG, value);
            return true;
        }
    }

    @Override
    public final long getLongOrDefault(String key, long defaultValue) {
        // Local reads go to the lazily opened file; the platform getter throws ClassCastException
        // if the key holds another type.
        if (AppContext.isMainProcess() || !ServiceLocator.get(SharkControl.class).isReady()) {
            return getPrefs().getLong(key, defaultValue);
        } else {
            return RemoteSpBridge.query(name, key, RemoteSpBridge.TYPE_LONG, Long.class,
                    defaultValue);
        }
    }

    @Override
    public final float getFloatOrDefault(String key, float defaultValue) {
        if (AppContext.isMainProcess() || !ServiceLocator.get(SharkControl.class).isReady()) {
            return getPrefs().getFloat(key, defaultValue);
        } else {
            return RemoteSpBridge.query(name, key, RemoteSpBridge.TYPE_FLOAT, Float.class,
                    defaultValue);
        }
    }

    @Override
    public final boolean putFloat(String key, float value) {
        if (AppContext.isMainProcess() || !ServiceLocator.get(SharkControl.class).isReady()) {
            android.content.SharedPreferences.Editor editor = getEditor();
            try {
                editor.putFloat(key, value);
                // 批处理情况，不需要立即写入
                if (!batchMode) {
                    return applyOrCommit(editor);
                }
            } catch (Exception e) {

            }
            return true;
        } else {
            RemoteSpBridge.write(name, key, RemoteSpBridge.TYPE_FLOAT, value);
            return true;
        }
    }

    @Override
    public final boolean putBoolean(String key, boolean value) {
        if (AppContext.isMainProcess() || !ServiceLocator.get(SharkControl.class).isReady()) {
            android.content.SharedPreferences.Editor editor = getEditor();
            try {
                editor.putBoolean(key, value);
                // 批处理情况，不需要立即写入
                if (!batchMode) {
                    return applyOrCommit(editor);
                }
            } catch (Exception e) {

            }
            return true;
        } else {
            RemoteSpBridge.write(name, key, RemoteSpBridge.TYPE_BOOLEAN, value);
            return true;
        }
    }

    @Override
    public final boolean getBoolean2(String key) {
        return getBooleanOrDefault(key, false);
    }

    @Override
    public final boolean getBooleanOrDefault(String key, boolean defaultValue) {
        if (AppContext.isMainProcess() || !ServiceLocator.get(SharkControl.class).isReady()) {
            return getPrefs().getBoolean(key, defaultValue);
        } else {
            return RemoteSpBridge.query(name, key, RemoteSpBridge.TYPE_BOOLEAN, Boolean.class,
                    defaultValue);
        }
    }

    @Override
    public final String getString3(String key) {
        return getStringOrDefault(key, null);
    }

    @Override
    public final String getStringOrDefault(String key, String defaultValue) {
        if (AppContext.isMainProcess() || !ServiceLocator.get(SharkControl.class).isReady()) {
            return getPrefs().getString(key, defaultValue);
        } else {
            return RemoteSpBridge.query(name, key, RemoteSpBridge.TYPE_STRING, String.class,
                    defaultValue);
        }
    }

    @Override
    public final boolean putString(String key, String value) {
        if (AppContext.isMainProcess() || !ServiceLocator.get(SharkControl.class).isReady()) {
            android.content.SharedPreferences.Editor editor = getEditor();
            try {
                editor.putString(key, value);
                // 批处理情况，不需要立即写入
                if (!batchMode) {
                    return applyOrCommit(editor);
                }
            } catch (Exception e) {

            }
            return true;
        } else {
            RemoteSpBridge.write(name, key, RemoteSpBridge.TYPE_STRING, value);
            return true;
        }
    }

    @Override
    public final boolean remove(String key) {
        if (AppContext.isMainProcess() || !ServiceLocator.get(SharkControl.class).isReady()) {
            android.content.SharedPreferences.Editor editor = getEditor();
            try {
                editor.remove(key);
                // 批处理情况，不需要立即写入
                if (!batchMode) {
                    return applyOrCommit(editor);
                }
            } catch (Exception e) {

            }
            return true;
        } else {
            // The key is passed so the remote side removes that entry.
            return (boolean) RemoteSpBridge.query(name, key, RemoteSpBridge.TYPE_REMOVE,
                    Boolean.class,
                    false);
        }
    }

    @Override
    public final void beginTransaction() {
        if (AppContext.isMainProcess() || !ServiceLocator.get(SharkControl.class).isReady()) {
            // Only sets the flag, and later writes stay pending until endTransaction. Calls are
            // not counted, so after two begin calls the first endTransaction still ends the batch.
            batchMode = true;
        } else {
            // The remote transaction is opened with a Void.class query whose result is ignored.
            RemoteSpBridge.query(name, null, RemoteSpBridge.TYPE_BEGIN_TSC, Void.class, null);
        }
    }

    @Override
    public final boolean endTransaction() {
        if (AppContext.isMainProcess() || !ServiceLocator.get(SharkControl.class).isReady()) {
            batchMode = false;
            if (editor != null) {
                // Uses a synchronous commit rather than applyOrCommit, so on the main thread this
                // call blocks for the write. If no editor was ever created, nothing is pending and
                // the method falls through to true.
                return editor.commit();
            }
        } else {
            // The key is null, so the answer is looked up under "key"; a missing answer unboxes
            // the false default.
            return (boolean) RemoteSpBridge.query(name, null, RemoteSpBridge.TYPE_END_TSC,
                    Boolean.class,
                    false);
        }
        return true;
    }

    @Override
    public final void clear() {
        if (AppContext.isMainProcess() || !ServiceLocator.get(SharkControl.class).isReady()) {
            android.content.SharedPreferences.Editor editor = getEditor();
            try {
                editor.clear();
                // 批处理情况，不需要立即写入
                if (!batchMode) {
                    // The save result is dropped because clear returns nothing.
                    applyOrCommit(editor);
                }
            } catch (Exception e) {

            }
        } else {
            RemoteSpBridge.query(name, null, RemoteSpBridge.TYPE_CLEAR, Void.class, null);
        }
    }

    /**
     * Synchronized so that concurrent first calls open the file only once. This is the only place
     * the context is used.
     */
    public synchronized SharedPreferences getPrefs() {
        if (prefs == null) {
            prefs = context.getSharedPreferences(name, Context.MODE_MULTI_PROCESS);
        }
        return prefs;
    }

    /**
     * Created on the first local write and then shared by every local write, clear and
     * endTransaction.
     */
    public android.content.SharedPreferences.Editor getEditor() {
        if (editor == null) {
            editor = getPrefs().edit();
        }
        return editor;
    }
}
