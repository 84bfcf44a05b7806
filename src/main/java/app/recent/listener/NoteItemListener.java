/*
 * Callback that receives a single changed note item with an int type code.
 */
package app.recent.listener;

import com.qq.qcloud.adapter.ListItems.NoteItem;

public interface NoteItemListener {
    public void onNoteItemChanged(NoteItem noteItem, int type);
}
