/*
 * Watches a set of directories for files that are created, modified or moved in, keeping one
 * started PathFileObserver per path string. Each observer joins its directory with the event's
 * file name, applies the shared FileFilter, and forwards the path with the manager's tag to the
 * FileChangeListener. setFilter pushes a new filter to existing observers, and removeAll stops
 * them all and empties the map.
 */
package backup.condition;

import android.os.FileObserver;

import androidx.annotation.Nullable;

import com.qq.qcloud.utils.CollectionUtils;

import java.io.File;
import java.io.FileFilter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 用于监听备份目录的变化
 */

public class FileWatchManager {

	public FileFilter filter;
	public Map<String, PathFileObserver> observers;
	public FileChangeListener listener;
    /**
     * Passed unchanged to every listener call as realPathType.
     */
    public int tag;

	public FileWatchManager(int tag, List<String> watchPathList, FileFilter filter, FileChangeListener listener) {
		this.listener = listener;
		this.tag = tag;
		this.filter = filter;
		if (CollectionUtils.isNotEmpty(watchPathList)) {
			observers = new HashMap<String, PathFileObserver>(watchPathList.size());
			for (String path : watchPathList) {
				addPath(path);
			}
		} else {
			observers = new HashMap<String, PathFileObserver>();
		}
	}

	public synchronized void addPath(String path) {
		// A duplicate path is ignored and the first observer stays in place.
		if (!observers.containsKey(path)) {
			observers.put(path, createObserver(path, listener, true));
		}
	}

	public synchronized void setFilter(FileFilter filter) {
		this.filter = filter;

		for (Map.Entry<String, PathFileObserver> entry : observers.entrySet()) {
			entry.getValue().setFilter(this.filter);
		}
	}

	public final PathFileObserver createObserver(String path, FileChangeListener listener, boolean start) {
		// Each observer captures the manager's filter as it is at creation; later changes arrive
		// only through setFilter.
		PathFileObserver observer = new PathFileObserver(tag, filter, path, listener);
		if (start) {
			observer.startWatching();
		}
		return observer;
	}

	public synchronized void removeAll() {
		for (Map.Entry<String, PathFileObserver> entry : observers.entrySet()) {
			entry.getValue().stopWatching();
		}
		// Cleared after stopping, so addPath can later create fresh observers for the same paths.
		observers.clear();
	}

    public static class PathFileObserver extends FileObserver {

        public String path;
        public FileFilter filter;
        public FileChangeListener listener;
        /**
         * Makes startWatching and stopWatching idempotent.
         */
        public volatile boolean watching;
        public int tag;

        public PathFileObserver(int tag, FileFilter filter, String path, FileChangeListener listener) {
            // set up a file observer to watch this directory
            super(path, MODIFY | MOVED_TO | CREATE);
            this.path = path;
            this.filter = filter;
            this.listener = listener;
            this.tag = tag;
        }

        public void setFilter(FileFilter filter) {
            this.filter = filter;
        }

        /**
         * A null filter accepts everything; paths containing "test_writable" and files that no
         * longer exist also pass unfiltered.
         */
        public final boolean passesFilter(String path) {
            if (filter != null) {
                File file = new File(path);
                if (!path.contains("test_writable") && file.exists()) {
                    return filter.accept(file);
                }
            }
            return true;
        }

        @Override
        public void onEvent(int event, @Nullable String s) {
            // The mask keeps the event-type bits and drops higher flag bits, so the constants in
            // the switch match.
            event &= 0xFFF;
            // E.g. directory "/d" and name "a.txt" give "/d/a.txt".
            String path = this.path + File.separator + s;
            // Other event types fall through and are ignored.
            switch (event) {
            case FileObserver.MOVED_TO:
                if (listener != null && passesFilter(path)) {
                    listener.onFileMovedIn(path, tag);
                }
                break;
            case FileObserver.CREATE:
                if (listener != null && passesFilter(path)) {
                    listener.onFileCreated(path, tag);
                }
                break;
            case FileObserver.MODIFY:
                if (listener != null && passesFilter(path)) {
                    listener.onFileModified(path, tag);
                }
                break;
            }
        }

        @Override
        public synchronized void startWatching() {
            if (watching) {
                return;
            }

            watching = true;

            super.startWatching();
        }

        @Override
        public synchronized void stopWatching() {
            if (!watching) {
                return;
            }

            watching = false;

            super.stopWatching();
        }
    }
}
