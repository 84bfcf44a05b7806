// Stand-in for the cloud disk server's libraries (documents, photos, music, videos, other files, notes): the list of them with what each holds.
package diskserver;

import com.qq.qcloud.proto.VelneliaClient;

import java.util.Arrays;
import java.util.List;

/**
 * The libraries the server sorts an account's files into by extension, and the notes library.
 * Their list (command 26101) gives each library's id, name, extensions, how many items it holds
 * now and the version of its last change; the app keeps a row per library, which also holds the
 * notes' sync version.
 */
final class Libraries {

    private static final Object[][] LIBRARIES = {
            {1, "doc", Arrays.asList("doc", "docx", "xls", "xlsx", "ppt", "pptx", "pdf", "txt", "wps", "et", "dps")},
            {2, "photo", Arrays.asList("jpg", "jpeg", "png", "gif", "bmp", "heic")},
            {3, "audio", Arrays.asList("mp3", "m4a", "aac", "wav", "wma", "flac", "ogg", "ape", "mid")},
            {4, "video", Arrays.asList("mp4", "mov", "avi", "mkv", "3gp", "wmv", "flv", "rmvb", "mpg", "mpeg")},
            {5, "other", Arrays.asList()},
            {7, "note", Arrays.asList()},
    };

    private Libraries() {
    }

    @SuppressWarnings("unchecked")
    static void list(DiskServer.Disk disk, VelneliaClient.LibListNumGetReq q, VelneliaClient.LibListNumGetRsp r) {
        for (Object[] lib : LIBRARIES) {
            int id = (Integer) lib[0];
            List<String> exts = (List<String>) lib[2];
            int count = 0;
            long version = 0;
            if (id == 7) {
                for (DiskServer.Note n : disk.notes.values()) {
                    count += n.item.note_basic_info.deleted.get() == 0 ? 1 : 0;
                }
                version = disk.noteVersion;
            } else {
                for (DiskServer.Node n : disk.nodes.values()) {
                    if (!n.dir && libraryOf(n.name) == id) {
                        count++;
                        version = Math.max(version, n.mtime);
                    }
                }
            }
            VelneliaClient.LibViewItem item = new VelneliaClient.LibViewItem();
            item.lib_id.set(id);
            item.lib_name.set((String) lib[1]);
            item.total_count.set(count);
            item.diff_version.set(version);
            if (q.ext_name_flag.get() == 1) {
                for (String ext : exts) {
                    item.ext_name.add(ext);
                }
            }
            r.LibViewItem_items.add(item);
        }
        r.setHasFlag(true);
    }

    /** The library a file of this name falls in: by its extension, else other files (5). */
    @SuppressWarnings("unchecked")
    static int libraryOf(String name) {
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        for (Object[] lib : LIBRARIES) {
            if (((List<String>) lib[2]).contains(ext)) {
                return (Integer) lib[0];
            }
        }
        return 5;
    }
}
