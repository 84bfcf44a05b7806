package counter;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Per-directory figures kept in memory while the directories are synced: the latest auth level
 * pulled for each directory key.
 */
public final class FileCounter {

    private static final FileCounter instance = new FileCounter();

    private final Map<String, Integer> dirFlags = new ConcurrentHashMap<>();

    private FileCounter() {
    }

    public static FileCounter getInstance() {
        return instance;
    }

    public void updateDirFlag(String dirKey, int authLevel) {
        if (dirKey == null) {
            return;
        }
        dirFlags.put(dirKey, authLevel);
    }
}
