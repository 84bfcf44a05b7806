/*
 * Maps a recycle-bin listing reply into a NoteListHolder with offset, total count and note items;
 * a null reply gives null.
 */
package note.recycle;

import app.note2.Converter;
import app.notes.NoteListHolder;
import com.qq.qcloud.proto.VelneliaClient;

public class RecycleListResultConverter implements Converter<NoteListHolder, VelneliaClient.NoteRecycleGetMsgRsp> {

    @Override
    public NoteListHolder convert(VelneliaClient.NoteRecycleGetMsgRsp rsp) {

        if (null == rsp) {
            return null;
        }

        NoteListHolder result = new NoteListHolder();
        result.offset = rsp.finish_flag.b();
        result.total = rsp.total_count.b();
        result.setNoteItems(rsp.note_item_list.e());

        return result;
    }
}
