package teamdir;

import app.cache.BasicMetaQuery;
import app.model.NotePathBuilder;

/**
 * State of the directories of the current (team) database.
 */
public class TeamDirState {
    /**
     * The root directory record of the current account's database, or null when no root is set up
     * yet.
     */
    public static NotePathBuilder getCurrentRoot() {
        return BasicMetaQuery.listAllRecords();
    }
}
