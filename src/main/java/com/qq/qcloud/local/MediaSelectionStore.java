/*
 * Keeps the paths from the last picker confirmation in memory, and setSelection also records them
 * for each account in the app preferences. A second, separate record holds ids made from path
 * hashes for photos and for videos, which getSavedImages/saveImages and getSavedVideos/saveVideos
 * read and add to. Every preference key starts with the account's user key prefix, so each account
 * keeps its own sets, and this class only ever adds to them.
 */
package com.qq.qcloud.local;

import android.content.Context;

import com.qq.qcloud.VelneliaApplication;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Holds the local media paths the user last confirmed in a picker, and remembers every path ever
 * confirmed (per account) so the pickers can hide media already sent for upload.
 */
public class MediaSelectionStore {
    private static final String KEY_PICKED_PATHS = "picker_picked_paths";
    /**
     * getInstance creates this lazily under the class lock and does not use the context it is
     * given.
     */
    private static MediaSelectionStore instance;

    private final List<String> selection = new ArrayList<String>();

    public static synchronized MediaSelectionStore getInstance(Context context) {
        if (instance == null) {
            instance = new MediaSelectionStore();
        }
        return instance;
    }

    /**
     * Replaces the in-memory selection. Null leaves it empty and skips the preferences. Any list,
     * even an empty one, is also merged into the stored picked set.
     */
    public synchronized void setSelection(List<String> paths) {
        selection.clear();
        if (paths == null) {
            return;
        }
        selection.addAll(paths);
        VelneliaApplication app = VelneliaApplication.getInstance();
        // Copies the stored set before adding, so the set the preferences hand out is not changed
        // in place and a new set is written.
        Set<String> picked = new HashSet<String>(getPickedPaths());
        picked.addAll(paths);
        // commit writes synchronously, so a getPickedPaths call made right after sees the new
        // paths.
        app.getPreferences().edit().putStringSet(app.getUserKeyPrefix() + KEY_PICKED_PATHS, picked).commit();
    }

    public synchronized List<String> getSelection() {
        // Returns a copy, so callers cannot change the held selection or race with setSelection.
        return new ArrayList<String>(selection);
    }

    /** Ids (path hashes) of the photos / videos chosen in the media picker before. */
    public List<String> getSavedImages() {
        return getSavedIds("picker_saved_images");
    }

    public List<String> getSavedVideos() {
        return getSavedIds("picker_saved_videos");
    }

    public void saveImages(List<String> paths) {
        saveIds("picker_saved_images", paths);
    }

    public void saveVideos(List<String> paths) {
        saveIds("picker_saved_videos", paths);
    }

    private List<String> getSavedIds(String key) {
        VelneliaApplication app = VelneliaApplication.getInstance();
        Set<String> ids = app.getPreferences().getStringSet(app.getUserKeyPrefix() + key, null);
        return ids == null ? new ArrayList<String>() : new ArrayList<String>(ids);
    }

    private synchronized void saveIds(String key, List<String> paths) {
        if (paths == null) {
            return;
        }
        VelneliaApplication app = VelneliaApplication.getInstance();
        Set<String> ids = new HashSet<String>(getSavedIds(key));
        for (String path : paths) {
            // Stores the path's hash as text, so a negative hash gives an id such as "-42". Two
            // paths with the same hash share one id.
            ids.add(String.valueOf(path.hashCode()));
        }
        app.getPreferences().edit().putStringSet(app.getUserKeyPrefix() + key, ids).commit();
    }

    public Set<String> getPickedPaths() {
        VelneliaApplication app = VelneliaApplication.getInstance();
        Set<String> picked = app.getPreferences().getStringSet(app.getUserKeyPrefix() + KEY_PICKED_PATHS, null);
        // When a set is stored, this is the set the preferences hold, not a copy.
        return picked == null ? new HashSet<String>() : picked;
    }
}
