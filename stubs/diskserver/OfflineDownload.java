// Stand-in for the cloud disk's offline download service: fetches links and torrents' files into the account's tree.
package diskserver;

import com.qq.qcloud.proto.ServerErrorCode;
import com.qq.qcloud.proto.VelneliaClient;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import pb.BytesValue;

/**
 * The offline download commands: a link (28211) is fetched over HTTP on a thread of its own and
 * its file lands in the folder the app names, or in the default folder; a torrent (28209 sent, or
 * 28208 already on the disk) is read for its files, and a task of it (28210) fetches the chosen
 * files from the torrent's web seeds (its url-list), the only source reachable here: a torrent
 * without one fails. The task list (28220) shows each task with its size, fetched bytes and state
 * (0 fetching, 1 done, a retcode when it failed); tasks are deleted (28221), the finished ones
 * cleared (28222) and failed ones started again (28230). A magnet link is refused: nothing here
 * reaches the swarm that would give its torrent. Every account here is a non-member (nothing is
 * bought), so each task added takes one of the day's tries (the setting diskserver.offlineTries,
 * 2 by default); the user config reports those left, and a task past them is refused (25312).
 */
final class OfflineDownload {
    /** The folder of the main folder that takes downloads when the app names none. */
    static final String DEFAULT_DIR = "Offline download";

    /** One offline download: a link, or the chosen files of a torrent. */
    static final class Task {
        final long id;
        final String name;
        final DiskServer.Disk disk;
        final DiskServer.Node dir;
        final long ctime = System.currentTimeMillis();
        /** Each file: where to fetch it, and its path under the task's folder. */
        final Map<String, String> sources = new LinkedHashMap<>();
        long size;
        long done;
        int status;
        int retcode;
        String retmsg = "";
        String fileId = "";

        Task(long id, String name, DiskServer.Disk disk, DiskServer.Node dir) {
            this.id = id;
            this.name = name;
            this.disk = disk;
            this.dir = dir;
        }
    }

    /** A torrent's name, files (path and length) and web seeds. */
    static final class Torrent {
        String name;
        boolean multi;
        final List<String> paths = new ArrayList<>();
        final List<Long> lengths = new ArrayList<>();
        final List<String> seeds = new ArrayList<>();
    }

    private final DiskServer server;
    private final Map<DiskServer.Disk, List<Task>> tasks = new HashMap<>();
    /** Torrents read, by the id (their SHA-1) the app names them with. */
    private final Map<String, Torrent> torrents = new HashMap<>();
    private long nextId = 1;
    /** The tries each account took, by day. */
    private final Map<DiskServer.Disk, Map<LocalDate, Integer>> tries = new HashMap<>();

    OfflineDownload(DiskServer server) {
        this.server = server;
    }

    void handle(DiskServer.Disk disk, int cmd, VelneliaClient.ReqMsgBody req, VelneliaClient.RspMsgBody rsp)
            throws DiskServer.Failure {
        List<Task> list = tasks.computeIfAbsent(disk, d -> new ArrayList<>());
        switch (cmd) {
            case 28211: {
                VelneliaClient.OdAddUrlTaskMsgReq q = req.OdAddUrlTaskMsgReq_body;
                String url = q.url.get().trim();
                if (url.startsWith("magnet:")) {
                    throw new DiskServer.Failure(ServerErrorCode.ERR_OFFLINE_DOWNLOAD_INVALID_DOWNLOAD_URL,
                            "a magnet link's torrent can't be fetched here");
                }
                if (!url.startsWith("http://") && !url.startsWith("https://")) {
                    throw new DiskServer.Failure(ServerErrorCode.ERR_OFFLINE_DOWNLOAD_INVALID_DOWNLOAD_URL, "not a link: " + url);
                }
                String name = url.replaceAll("[?#].*", "").replaceAll(".*/", "");
                name = name.isEmpty() ? "download" : URLDecoder.decode(name, StandardCharsets.UTF_8);
                Task task = new Task(nextId++, name, disk, folder(disk, q.is_default_dir.get(), q.pdir_key.get()));
                task.sources.put(url, name);
                start(list, task);
                rsp.OdAddUrlTaskMsgRsp_body.setHasFlag(true);
                break;
            }
            case 28209:
                read(req.OdAddBtTorrentFileMsgReq_body.torrent_data.get().toByteArray(), rsp.OdAddBtTorrentFileMsgRsp_body.dir_name,
                        rsp.OdAddBtTorrentFileMsgRsp_body.file_list, rsp.OdAddBtTorrentFileMsgRsp_body.has_dir,
                        rsp.OdAddBtTorrentFileMsgRsp_body.torrent_hex);
                rsp.OdAddBtTorrentFileMsgRsp_body.setHasFlag(true);
                break;
            case 28208: {
                DiskServer.Node file = disk.file(req.OdAddBtFileInVelneliaMsgReq_body.file_id.get());
                if (file == null || file.data == null) {
                    throw new DiskServer.Failure(ServerErrorCode.ERR_DISK_SERVER_FILE_NOT_EXIST, "no such torrent");
                }
                read(file.data, rsp.OdAddBtFileInVelneliaMsgRsp_body.dir_name, rsp.OdAddBtFileInVelneliaMsgRsp_body.file_list,
                        rsp.OdAddBtFileInVelneliaMsgRsp_body.has_dir, rsp.OdAddBtFileInVelneliaMsgRsp_body.torrent_hex);
                rsp.OdAddBtFileInVelneliaMsgRsp_body.setHasFlag(true);
                break;
            }
            case 28210: {
                VelneliaClient.OdAddBtTaskMsgReq q = req.OdAddBtTaskMsgReq_body;
                Torrent t = torrents.get(DiskServer.hex(q.torrent_hex.get().toByteArray()));
                if (t == null) {
                    throw new DiskServer.Failure(ServerErrorCode.ERR_OFFLINE_DOWNLOAD_INPUT_PACKET, "unknown torrent");
                }
                DiskServer.Node dir = folder(disk, q.is_default_dir.get(), q.pdir_key.get());
                Task task = new Task(nextId++, t.name, disk, t.multi ? Backup.folder(server, disk, dir, t.name) : dir);
                List<Integer> chosen = new ArrayList<>();
                for (VelneliaClient.FileInTorrent f : q.file_list.get()) {
                    chosen.add(f.torrent_index.get());
                }
                for (int i = 0; i < t.paths.size(); i++) {
                    if (chosen.isEmpty() || chosen.contains(i)) {
                        String seed = t.seeds.isEmpty() ? null : t.seeds.get(0);
                        String from = seed == null ? "" : !seed.endsWith("/") ? seed
                                : seed + (t.multi ? t.name + "/" : "") + t.paths.get(i);
                        task.sources.put(from, t.paths.get(i));
                        task.size += t.lengths.get(i);
                    }
                }
                start(list, task);
                rsp.OdAddBtTaskMsgRsp_body.setHasFlag(true);
                break;
            }
            case 28220:
                for (Task t : list) {
                    rsp.OdGetTaskListMsgRsp_body.task_list.add(info(t));
                }
                rsp.OdGetTaskListMsgRsp_body.setHasFlag(true);
                break;
            case 28221:
                list.removeIf(t -> req.OdDelTaskItemMsgReq_body.task_id.get().contains(t.id));
                rsp.OdDelTaskItemMsgRsp_body.setHasFlag(true);
                break;
            case 28222:
                list.removeIf(t -> t.status == 1);
                break;
            case 28230:
                for (Task t : new ArrayList<>(list)) {
                    if (t.retcode != 0 && req.OdContinueTaskMsgReq_body.sub_task_list.get().contains(t.id)) {
                        t.retcode = 0;
                        t.retmsg = "";
                        t.done = 0;
                        fetch(t);
                    }
                }
                rsp.OdContinueTaskMsgRsp_body.setHasFlag(true);
                break;
            default:
                throw new DiskServer.Failure(ServerErrorCode.ERR_OFFLINE_DOWNLOAD_INVALID_CMD, "command " + cmd);
        }
    }

    private DiskServer.Node folder(DiskServer.Disk disk, boolean byDefault, BytesValue key) throws DiskServer.Failure {
        if (byDefault || key == null || key.toByteArray().length == 0) {
            return Backup.folder(server, disk, disk.main, DEFAULT_DIR);
        }
        DiskServer.Node dir = disk.dir(key);
        if (dir == null) {
            throw new DiskServer.Failure(ServerErrorCode.ERR_DISK_SERVER_FOLDER_NOT_EXIST, "no such folder");
        }
        return dir;
    }

    /** The account's offline download tries left today. */
    int triesLeft(DiskServer.Disk disk) {
        return Math.max(0, Integer.getInteger("diskserver.offlineTries", 2)
                - tries.computeIfAbsent(disk, d -> new HashMap<>()).getOrDefault(LocalDate.now(), 0));
    }

    private void start(List<Task> list, Task task) throws DiskServer.Failure {
        if (triesLeft(task.disk) == 0) {
            throw new DiskServer.Failure(ServerErrorCode.ERR_BTDOWNLOAD_TIME_LIMITER, "Today's offline downloads are used up");
        }
        tries.get(task.disk).merge(LocalDate.now(), 1, Integer::sum);
        list.add(task);
        fetch(task);
    }

    /** Fetches the task's files on a thread of its own; each lands in the tree as it comes. */
    private void fetch(Task task) {
        Thread thread = new Thread(() -> {
            for (Map.Entry<String, String> file : task.sources.entrySet()) {
                byte[] data;
                try {
                    if (file.getKey().isEmpty()) {
                        throw new IOException("the torrent has no web seed to fetch from");
                    }
                    data = get(file.getKey());
                } catch (IOException e) {
                    synchronized (server) {
                        task.retcode = ServerErrorCode.ERR_OFFLINE_DOWNLOAD_DOWNLOAD_FILE_FAIL;
                        task.retmsg = String.valueOf(e.getMessage());
                    }
                    return;
                }
                // Each file's bytes are stored as fetched, with no check against the torrent's
                // lengths or piece hashes. A BitTorrent client verifies every piece against the
                // SHA-1 hashes in info.pieces.
                synchronized (server) {
                    task.fileId = store(task.disk, task.dir, file.getValue(), data).key;
                    task.done += data.length;
                    task.size = Math.max(task.size, task.done);
                }
            }
            synchronized (server) {
                task.status = 1;
            }
        }, "offline-download-" + task.id);
        thread.setDaemon(true);
        thread.start();
    }

    private static byte[] get(String url) throws IOException {
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        }
    }

    /** Puts the bytes at the path under the folder (making its folders), renaming on a taken name. */
    private DiskServer.Node store(DiskServer.Disk disk, DiskServer.Node dir, String path, byte[] data) {
        String[] parts = path.split("/");
        for (int i = 0; i < parts.length - 1; i++) {
            dir = Backup.folder(server, disk, dir, parts[i]);
        }
        String name = parts[parts.length - 1];
        for (int n = 1; dir.child(name) != null; n++) {
            int dot = parts[parts.length - 1].lastIndexOf('.');
            String base = dot > 0 ? parts[parts.length - 1].substring(0, dot) : parts[parts.length - 1];
            name = base + "(" + n + ")" + (dot > 0 ? parts[parts.length - 1].substring(dot) : "");
        }
        DiskServer.Node file = new DiskServer.Node(server.newKey(), false, name);
        file.data = data;
        file.size = data.length;
        file.md5 = digest("MD5", data);
        file.sha = digest("SHA-1", data);
        return disk.add(file, dir);
    }

    private void read(byte[] data, com.tencent.mobileqq.pb.PBStringField dirName,
                      com.tencent.mobileqq.pb.PBRepeatMessageField<VelneliaClient.FileInTorrent> files,
                      com.tencent.mobileqq.pb.PBBoolField hasDir, com.tencent.mobileqq.pb.PBBytesField id)
            throws DiskServer.Failure {
        Torrent t = parse(data);
        // The id kept and returned is the SHA-1 of the whole torrent file, unlike BitTorrent's
        // info hash, which is the SHA-1 of the bencoded info dictionary alone.
        byte[] sha = digest("SHA-1", data);
        torrents.put(DiskServer.hex(sha), t);
        dirName.set(t.name);
        hasDir.set(t.multi);
        id.set(BytesValue.copyFrom(sha));
        for (int i = 0; i < t.paths.size(); i++) {
            VelneliaClient.FileInTorrent f = new VelneliaClient.FileInTorrent();
            f.filename.set(t.paths.get(i));
            f.filesize.set(t.lengths.get(i));
            f.torrent_index.set(i);
            files.add(f);
        }
    }

    /** Reads a torrent's bencoded metainfo: info.name, info.length or info.files, and url-list. */
    @SuppressWarnings("unchecked")
    static Torrent parse(byte[] data) throws DiskServer.Failure {
        Object root;
        try {
            root = new Bencode(data).value();
        } catch (RuntimeException e) {
            throw new DiskServer.Failure(ServerErrorCode.ERR_OFFLINE_DOWNLOAD_INPUT_PACKET, "not a torrent");
        }
        if (!(root instanceof Map) || !(((Map<String, Object>) root).get("info") instanceof Map)) {
            throw new DiskServer.Failure(ServerErrorCode.ERR_OFFLINE_DOWNLOAD_INPUT_PACKET, "not a torrent");
        }
        Map<String, Object> info = (Map<String, Object>) ((Map<String, Object>) root).get("info");
        Torrent t = new Torrent();
        t.name = text(info.get("name"));
        if (info.get("files") instanceof List) {
            t.multi = true;
            for (Object f : (List<Object>) info.get("files")) {
                List<String> path = new ArrayList<>();
                for (Object p : (List<Object>) ((Map<String, Object>) f).get("path")) {
                    path.add(text(p));
                }
                t.paths.add(String.join("/", path));
                t.lengths.add((Long) ((Map<String, Object>) f).get("length"));
            }
        } else {
            t.paths.add(t.name);
            t.lengths.add((Long) info.get("length"));
        }
        Object seeds = ((Map<String, Object>) root).get("url-list");
        for (Object s : seeds instanceof List ? (List<Object>) seeds : seeds == null ? List.of() : List.of(seeds)) {
            t.seeds.add(text(s));
        }
        return t;
    }

    private static String text(Object bytes) {
        return new String((byte[]) bytes, StandardCharsets.UTF_8);
    }

    private static VelneliaClient.TaskInfo info(Task t) {
        VelneliaClient.TaskInfo i = new VelneliaClient.TaskInfo();
        i.task_id.set(t.id);
        i.task_name.set(t.name);
        i.task_size.set(t.size);
        i.current_size.set(t.done);
        i.task_status.set(t.status);
        i.retcode.set(t.retcode);
        i.retmsg.set(t.retmsg);
        i.task_status_desc.set(t.retcode != 0 ? t.retmsg : t.status == 1 ? "done" : "fetching");
        i.create_time.set(t.ctime);
        i.dir_path.set(Backup.path(t.dir));
        i.pdir_key.set(t.dir.key);
        i.file_id.set(t.fileId);
        return i;
    }

    private static byte[] digest(String algorithm, byte[] bytes) {
        try {
            return MessageDigest.getInstance(algorithm).digest(bytes);
        } catch (Exception e) {
            return null;
        }
    }

    /** A bencode reader: integers as Long, strings as byte[], lists and (ordered) dictionaries. */
    private static final class Bencode {
        private final byte[] b;
        private int at;

        Bencode(byte[] b) {
            this.b = b;
        }

        Object value() {
            char c = (char) b[at];
            if (c == 'i') {
                int end = indexOf('e', ++at);
                long v = Long.parseLong(new String(b, at, end - at, StandardCharsets.US_ASCII));
                at = end + 1;
                return v;
            }
            if (c == 'l' || c == 'd') {
                at++;
                List<Object> list = new ArrayList<>();
                Map<String, Object> dict = new LinkedHashMap<>();
                while (b[at] != 'e') {
                    if (c == 'l') {
                        list.add(value());
                    } else {
                        dict.put(text(value()), value());
                    }
                }
                at++;
                return c == 'l' ? list : dict;
            }
            int colon = indexOf(':', at);
            int len = Integer.parseInt(new String(b, at, colon - at, StandardCharsets.US_ASCII));
            byte[] s = java.util.Arrays.copyOfRange(b, colon + 1, colon + 1 + len);
            at = colon + 1 + len;
            return s;
        }

        private int indexOf(char c, int from) {
            for (int i = from; i < b.length; i++) {
                if (b[i] == c) {
                    return i;
                }
            }
            throw new IllegalArgumentException("bad bencode");
        }
    }
}
