/*
 * Adds one shared static map from string keys to integer indexes.
 */
package app.sync;

import java.util.HashMap;

public class SyncIndex extends CategorySyncHandle {
    public static HashMap<String, Integer> typeIndexMap = new HashMap<String, Integer>();
}
