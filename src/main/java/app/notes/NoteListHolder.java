/*
 * Holds one page of notes: the raw proto records, their list-item conversions, and total and
 * offset counts. setNoteItems stores the raw list and rebuilds items from it.
 */
package app.notes;

import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.proto.VelneliaClient;
import com.qq.qcloud.utils.CollectionUtils;
import filelist.ListItemConverter;

import java.util.ArrayList;
import java.util.List;

public class NoteListHolder {

    public List<ListItems.NoteItem> items;

    public List<VelneliaClient.NoteItem> noteItems;

    public int total;

    public int offset;

    public List<ListItems.NoteItem> getItems() {
        return items;
    }

    public List<VelneliaClient.NoteItem> getNoteItems() {
        return noteItems;
    }

    /**
     * 保存原始记录，并转换为列表使用的 item
     */
    public void setNoteItems(List<VelneliaClient.NoteItem> noteItems) {
        this.noteItems = noteItems;
        // For null or empty input the raw list is still stored, but items keeps its previous
        // value, which may be null.
        if (CollectionUtils.isEmpty(noteItems)) {
            return;
        }

        int count = noteItems.size();
        items = new ArrayList<>(count);
        // Converted in order, so items[i] corresponds to noteItems[i].
        for (int i = 0; i < count; i++) {
            items.add(ListItemConverter.convertProtoNoteItem(noteItems.get(i)));
        }

    }
}
