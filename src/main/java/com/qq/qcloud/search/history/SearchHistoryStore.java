/*
 * Keeps the search history as the path list of a shared PathListStore, behind a lazily created
 * process-wide singleton. addRecord loads the whole list, removes empty entries and entries equal
 * to the new text ignoring case, puts the text first, trims the list to three entries and saves it
 * back.
 */
package com.qq.qcloud.search.history;

import android.content.Context;
import android.text.TextUtils;

import java.util.Iterator;
import java.util.List;

import backup.prefs.PathListStore;

/**
 * The search history, kept in the same store as the search page's (PathListStore): the newest
 * record first, without case-insensitive repeats, at most 3.
 */
public class SearchHistoryStore {

    private static SearchHistoryStore instance;

    private final PathListStore store;

    private SearchHistoryStore(Context context) {
        // The application context keeps the singleton from holding an activity.
        store = PathListStore.getInstance(context.getApplicationContext());
    }

    /**
     * Only the first caller's context is used, and synchronized makes concurrent first calls share
     * one instance.
     */
    public static synchronized SearchHistoryStore getInstance(Context context) {
        if (instance == null) {
            instance = new SearchHistoryStore(context);
        }
        return instance;
    }

    public void addRecord(String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        List<String> records = store.loadPaths();
        Iterator<String> iterator = records.iterator();
        while (iterator.hasNext()) {
            String next = iterator.next();
            // This needs loadPaths to return a modifiable list. For example, given ["Cat", "",
            // "dog"] and the text "cat", both "Cat" and "" are removed and the list becomes
            // ["cat", "dog"].
            if (TextUtils.isEmpty(next) || next.equalsIgnoreCase(text)) {
                iterator.remove();
            }
        }
        records.add(0, text);
        // With four entries after the insert, only the newest three are saved.
        if (records.size() > 3) {
            records = records.subList(0, 3);
        }
        store.savePaths(records);
    }
}
