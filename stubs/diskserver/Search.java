// Stand-in for the cloud disk's keyword search: finds an account's folders, files and notes by name.
package diskserver;

import com.qq.qcloud.proto.VelneliaClient;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Answers the batched keyword search (command 247253) and the count by keyword (247252) on the
 * account's own tree. Each asked kind gets one result list: kind 0 holds the folders and files
 * whose names hold the keyword (any case), newest first; kind 10 the notes whose titles hold it.
 * Only the disk (location 0) is held here, and nothing is known of pictures' texts, tags, faces
 * or albums, so those lists are empty.
 */
final class Search {
    /** Item kinds, as the app reads a result item's type. */
    private static final int FILE = 1;
    private static final int DIR = 2;
    private static final int NOTE = 3;

    private Search() {
    }

    static void byKeyword(DiskServer.Disk disk, VelneliaClient.FileSearchbyKeyWordBatchMsgReq q,
                          VelneliaClient.FileSearchbyKeyWordBatchMsgRsp r) {
        String key = q.key_word.get().toLowerCase(Locale.ROOT);
        for (VelneliaClient.FileSearchReqType asked : q.file_search_req_type.get()) {
            VelneliaClient.FileSearchResultList list = new VelneliaClient.FileSearchResultList();
            list.type.set(asked.type.get());
            if (!key.isEmpty() && asked.location.get() == 0 && asked.type.get() == 0) {
                List<DiskServer.Node> found = new ArrayList<>();
                for (DiskServer.Node n : disk.nodes.values()) {
                    if (n != disk.root && n != disk.main && n.name.toLowerCase(Locale.ROOT).contains(key)) {
                        found.add(n);
                    }
                }
                found.sort((a, b) -> Long.compare(b.mtime, a.mtime));
                for (DiskServer.Node n : found) {
                    VelneliaClient.FileSearchResultItem item = new VelneliaClient.FileSearchResultItem();
                    item.type.set(n.dir ? DIR : FILE);
                    if (n.dir) {
                        item.dir_item.set(DiskServer.dirItem(n));
                    } else {
                        item.file_item.set(DiskServer.fileItem(n));
                    }
                    list.search_result_list.add(item);
                }
            } else if (!key.isEmpty() && asked.location.get() == 0 && asked.type.get() == 10) {
                for (DiskServer.Note note : disk.notes.values()) {
                    VelneliaClient.ItemBasicInfo basic = note.item.note_basic_info;
                    if (basic.deleted.get() == 0 && basic.note_title.get().toLowerCase(Locale.ROOT).contains(key)) {
                        VelneliaClient.FileSearchResultItem item = new VelneliaClient.FileSearchResultItem();
                        item.type.set(NOTE);
                        item.note_item.set(note.item);
                        list.search_result_list.add(item);
                    }
                }
            }
            list.total_number.set(list.search_result_list.size());
            list.finish_flag.set(1);
            list.setHasFlag(true);
            r.search_result_list_list.add(list);
        }
        r.setHasFlag(true);
    }

    /**
     * Answers the count by keyword (command 247252): how many items the batched search finds for
     * the one kind and location asked, as the text of the number, the body the app reads.
     */
    static String count(DiskServer.Disk disk, VelneliaClient.FileCountbyKeyWordMsgReq q) {
        VelneliaClient.FileSearchbyKeyWordBatchMsgReq batch = new VelneliaClient.FileSearchbyKeyWordBatchMsgReq();
        batch.key_word.set(q.key_word.get());
        VelneliaClient.FileSearchReqType asked = new VelneliaClient.FileSearchReqType();
        asked.type.set(q.type.get());
        asked.location.set(q.location.get());
        batch.file_search_req_type.add(asked);
        VelneliaClient.FileSearchbyKeyWordBatchMsgRsp found = new VelneliaClient.FileSearchbyKeyWordBatchMsgRsp();
        byKeyword(disk, batch, found);
        return String.valueOf(found.search_result_list_list.get(0).total_number.get());
    }
}
