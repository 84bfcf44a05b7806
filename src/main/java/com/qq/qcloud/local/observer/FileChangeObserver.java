/*
 * Keeps one process-wide platform FileObserver on the external storage root, which the first call
 * to start sets up. Each event goes out to every registered listener as a bare onFileChanged call,
 * with no path or event type. Listeners can be added or removed at any time, even while an event
 * is being delivered.
 */
package com.qq.qcloud.local.observer;

import android.content.Context;
import android.os.Environment;
import android.os.FileObserver;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Watches the external storage root for created, deleted, moved and written files and tells its
 * listeners. One instance serves the whole process.
 */
public class FileChangeObserver {
    private static FileChangeObserver instance;

    /**
     * Copy-on-write, so onEvent can iterate on the observer's thread while other threads add or
     * remove listeners.
     */
    private final CopyOnWriteArrayList<FileChangeListener> listeners = new CopyOnWriteArrayList<FileChangeListener>();
    private FileObserver observer;

    private FileChangeObserver() {
    }

    public static synchronized FileChangeObserver getInstance(Context context) {
        if (instance == null) {
            instance = new FileChangeObserver();
        }
        return instance;
    }

    public void addListener(FileChangeListener listener) {
        // Drops nulls and listeners already present, so each listener is told once per event.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(FileChangeListener listener) {
        listeners.remove(listener);
    }

    public synchronized void start() {
        // Only the first call starts watching. The field also keeps the FileObserver referenced
        // while it watches.
        if (observer != null) {
            return;
        }
        String root = Environment.getExternalStorageDirectory().getAbsolutePath();
        observer = new FileObserver(root, FileObserver.CREATE | FileObserver.DELETE
                | FileObserver.MOVED_FROM | FileObserver.MOVED_TO | FileObserver.CLOSE_WRITE) {
            @Override
            public void onEvent(int event, String path) {
                // Runs on the FileObserver's own thread, not the main thread.
                for (FileChangeListener listener : listeners) {
                    listener.onFileChanged();
                }
            }
        };
        observer.startWatching();
    }
}
