// Stand-in for the cloud disk's library commands (photo timeline, category lists, notes' version, changed folders): answers them from DiskServer's tree.
package diskserver;

import androidx.exifinterface.media.ExifInterface;

import com.qq.qcloud.proto.VelneliaClient;

import java.io.ByteArrayInputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * The libraries are the account's files by kind: documents (1), photos (2), music (3) and videos
 * (4), told by the file's extension. A library's list is what changed since the version that the
 * app holds (a time in milliseconds): files added or changed, and files deleted since, marked
 * deleted. A photo's taken time, size and place are read from its bytes (EXIF).
 */
final class Library {
    static final int PHOTO = 2;
    static final int VIDEO = 4;
    /** The notes' library, whose row on the phone keeps the notes' sync version. */
    static final int NOTE = 7;
    private static final String[] NAMES = {"", "doc", "photo", "music", "video"};
    private static final List<List<String>> EXTS = Arrays.asList(List.of(),
            List.of("doc", "docx", "xls", "xlsx", "ppt", "pptx", "pdf", "txt", "wps", "et", "dps", "pages", "numbers", "key"),
            List.of("jpg", "jpeg", "png", "bmp", "gif", "heic"),
            List.of("mp3", "m4a", "aac", "wma", "wav", "flac", "ape", "ogg", "mid", "midi"),
            List.of("mp4", "mov", "3gp", "mkv", "avi", "wmv", "mpg", "mpeg", "rm", "rmvb", "flv", "webm", "asf"));

    private Library() {
    }

    /** The library of a file name, or 0 when it is in none. */
    static int libOf(String name) {
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        for (int lib = 1; lib < EXTS.size(); lib++) {
            if (name.contains(".") && EXTS.get(lib).contains(ext)) {
                return lib;
            }
        }
        return 0;
    }

    /** The files of the library in the tree whose bytes are in (lib 0: photos and videos). */
    static List<DiskServer.Node> files(DiskServer.Node dir, int lib, List<DiskServer.Node> out) {
        for (DiskServer.Node c : dir.children) {
            if (c.dir) {
                files(c, lib, out);
            } else if (c.data != null && (lib == 0 ? libOf(c.name) == PHOTO || libOf(c.name) == VIDEO : libOf(c.name) == lib)) {
                out.add(c);
            }
        }
        return out;
    }

    /** 26101: each library with its count and, when asked, its extensions; then the notes with their version. */
    static void libs(DiskServer.Disk disk, VelneliaClient.LibListNumGetReq q, VelneliaClient.LibListNumGetRsp r) {
        for (int lib = 1; lib < NAMES.length; lib++) {
            VelneliaClient.LibViewItem item = new VelneliaClient.LibViewItem();
            item.lib_id.set(lib);
            item.lib_name.set(NAMES[lib]);
            item.total_count.set(files(disk.root, lib, new ArrayList<>()).size());
            item.diff_version.set(System.currentTimeMillis() - 1);
            if (q.ext_name_flag.get() == 1) {
                item.ext_name.addAll(EXTS.get(lib));
            }
            r.LibViewItem_items.add(item);
        }
        VelneliaClient.LibViewItem notes = new VelneliaClient.LibViewItem();
        notes.lib_id.set(NOTE);
        notes.lib_name.set("note");
        for (DiskServer.Note n : disk.notes.values()) {
            notes.total_count.set(notes.total_count.get() + (n.item.note_basic_info.deleted.get() == 0 ? 1 : 0));
        }
        notes.diff_version.set(disk.noteVersion);
        r.LibViewItem_items.add(notes);
        r.setHasFlag(true);
    }

    /**
     * 26113: what changed in the library since the app's version, oldest change first, at most
     * count (whole milliseconds); with no version, every file of the library.
     */
    static void changes(DiskServer.Disk disk, VelneliaClient.LibInfoListGetMsgReq q, VelneliaClient.LibInfoListGetMsgRsp r) {
        long since = q.local_version.get().isEmpty() ? -1 : Long.parseLong(q.local_version.get());
        Map<DiskServer.Node, Long> changed = new HashMap<>();
        for (DiskServer.Node n : files(disk.root, q.lib_id.get(), new ArrayList<>())) {
            changed.put(n, Math.max(n.ctime, n.mtime));
        }
        Set<DiskServer.Node> deleted = new HashSet<>();
        for (DiskServer.Node n : since < 0 ? List.<DiskServer.Node>of() : disk.recycled) {
            for (DiskServer.Node f : n.dir ? files(n, q.lib_id.get(), new ArrayList<>())
                    : libOf(n.name) == q.lib_id.get() ? List.of(n) : List.<DiskServer.Node>of()) {
                changed.put(f, n.dtime);
                deleted.add(f);
            }
        }
        changed.values().removeIf(time -> time <= since);
        List<DiskServer.Node> list = new ArrayList<>(changed.keySet());
        list.sort((a, b) -> Long.compare(changed.get(a), changed.get(b)));
        int count = q.count.get() > 0 ? Math.min(q.count.get(), list.size()) : list.size();
        while (count > 0 && count < list.size() && changed.get(list.get(count)).equals(changed.get(list.get(count - 1)))) {
            count++;
        }
        for (DiskServer.Node n : list.subList(0, count)) {
            VelneliaClient.FileItem item = DiskServer.fileItem(n);
            item.file_status.set(deleted.contains(n) ? 1 : 0);
            item.lib_id.set(q.lib_id.get());
            if (!deleted.contains(n)) {
                describe(n, item.ext_info);
            }
            r.FileItem_items.add(item);
        }
        boolean finished = count == list.size();
        r.server_version.set(Long.toString(finished ? System.currentTimeMillis() - 1 : changed.get(list.get(count - 1))));
        r.finish_flag.set(finished ? 1 : 0);
        r.setHasFlag(true);
    }

    /** The photo's taken time, size and place, as its EXIF gives them. */
    static void describe(DiskServer.Node n, VelneliaClient.FileExtInfo ext) {
        try {
            ExifInterface exif = new ExifInterface(new ByteArrayInputStream(n.data));
            String taken = exif.getAttribute(ExifInterface.TAG_DATETIME_ORIGINAL);
            if (taken != null) {
                ext.take_time.set(new SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.ROOT).parse(taken).getTime());
            }
            ext.width.set(exif.getAttributeInt(ExifInterface.TAG_IMAGE_WIDTH, 0));
            ext.height.set(exif.getAttributeInt(ExifInterface.TAG_IMAGE_LENGTH, 0));
            double[] place = exif.getLatLong();
            if (place != null) {
                ext.latitude.set(place[0]);
                ext.longitude.set(place[1]);
            }
            ext.setHasFlag(true);
        } catch (java.io.IOException | ParseException | RuntimeException e) {
            // Not a picture that EXIF reads (a video, a damaged file): it has no camera data.
        }
    }

    /** 26114: the size and taken time of every photo and video, a page at a time. */
    static void picVideoInfo(DiskServer.Disk disk, VelneliaClient.LibPicVideoInfoListGetMsgReq q,
                             VelneliaClient.LibPicVideoInfoListGetMsgRsp r) {
        List<DiskServer.Node> all = files(disk.root, 0, new ArrayList<>());
        int start = q.local_version.get().isEmpty() ? 0 : Integer.parseInt(q.local_version.get());
        int end = q.count.get() > 0 ? Math.min(all.size(), start + q.count.get()) : all.size();
        for (DiskServer.Node n : all.subList(Math.min(start, end), end)) {
            VelneliaClient.FileExtInfo ext = new VelneliaClient.FileExtInfo();
            describe(n, ext);
            VelneliaClient.PicVideoItem item = new VelneliaClient.PicVideoItem();
            item.file_size.set(n.size);
            item.org_file_size.set(n.size);
            item.take_time.set(ext.take_time.get());
            r.items.add(item);
        }
        r.server_version.set(Integer.toString(end));
        r.finish_flag.set(end == all.size() ? 1 : 0);
        r.setHasFlag(true);
    }

    /** 26600: how many photos and videos the account holds. */
    static void albumInfo(DiskServer.Disk disk, VelneliaClient.LibGetVelneliaAlbumInfoMsgRsp r) {
        for (DiskServer.Node n : files(disk.root, 0, new ArrayList<>())) {
            if (libOf(n.name) == PHOTO) {
                r.pic_count.set(r.pic_count.get() + 1);
            } else {
                r.video_count.set(r.video_count.get() + 1);
            }
        }
        r.setHasFlag(true);
    }

    /** 26102: the space that each library takes. */
    static void typeSpace(DiskServer.Disk disk, VelneliaClient.LibGetUserInfoMsgRsp r) {
        for (int lib = 1; lib < NAMES.length; lib++) {
            VelneliaClient.TypeSpace space = new VelneliaClient.TypeSpace();
            space.lib_id.set(lib);
            for (DiskServer.Node n : files(disk.root, lib, new ArrayList<>())) {
                space.used_space.set(space.used_space.get() + n.size);
            }
            r.type_space.add(space);
        }
        r.setHasFlag(true);
    }

    /** 2223: the folders changed since the app's version (a time in milliseconds), with when. */
    static void changedDirs(DiskServer.Disk disk, VelneliaClient.DiskDirChangedTimeStampGetMsgReq q,
                            VelneliaClient.DiskDirChangedTimeStampGetMsgRsp r) {
        long since = q.local_version.get().isEmpty() ? -1 : Long.parseLong(q.local_version.get());
        for (DiskServer.Node n : disk.nodes.values()) {
            if (n.dir && n.mtime > since) {
                VelneliaClient.DiskDirTimeStamp dir = new VelneliaClient.DiskDirTimeStamp();
                dir.dir_key.set(DiskServer.bytes(n.key));
                dir.dir_mtime.set(n.mtime);
                r.dir_list.add(dir);
            }
        }
        r.server_version.set(Long.toString(System.currentTimeMillis() - 1));
        r.setHasFlag(true);
    }

    /** 26121: the photo groups that the user made; this server makes none, so the list is empty. */
    static void groups(VelneliaClient.LibGetPicGroupRsp r) {
        r.need_update.set(true);
        r.server_version.set(Long.toString(System.currentTimeMillis() - 1));
        r.setHasFlag(true);
    }
}
