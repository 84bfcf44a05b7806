/*
 * Pairs a list of names with note entries, each holding a name, an index and its proto NoteItem.
 */
package app.notes;

import com.qq.qcloud.proto.VelneliaClient;

import java.util.List;

public class NoteListResult {

    public static class NoteEntry {
        public String name;
        public int index;
        public VelneliaClient.NoteItem item;
    }

    public List<String> names;
    public List<NoteEntry> items;
}
