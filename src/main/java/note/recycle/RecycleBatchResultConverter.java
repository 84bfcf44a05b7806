/*
 * Turns the per-note replies of a recycle-bin batch operation into a NoteListResult. Each reply
 * becomes one entry holding its return code, message and note item. The note ids of entries whose
 * code is 0 are collected in names.
 */
package note.recycle;

import app.note2.Converter;
import app.notes.NoteListResult;
import com.qq.qcloud.proto.VelneliaClient;
import com.qq.qcloud.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class RecycleBatchResultConverter implements Converter<NoteListResult, List<VelneliaClient.NoteRecycleBatchOperRspItem>> {
    @Override
    public NoteListResult convert(List<VelneliaClient.NoteRecycleBatchOperRspItem> items) {
        // Null or empty input yields null, not an empty result.
        if (CollectionUtils.isEmpty(items)) {
            return null;
        }

        NoteListResult result = new NoteListResult();
        final int size = items.size();
        result.items = new ArrayList<NoteListResult.NoteEntry>(size);
        result.names = new ArrayList<String>();
        for (int i = 0; i < size; i++) {
            VelneliaClient.NoteRecycleBatchOperRspItem item = items.get(i);
            NoteListResult.NoteEntry entry = new NoteListResult.NoteEntry();
            entry.index = item.retcode.b();
            entry.name = item.retmsg.b();
            entry.item = item.item;
            result.items.add(entry);

            // A note id is read only for entries with code 0, so failed entries are never
            // dereferenced for note info.
            if (0 == entry.index) {
                result.names.add(entry.item.note_basic_info.note_id.b());
            }
        }
        return result;
    }
}
