/*
 * Tracks which files exist in a storage directory with an in-memory set, so lookups can avoid the
 * file system once the set is loaded. init must be called first: it clears the ready flag and the
 * set, creates the directory, then a background thread waits three seconds, lists the directory
 * into the set and sets ready. isCached reads the set under the class lock when ready and checks
 * the disk otherwise.
 */
package app.image4;

import android.content.Context;
import android.os.SystemClock;

import app.thread.ActivityRunner;

import java.io.File;
import java.util.Collections;
import java.util.HashSet;

public class JumpTicketCache {
	public static File dir;

	public static HashSet<File> files;

	public static volatile boolean ready;

	public static void init(Context context) {
		ready = false;
		files = new HashSet<File>();
		dir = new File(ActivityRunner.getStoragePath(context, "jump_tickets", false));
		dir.mkdirs();
		// Collects the existing tickets in the background; until then lookups go to the file system.
		new Thread(new Runnable() {
			@Override
			public void run() {
				SystemClock.sleep(3000);
				File[] array = JumpTicketCache.getDir().listFiles();
				if(array != null) {
					Collections.addAll(JumpTicketCache.getFiles(), array);
				}
				setReady(true);
			}
		}).start();
	}

	/**
	 * The url string is used unchanged as the child file name inside dir.
	 */
	public static File getFile(String url) {
		return new File(dir, url);
	}

	public static boolean isCached(File file) {
		if(ready) {
			synchronized(JumpTicketCache.class) {
				return files.contains(file);
			}
		} else {
			return file.exists();
		}
	}

	public static void addFile(String path) {
		synchronized(JumpTicketCache.class) {
			files.add(new File(dir, path));
		}
	}

	public static boolean setReady(boolean ready) {
		return JumpTicketCache.ready = ready;
	}

	public static File getDir() {
		return dir;
	}

	public static HashSet getFiles() {
		return files;
	}
}
