// Stand-in for the cloud disk's server: answers the app's disk commands on a file tree it keeps in memory.
package diskserver;

import com.qq.qcloud.proto.ServerErrorCode;
import com.qq.qcloud.proto.VelneliaClient;
import com.tencent.mobileqq.pb.PBBoolField;
import com.tencent.mobileqq.pb.PBLongField;
import com.tencent.mobileqq.pb.PBStringField;
import com.tencent.wns.client.WnsServer;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import pb.BytesValue;

/**
 * Every request that the WNS client stand-in carries ends here: the command name ends in the
 * command id ("velnelia.disk_get.2222"), the body is the app's own {@code MsgBody} with the
 * request in its slot, and the reply is a {@code MsgBody} with the response in its slot. Each
 * account has its own tree: a root folder holding the main folder that the app shows. What one
 * command changes, the next one sees. Failures carry the app's own {@link ServerErrorCode}s.
 * File bytes go over HTTP to {@link FileHttpServer} on this machine.
 */
public class DiskServer implements WnsServer {

    /** Space that each account has. */
    static final long TOTAL_SPACE = 10L * 1024 * 1024 * 1024;
    /** Days a deleted item stays in the recycle bin (the app's default for an account without VIP). */
    static final long RECYCLE_DAYS = 30;

    /**
     * Every account's tree lives only in this map, in the process's memory. An account seen for
     * the first time gets an empty tree on its first command. Nothing is kept when the process
     * ends, unlike the real cloud disk, which keeps an account's files from one session to the
     * next.
     */
    private final Map<Long, Disk> disks = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private FileHttpServer http;
    private final SafeBox safeBox = new SafeBox(this);
    private final Groups groups = new Groups(this);
    private final OfflineDownload offline = new OfflineDownload(this);

    /** One folder or file of a tree. */
    static final class Node {
        final String key;
        final boolean dir;
        Node parent;
        String name;
        long ctime;
        long mtime;
        byte[] data;
        byte[] md5;
        byte[] sha;
        long size;
        /** Where a node in the recycle bin was deleted from, and when. */
        Node from;
        long dtime;
        final List<Node> children = new ArrayList<>();

        Node(String key, boolean dir, String name) {
            this.key = key;
            this.dir = dir;
            this.name = name;
            this.ctime = this.mtime = System.currentTimeMillis();
        }

        Node child(String childName) {
            for (Node c : children) {
                if (c.name.equals(childName)) {
                    return c;
                }
            }
            return null;
        }

        long usedSpace() {
            long used = dir ? 0 : size;
            for (Node c : children) {
                used += c.usedSpace();
            }
            return used;
        }
    }

    /** The tree of one account, every node found by its key. */
    final class Disk {
        final Map<String, Node> nodes = new HashMap<>();
        final Node root;
        final Node main;
        /** Deleted folders and files, oldest first. */
        final List<Node> recycled = new ArrayList<>();
        /** Share links, oldest first. */
        final List<Share> shares = new ArrayList<>();
        /** Notes by id, and the version that the last change to any of them gave. */
        final Map<String, Note> notes = new LinkedHashMap<>();
        long noteVersion;
        /** Where the phone's photos are backed up (see Backup). */
        Node albumBackupDir;
        /** The app's record of the files it backed up (see Backup). */
        String backupFileInfo = "";

        Disk() {
            root = add(new Node(newKey(), true, ""), null);
            main = add(new Node(newKey(), true, "main"), root);
        }

        Node add(Node node, Node parent) {
            node.parent = parent;
            if (parent != null) {
                parent.children.add(node);
                parent.mtime = System.currentTimeMillis();
            }
            nodes.put(node.key, node);
            return node;
        }

        /** Takes the node, with what it holds, out of its folder into the recycle bin. */
        void recycle(Node node) {
            node.from = node.parent;
            node.dtime = System.currentTimeMillis();
            node.parent.children.remove(node);
            node.parent.mtime = node.dtime;
            index(node, false);
            recycled.add(node);
        }

        /** Puts a recycled node back into the folder, with what it held. */
        void restore(Node node, Node dst) {
            recycled.remove(node);
            node.parent = dst;
            dst.children.add(node);
            dst.mtime = System.currentTimeMillis();
            index(node, true);
        }

        private void index(Node node, boolean in) {
            if (in) {
                nodes.put(node.key, node);
            } else {
                nodes.remove(node.key);
            }
            for (Node c : node.children) {
                index(c, in);
            }
        }

        Node recycled(String key, boolean dir) {
            for (Node n : recycled) {
                if (n.key.equalsIgnoreCase(key) && n.dir == dir) {
                    return n;
                }
            }
            return null;
        }

        Node dir(BytesValue key) {
            Node n = key == null ? null : nodes.get(hex(key.toByteArray()));
            return n != null && n.dir ? n : null;
        }

        Node file(String id) {
            Node n = id == null ? null : nodes.get(id);
            return n != null && !n.dir ? n : null;
        }
    }

    /** A share link: its key, name and password, and the folders and files it shares. */
    static final class Share {
        final String key;
        final String name;
        final String password;
        final List<Node> items;
        final long ctime = System.currentTimeMillis();

        Share(String key, String name, String password, List<Node> items) {
            this.key = key;
            this.name = name;
            this.password = password;
            this.items = items;
        }
    }

    /** A note as the app last sent it, and the version of the notes at which it last changed. */
    static final class Note {
        final VelneliaClient.NoteItem item = new VelneliaClient.NoteItem();
        long version;
    }

    /** A failure of one command, with the app's error code. */
    static final class Failure extends Exception {
        final int code;

        Failure(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** The upload host's address (PhotoSvrList), where the OCR command goes: {@link Ocr}. */
    @Override
    public Map<String, Map<String, Object>> config() {
        Map<String, Object> photo = new HashMap<>();
        photo.put("OptimumIP_WY_HTTP_Upload", Ocr.get().address());
        Map<String, Map<String, Object>> config = new HashMap<>();
        config.put("PhotoSvrList", photo);
        return config;
    }

    @Override
    public synchronized Reply handle(long uin, String command, byte[] body) {
        int cmd;
        try {
            cmd = Integer.parseInt(command.substring(command.lastIndexOf('.') + 1));
        } catch (RuntimeException e) {
            return Reply.error(ServerErrorCode.ERR_VELNELIA_LIB_ERROR_QUERY_PARAM, "unknown command " + command);
        }
        VelneliaClient.MsgBody msg = new VelneliaClient.MsgBody();
        try {
            if (body != null) {
                msg.mergeFrom(body);
            }
        } catch (Exception e) {
            return Reply.error(ServerErrorCode.ERR_VELNELIA_LIB_ERROR_QUERY_PARAM, "bad request body");
        }
        Disk disk = disks.get(uin);
        if (disk == null) {
            disk = new Disk();
            disks.put(uin, disk);
        }
        VelneliaClient.ReqMsgBody req = msg.ReqMsg_body;
        VelneliaClient.MsgBody out = new VelneliaClient.MsgBody();
        VelneliaClient.RspMsgBody rsp = out.RspMsg_body;
        try {
            switch (cmd) {
                case 2201:
                    userInfo(disk, rsp.DiskUserInfoGetMsgRsp_body);
                    break;
                case 2222:
                    list(disk, req.DiskDirFileInfoListMsgReq_body, rsp.DiskDirFileInfoListMsgRsp_body);
                    break;
                case 2614:
                    createDir(disk, req.DiskDirCreateMsgReq_body, rsp.DiskDirCreateMsgRsp_body);
                    break;
                case 2615:
                    renameDir(disk, req.DiskDirAttrModifyMsgReq_body, rsp.DiskDirAttrModifyMsgRsp_body);
                    break;
                case 2605:
                    renameFile(disk, req.DiskFileRenameMsgReq_body, rsp.DiskFileRenameMsgRsp_body);
                    break;
                case 2618:
                    move(disk, req.DiskDirFileBatchMoveMsgReq_body, rsp.DiskDirFileBatchMoveMsgRsp_body);
                    break;
                case 2631:
                    copy(disk, req.DiskDirFileBatchCopyMsgReq_body, rsp.DiskDirFileBatchCopyMsgRsp_body);
                    break;
                case 2509:
                    delete(disk, req.DiskDirFileBatchDeleteExMsgReq_body, rsp.DiskDirFileBatchDeleteExMsgRsp_body);
                    break;
                case 2301:
                    upload(disk, req.DiskFileUploadMsgReq_body, rsp.DiskFileUploadMsgRsp_body);
                    break;
                case 2402:
                    download(disk, req.DiskFileBatchDownloadMsgReq_body, rsp.DiskFileBatchDownloadMsgRsp_body);
                    break;
                case 2702:
                    listRecycled(disk, req.DiskRecycleListMsgReq_body, rsp.DiskRecycleListMsgRsp_body);
                    break;
                case 2708:
                    restore(disk, req.DiskRecycleDirFileBatchRestoreMsgReq_body,
                            rsp.DiskRecycleDirFileBatchRestoreMsgRsp_body);
                    break;
                case 2710:
                    clearRecycled(disk, req.DiskRecycleDirFileClearMsgReq_body);
                    break;
                case 2703:
                    disk.recycled.clear();
                    break;
                case 14001:
                    addNote(disk, req.NoteAddReq_body, rsp.NoteAddRsp_body);
                    break;
                case 14003:
                    modifyNote(disk, req.NoteModifyReq_body, rsp.NoteModifyRsp_body);
                    break;
                case 14002:
                    deleteNotes(disk, req.NoteDeleteReq_body, rsp.NoteDeleteRsp_body);
                    break;
                case 14005:
                    rsp.NoteDetailRsp_body.item.set(note(disk, req.NoteDetailReq_body.note_id.get()).item);
                    rsp.NoteDetailRsp_body.setHasFlag(true);
                    break;
                case 14030:
                    listNotes(disk, req.NoteInfoListGetMsgReq_body, rsp.NoteInfoListGetMsgRsp_body);
                    break;
                case 12100:
                    share(disk, req.VelneliaShareReq_body, rsp.VelneliaShareRsp_body);
                    break;
                case 12008:
                    listShares(disk, req.VelneliaShareListMsgReq_body, rsp.VelneliaShareListMsgRsp_body);
                    break;
                case 12007:
                    disk.shares.removeIf(s -> req.VelneliaShareDeleteMsgReq_body.share_key_list.get().contains(s.key));
                    break;
                // Search, and the recent feed's activity notice and team notice count
                case 247253:
                    Search.byKeyword(disk, req.FileSearchbyKeyWordBatchMsgReq_body, rsp.FileSearchbyKeyWordBatchMsgRsp_body);
                    break;
                case 247252:
                    rsp.FileCountbyKeyWordMsgRsp_body.set(Search.count(disk, req.FileCountbyKeyWordMsgReq_body));
                    break;
                case 17081:
                    // No activity runs here: the notion holds no bar and no popup.
                    rsp.VelneliaActGetNotionMsgRsp_body.setHasFlag(true);
                    break;
                case 254005:
                    // No team is held here, so no notice is unread.
                    rsp.VelneliaGetUnreadNoticeCountMsgRsp_body.setHasFlag(true);
                    break;
                // The safe box (SafeBox), share groups and teams (Groups)
                case 28400: case 28403: case 28404: case 28405: case 28406: case 28407: case 28408: case 28409:
                case 28410: case 28413: case 28425: case 28430: case 28431: case 28432: case 28433: case 28450:
                case 28451: case 28462:
                    safeBox.handle(disk, cmd, req, rsp);
                    break;
                case 245200: case 245205: case 245206: case 245222: case 245230: case 245240: case 245257: case 250100:
                    groups.handle(uin, disk, cmd, req, rsp);
                    break;
                // The library (photo timeline, category lists, changed folders) and backups, on the account's tree
                case 26101:
                    Library.libs(disk, req.LibListNumGetReq_body, rsp.LibListNumGetRsp_body);
                    break;
                case 26113:
                    Library.changes(disk, req.LibInfoListGetMsgReq_body, rsp.LibInfoListGetMsgRsp_body);
                    for (VelneliaClient.FileItem f : rsp.LibInfoListGetMsgRsp_body.FileItem_items.get()) {
                        thumb(disk.file(f.file_id.get()), f);
                    }
                    break;
                case 26114:
                    Library.picVideoInfo(disk, req.LibPicVideoInfoListGetMsgReq_body, rsp.LibPicVideoInfoListGetMsgRsp_body);
                    break;
                case 26121:
                    Library.groups(rsp.LibGetPicGroupRsp_body);
                    break;
                case 26600:
                    Library.albumInfo(disk, rsp.LibGetVelneliaAlbumInfoMsgRsp_body);
                    break;
                case 26102:
                    Library.typeSpace(disk, rsp.LibGetUserInfoMsgRsp_body);
                    break;
                case 2223:
                    Library.changedDirs(disk, req.DiskDirChangedTimeStampGetMsgReq_body, rsp.DiskDirChangedTimeStampGetMsgRsp_body);
                    break;
                case 2803:
                    Backup.backupPicture(this, disk, req.DiskPicBackupReq_body, rsp.DiskPicBackupRsp_body);
                    break;
                case 2807:
                    Backup.getAlbumDir(this, disk, rsp.DiskPicBackupDirGetRsp_body);
                    break;
                case 2808:
                    Backup.setAlbumDir(disk, req.DiskPicBackupDirSetReq_body, rsp.DiskPicBackupDirSetRsp_body);
                    break;
                case 2810:
                    Backup.backupFile(this, disk, req.DiskFileBackupReq_body, rsp.DiskFileBackupRsp_body);
                    break;
                case 2811:
                    rsp.DiskGetBackupFileInfoRsp_body.value.set(disk.backupFileInfo);
                    break;
                case 2812:
                    Backup.setFileInfo(disk, req.DiskSetBackupFileInfoReq_body, rsp.DiskSetBackupFileInfoRsp_body);
                    break;
                // Offline download of links and torrents into the account's tree (OfflineDownload), and a video's play address
                case 28208: case 28209: case 28210: case 28211: case 28220: case 28221: case 28222: case 28230:
                    offline.handle(disk, cmd, req, rsp);
                    break;
                case 207000:
                    cloudConfig(disk, rsp.DiskConfigGetMsgRsp_body);
                    break;
                case 2225:
                    // The user config: no daily upload cap here (-1), and the offline download tries left today
                    rsp.DiskUserConfigGetMsgRsp_body.qdisk_flow_info.flow_every_day_max_upload_size.set(-1L);
                    rsp.DiskUserConfigGetMsgRsp_body.od_coupon_info.coupon_count.set(offline.triesLeft(disk));
                    rsp.DiskUserConfigGetMsgRsp_body.setHasFlag(true);
                    break;
                case 246800: {
                    // A video plays from the file's own bytes: no transcoding is done here.
                    VelneliaClient.DiskFileBatchDownloadMsgReq one = new VelneliaClient.DiskFileBatchDownloadMsgReq();
                    VelneliaClient.DiskSimpleFileItem file = new VelneliaClient.DiskSimpleFileItem();
                    file.file_id.set(req.CloudPlayApplyMsgReq_body.file_id.get());
                    one.file_list.add(file);
                    VelneliaClient.DiskFileBatchDownloadMsgRsp got = new VelneliaClient.DiskFileBatchDownloadMsgRsp();
                    download(disk, one, got);
                    rsp.CloudPlayApplyMsgRsp_body.origin_video_play_info.set(got.file_list.get().get(0));
                    rsp.CloudPlayApplyMsgRsp_body.setHasFlag(true);
                    break;
                }
                default:
                    return Reply.error(ServerErrorCode.ERR_VELNELIA_LIB_ERROR_QUERY_PARAM,
                            "command " + cmd + " is not served here");
            }
        } catch (Failure f) {
            return Reply.error(f.code, f.getMessage());
        }
        rsp.setHasFlag(true);
        out.setHasFlag(true);
        return Reply.ok(out.toByteArray());
    }

    /**
     * The cloud config: the key-values of the settings file (the setting diskserver.config, by
     * default stubs/diskserver/cloud-config.properties), with every share target offered, and the
     * account's share records page (ClientParam_advertise, "name|address") and its VIP center page (Me_vip_center,
     * "flag|name|address") that the file server serves.
     */
    private void cloudConfig(Disk disk, VelneliaClient.DiskConfigGetMsgRsp r) throws Failure {
        Properties settings = new Properties();
        try (Reader in = Files.newBufferedReader(Paths.get(System.getProperty("diskserver.config",
                "stubs/diskserver/cloud-config.properties")), StandardCharsets.UTF_8)) {
            settings.load(in);
        } catch (IOException e) {
            throw new Failure(ServerErrorCode.ERR_VELNELIA_LIB_ERROR_QUERY_PARAM, "no cloud config: " + e);
        }
        for (String key : settings.stringPropertyNames()) {
            VelneliaClient.CloudConfigItem item = new VelneliaClient.CloudConfigItem();
            item.key.set(key);
            item.value.set(settings.getProperty(key));
            r.key_value_info.items.add(item);
        }
        VelneliaClient.CloudConfigItem records = new VelneliaClient.CloudConfigItem();
        records.key.set("ClientParam_advertise");
        records.value.set("share_records|" + http().offerPage("share_records/" + disk.root.key, () -> shareRecords(disk)));
        r.key_value_info.items.add(records);
        VelneliaClient.CloudConfigItem vip = new VelneliaClient.CloudConfigItem();
        vip.key.set("Me_vip_center");
        vip.value.set("1|VIP center|" + http().offerPage("vip_center/" + disk.root.key, () -> vipCenter(disk)));
        r.key_value_info.items.add(vip);
        for (PBBoolField target : Arrays.asList(r.share_path.qq_flag, r.share_path.qzone_flag, r.share_path.weixin_flag,
                r.share_path.weixin_friend_flag, r.share_path.other_flag)) {
            target.set(true);
        }
        r.setHasFlag(true);
    }

    private void userInfo(Disk disk, VelneliaClient.DiskUserInfoGetMsgRsp r) {
        r.root_dir_key.set(bytes(disk.root.key));
        r.main_dir_key.set(bytes(disk.main.key));
        r.total_space.set(TOTAL_SPACE);
        r.used_space.set(disk.root.usedSpace());
        r.server_time.set(System.currentTimeMillis());
        long files = 0;
        for (Node n : disk.nodes.values()) {
            files += n.dir ? 0 : 1;
        }
        r.file_total.set(files);
        r.dir_total.set(disk.nodes.size() - files);
        r.setHasFlag(true);
    }

    void list(Disk disk, VelneliaClient.DiskDirFileInfoListMsgReq q,
                      VelneliaClient.DiskDirFileInfoListMsgRsp r) throws Failure {
        Node dir = need(disk.dir(q.dir_key.get()), ServerErrorCode.ERR_DISK_SERVER_FOLDER_NOT_EXIST);
        for (Node c : dir.children) {
            if (c.dir) {
                r.DirItem_items.add(dirItem(c));
            } else {
                r.FileItem_items.add(thumb(c, fileItem(c)));
            }
        }
        r.cur_dir_item.set(dirItem(dir));
        r.finish_flag.set(true);
        r.server_version.set(Long.toString(dir.mtime));
        r.setHasFlag(true);
    }

    void createDir(Disk disk, VelneliaClient.DiskDirCreateMsgReq q, VelneliaClient.DiskDirCreateMsgRsp r)
            throws Failure {
        Node parent = need(disk.dir(q.pdir_key.get()), ServerErrorCode.ERR_DISK_SERVER_PARENT_FOLDER_NOT_EXIST);
        String name = q.dir_name.get();
        if (parent.child(name) != null) {
            throw new Failure(ServerErrorCode.ERR_DISK_SERVER_FILE_OR_DIR_EXIST, name + " already exists");
        }
        Node dir = disk.add(new Node(newKey(), true, name), parent);
        r.dir_key.set(bytes(dir.key));
        r.dir_name.set(name);
        r.dir_ctime.set(dir.ctime);
        r.dir_mtime.set(dir.mtime);
        r.pdir_mtime.set(parent.mtime);
        r.setHasFlag(true);
    }

    void renameDir(Disk disk, VelneliaClient.DiskDirAttrModifyMsgReq q,
                           VelneliaClient.DiskDirAttrModifyMsgRsp r) throws Failure {
        Node dir = need(disk.dir(q.dir_key.get()), ServerErrorCode.ERR_DISK_SERVER_FOLDER_NOT_EXIST);
        rename(dir, q.dst_dir_name.get());
        r.dir_key.set(bytes(dir.key));
        r.pdir_mtime.set(dir.parent.mtime);
        r.setHasFlag(true);
    }

    void renameFile(Disk disk, VelneliaClient.DiskFileRenameMsgReq q, VelneliaClient.DiskFileRenameMsgRsp r)
            throws Failure {
        Node file = need(disk.file(q.file_id.get()), ServerErrorCode.ERR_DISK_SERVER_FILE_NOT_EXIST);
        rename(file, q.filename.get());
        r.file_mtime.set(file.mtime);
        r.pdir_mtime.set(file.parent.mtime);
        r.setHasFlag(true);
    }

    private void rename(Node node, String name) throws Failure {
        if (name == null || name.isEmpty()) {
            throw new Failure(ServerErrorCode.ERR_VELNELIA_LIB_ERROR_QUERY_PARAM, "no name");
        }
        if (!name.equals(node.name) && node.parent.child(name) != null) {
            throw new Failure(ServerErrorCode.ERR_DISK_SERVER_FILE_OR_DIR_EXIST, name + " already exists");
        }
        node.name = name;
        node.mtime = node.parent.mtime = System.currentTimeMillis();
    }

    void move(Disk disk, VelneliaClient.DiskDirFileBatchMoveMsgReq q,
                      VelneliaClient.DiskDirFileBatchMoveMsgRsp r) throws Failure {
        Node src = need(disk.dir(q.src_pdir_key.get()), ServerErrorCode.ERR_DISK_SERVER_SRC_PARENT_FOLDER_NOT_EXIST);
        Node dst = need(disk.dir(q.dst_pdir_key.get()), ServerErrorCode.ERR_DISK_SERVER_DST_FOLDER_NOT_EXIST);
        if (src == dst) {
            throw new Failure(ServerErrorCode.ERR_DISK_SERVER_MOVE_SAME_SRCFOLDER_DSTFOLDER, "same folder");
        }
        for (VelneliaClient.BatchOpDirRename d : q.dir_list.get()) {
            Node dir = disk.dir(d.dir_key.get());
            int code = dir == null || dir.parent != src ? ServerErrorCode.ERR_DISK_SERVER_FOLDER_NOT_EXIST
                    : isInside(dst, dir) ? ServerErrorCode.ERR_DISK_SERVER_CANNOT_MOVE_FOLDER
                    : dst.child(dir.name) != null ? ServerErrorCode.ERR_DISK_SERVER_FILE_OR_DIR_EXIST : 0;
            if (code == 0) {
                moveTo(dir, dst);
            }
            r.dir_list.add(dirResult(d.dir_key.get(), code));
        }
        for (VelneliaClient.BatchOpFileRename f : q.file_list.get()) {
            Node file = disk.file(f.file_id.get());
            int code = file == null || file.parent != src ? ServerErrorCode.ERR_DISK_SERVER_FILE_NOT_EXIST
                    : dst.child(file.name) != null ? ServerErrorCode.ERR_DISK_SERVER_FILE_OR_DIR_EXIST : 0;
            if (code == 0) {
                moveTo(file, dst);
            }
            r.file_list.add(fileResult(f.file_id.get(), code));
        }
        r.src_pdir_mtime.set(src.mtime);
        r.dst_pdir_mtime.set(dst.mtime);
        r.setHasFlag(true);
    }

    private void copy(Disk disk, VelneliaClient.DiskDirFileBatchCopyMsgReq q,
                      VelneliaClient.DiskDirFileBatchCopyMsgRsp r) throws Failure {
        need(disk.dir(q.src_pdir_key.get()), ServerErrorCode.ERR_DISK_SERVER_SRC_PARENT_FOLDER_NOT_EXIST);
        Node dst = need(disk.dir(q.dst_pdir_key.get()), ServerErrorCode.ERR_DISK_SERVER_DST_FOLDER_NOT_EXIST);
        for (VelneliaClient.BatchOpDirRename d : q.dir_list.get()) {
            Node dir = disk.dir(d.dir_key.get());
            int code = dir == null ? ServerErrorCode.ERR_DISK_SERVER_FOLDER_NOT_EXIST
                    : isInside(dst, dir) ? ServerErrorCode.ERR_DISK_SERVER_CANNOT_MOVE_FOLDER
                    : dst.child(dir.name) != null ? ServerErrorCode.ERR_DISK_SERVER_FILE_OR_DIR_EXIST : 0;
            // A copy's result names the copy, of a key of its own; a refused item keeps its own key.
            r.dir_list.add(dirResult(code == 0 ? bytes(copyTo(disk, dir, dst).key) : d.dir_key.get(), code));
        }
        for (VelneliaClient.BatchOpFileRename f : q.file_list.get()) {
            Node file = disk.file(f.file_id.get());
            int code = file == null || file.data == null ? ServerErrorCode.ERR_DISK_SERVER_COPY_INCOMPLETE_FILE
                    : dst.child(file.name) != null ? ServerErrorCode.ERR_DISK_SERVER_FILE_OR_DIR_EXIST : 0;
            r.file_list.add(fileResult(code == 0 ? copyTo(disk, file, dst).key : f.file_id.get(), code));
        }
        r.setHasFlag(true);
    }

    void delete(Disk disk, VelneliaClient.DiskDirFileBatchDeleteExMsgReq q,
                        VelneliaClient.DiskDirFileBatchDeleteExMsgRsp r) {
        long freed = 0;
        int count = 0;
        for (VelneliaClient.DiskSimpleDirItem d : q.dir_list.get()) {
            Node dir = disk.dir(d.dir_key.get());
            int code = dir == null ? ServerErrorCode.ERR_DISK_SERVER_FOLDER_NOT_EXIST
                    : dir == disk.root || dir == disk.main ? ServerErrorCode.ERR_DISK_SERVER_CANNOT_DELETE : 0;
            if (code == 0) {
                freed += dir.usedSpace();
                count++;
                disk.recycle(dir);
            }
            r.dir_list.add(dirResult(d.dir_key.get(), code));
        }
        for (VelneliaClient.DiskSimpleFileItem f : q.file_list.get()) {
            Node file = disk.file(f.file_id.get());
            if (file != null) {
                freed += file.size;
                count++;
                disk.recycle(file);
            }
            // A file whose folder has gone (deleted before it, in the same request or an earlier one) is told by its folder's code.
            r.file_list.add(fileResult(f.file_id.get(), file != null ? 0 : disk.dir(f.pdir_key.get()) == null
                    ? ServerErrorCode.ERR_DISK_SERVER_FOLDER_NOT_EXIST : ServerErrorCode.ERR_DISK_SERVER_FILE_NOT_EXIST));
        }
        r.freed_space.set(freed);
        r.freed_index_cnt.set(count);
        r.setHasFlag(true);
    }

    /** One page of the recycle bin, newest first unless the request asks for the reverse. */
    private void listRecycled(Disk disk, VelneliaClient.DiskRecycleListMsgReq q, VelneliaClient.DiskRecycleListMsgRsp r) {
        List<Node> all = new ArrayList<>(disk.recycled);
        if (!q.reverse_order.get()) {
            java.util.Collections.reverse(all);
        }
        int start = Math.min(q.start.get(), all.size());
        int end = Math.min(start + q.count.get(), all.size());
        for (Node n : all.subList(start, end)) {
            if (n.dir) {
                VelneliaClient.DiskRecycleListDirRspItem item = new VelneliaClient.DiskRecycleListDirRspItem();
                item.dir_key.set(bytes(n.key));
                item.dir_name.set(n.name);
                item.dir_dtime.set(n.dtime);
                item.dir_ttl.set(ttl(n));
                r.dir_list.add(item);
            } else {
                VelneliaClient.DiskRecycleListFileRspItem item = new VelneliaClient.DiskRecycleListFileRspItem();
                item.file_id.set(n.key);
                item.filename.set(n.name);
                item.file_size.set(n.size);
                item.file_dtime.set(n.dtime);
                item.file_ttl.set(ttl(n));
                r.file_list.add(item);
            }
        }
        r.finish_flag.set(end == all.size());
        r.setHasFlag(true);
    }

    // The recycle bin's list carries each item's time left (ttl), as the app reads it
    /** Seconds the recycled node has left in the bin. */
    private static int ttl(Node n) {
        // The time left is clamped at 0, so a node past its days still shows in the bin with a ttl
        // of 0. Nothing in this stub empties the bin when the days run out, unlike the real
        // service, which drops expired items.
        return (int) Math.max(0, (n.dtime + RECYCLE_DAYS * 86_400_000L - System.currentTimeMillis()) / 1000);
    }

    /** Puts recycled items back where they were deleted from, or into the folder the request names. */
    private void restore(Disk disk, VelneliaClient.DiskRecycleDirFileBatchRestoreMsgReq q,
                         VelneliaClient.DiskRecycleDirFileBatchRestoreMsgRsp r) {
        Node to = disk.dir(q.dst_pdir_key.get());
        for (VelneliaClient.DiskRecycleDirRestoreReqItem d : q.dir_list.get()) {
            VelneliaClient.DiskRecycleDirRestoreRspItem item = new VelneliaClient.DiskRecycleDirRestoreRspItem();
            item.recycle_dir_key.set(d.recycle_dir_key.get());
            item.retcode.set(restore(disk, disk.recycled(d.recycle_dir_key.get(), true), to));
            r.dir_list.add(item);
        }
        for (VelneliaClient.DiskRecycleFileRestoreReqItem f : q.file_list.get()) {
            VelneliaClient.DiskRecycleFileRestoreRspItem item = new VelneliaClient.DiskRecycleFileRestoreRspItem();
            item.recycle_file_id.set(f.recycle_file_id.get());
            item.retcode.set(restore(disk, disk.recycled(f.recycle_file_id.get(), false), to));
            r.file_list.add(item);
        }
        r.setHasFlag(true);
    }

    private int restore(Disk disk, Node node, Node to) {
        if (node == null) {
            return ServerErrorCode.ERR_DISK_SERVER_FILE_NOT_EXIST;
        }
        Node dst = to != null ? to : disk.nodes.get(node.from.key) == node.from ? node.from : disk.main;
        if (dst.child(node.name) != null) {
            return ServerErrorCode.ERR_DISK_SERVER_FILE_OR_DIR_EXIST;
        }
        disk.restore(node, dst);
        return 0;
    }

    private void clearRecycled(Disk disk, VelneliaClient.DiskRecycleDirFileClearMsgReq q) {
        for (VelneliaClient.DiskRecycleDirItem d : q.dir_list.get()) {
            disk.recycled.remove(disk.recycled(hex(d.dir_key.get().toByteArray()), true));
        }
        for (VelneliaClient.DiskRecycleFileItem f : q.file_list.get()) {
            disk.recycled.remove(disk.recycled(f.file_id.get(), false));
        }
    }

    private void addNote(Disk disk, VelneliaClient.NoteAddReq q, VelneliaClient.NoteAddRsp r) {
        Note note = new Note();
        VelneliaClient.ItemBasicInfo basic = note.item.note_basic_info;
        basic.note_id.set(newKey());
        basic.note_ctime.set(System.currentTimeMillis());
        basic.note_type.set(q.note_type.get());
        basic.note_subtype.set(q.note_subtype.get());
        writeNote(disk, note, q.group_id, q.note_title, q.note_summary, q.thumb_url);
        setContent(note.item, q.item_article, q.item_htmltext, q.item_scan_doc, q.item_speechnote);
        disk.notes.put(basic.note_id.get(), note);
        r.note_id.set(basic.note_id.get());
        r.note_ctime.set(basic.note_ctime.get());
        r.note_mtime.set(basic.note_mtime.get());
        r.setHasFlag(true);
    }

    /** Changes what the request carries: a content part that the request leaves out stays. */
    private void modifyNote(Disk disk, VelneliaClient.NoteModifyReq q, VelneliaClient.NoteModifyRsp r) throws Failure {
        Note note = note(disk, q.note_id.get());
        if (q.note_type.has()) {
            note.item.note_basic_info.note_type.set(q.note_type.get());
        }
        writeNote(disk, note, q.group_id, q.note_title, q.note_summary, q.thumb_url);
        setContent(note.item, q.item_article, q.item_htmltext, q.item_scan_doc, q.item_speechnote);
        r.note_mtime.set(note.item.note_basic_info.note_mtime.get());
        r.setHasFlag(true);
    }

    private void deleteNotes(Disk disk, VelneliaClient.NoteDeleteReq q, VelneliaClient.NoteDeleteRsp r) {
        for (String id : q.note_ids.get()) {
            VelneliaClient.RetMsg ret = new VelneliaClient.RetMsg();
            ret.note_id.set(id);
            try {
                Note note = note(disk, id);
                note.item.note_basic_info.deleted.set(1);
                note.item.note_basic_info.note_mtime.set(System.currentTimeMillis());
                note.version = ++disk.noteVersion;
            } catch (Failure f) {
                ret.retcode.set(f.code);
            }
            r.ret_msg.add(ret);
        }
        r.setHasFlag(true);
    }

    /** The notes that changed since the version the app holds, oldest change first, deleted ones marked. */
    private void listNotes(Disk disk, VelneliaClient.NoteInfoListGetMsgReq q, VelneliaClient.NoteInfoListGetMsgRsp r) {
        String local = q.local_version.get();
        long since = local.isEmpty() ? 0 : Long.parseLong(local);
        List<Note> changed = new ArrayList<>();
        for (Note n : disk.notes.values()) {
            if (n.version > since) {
                changed.add(n);
            }
        }
        changed.sort((a, b) -> Long.compare(a.version, b.version));
        int count = q.count.get() > 0 ? Math.min(q.count.get(), changed.size()) : changed.size();
        for (Note n : changed.subList(0, count)) {
            r.items.add(n.item);
        }
        r.server_version.set(Long.toString(count > 0 ? changed.get(count - 1).version : Math.max(since, disk.noteVersion)));
        r.finish_flag.set(count == changed.size() ? 1 : 0);
        r.setHasFlag(true);
    }

    private static Note note(Disk disk, String id) throws Failure {
        Note note = disk.notes.get(id);
        if (note == null || note.item.note_basic_info.deleted.get() != 0) {
            throw new Failure(ServerErrorCode.ERR_NOTE_NOT_EXIST, "no such note");
        }
        return note;
    }

    private static void writeNote(Disk disk, Note note, PBLongField group,
                                  PBStringField title, PBStringField summary,
                                  PBStringField thumb) {
        VelneliaClient.ItemBasicInfo basic = note.item.note_basic_info;
        if (group.has()) {
            basic.group_id.set((int) group.get());
        }
        if (title.has()) {
            basic.note_title.set(title.get());
        }
        if (summary.has()) {
            basic.note_summary.set(summary.get());
        }
        if (thumb.has()) {
            basic.thumb_url.set(thumb.get());
        }
        basic.note_mtime.set(System.currentTimeMillis());
        basic.setHasFlag(true);
        note.version = ++disk.noteVersion;
        note.item.setHasFlag(true);
    }

    private static void setContent(VelneliaClient.NoteItem item, VelneliaClient.ArticleMsg article,
                                   VelneliaClient.HtmlTextMsg html, VelneliaClient.ScanDocumentMsg scan,
                                   VelneliaClient.SpeechNoteMsg speech) {
        if (article.has()) {
            item.item_article.set(article);
        }
        if (html.has()) {
            item.item_htmltext.set(html);
        }
        if (scan.has()) {
            item.item_scan_doc.set(scan);
        }
        if (speech.has()) {
            item.item_speech_note.set(speech);
        }
    }

    /** Makes a share link of the folders and files that the request names; notes are not held here. */
    private void share(Disk disk, VelneliaClient.VelneliaShareReq q, VelneliaClient.VelneliaShareRsp r) throws Failure {
        List<Node> items = new ArrayList<>();
        for (VelneliaClient.ShareDirItem d : q.dir_list.get()) {
            items.add(need(disk.dir(d.dir_key.get()), ServerErrorCode.ERR_DISK_SERVER_FOLDER_NOT_EXIST));
        }
        for (VelneliaClient.ShareFileItem f : q.file_list.get()) {
            items.add(need(disk.file(f.file_id.get()), ServerErrorCode.ERR_DISK_SERVER_FILE_NOT_EXIST));
        }
        if (!q.note_list.get().isEmpty()) {
            throw new Failure(ServerErrorCode.ERR_DISK_SERVER_FILE_NOT_EXIST, "notes are not held here");
        }
        if (items.isEmpty()) {
            throw new Failure(ServerErrorCode.ERR_VELNELIA_LIB_ERROR_QUERY_PARAM, "nothing to share");
        }
        String name = items.get(0).name + (items.size() > 1 ? " (" + items.size() + ")" : "");
        Share share = new Share(newKey(), name, q.pass_word.get(), items);
        disk.shares.add(share);
        r.share_key.set(share.key);
        r.share_name.set(share.name);
        r.raw_url.set(shareUrl(share));
        r.short_url.set(shareUrl(share));
        r.share_cnt.set(items.size());
        r.share_pwd.set(share.password);
        r.setHasFlag(true);
    }

    /** One page of the share links, newest first unless the request asks for the oldest. */
    private void listShares(Disk disk, VelneliaClient.VelneliaShareListMsgReq q, VelneliaClient.VelneliaShareListMsgRsp r) {
        List<Share> all = new ArrayList<>(disk.shares);
        if (q.order.get() == 0) {
            java.util.Collections.reverse(all);
        }
        int start = (int) Math.min(q.offset.get(), all.size());
        int end = q.size.get() <= 0 ? all.size() : (int) Math.min(start + q.size.get(), all.size());
        for (Share s : q.get_count_only.get() ? all.subList(0, 0) : all.subList(start, end)) {
            VelneliaClient.VelneliaShareListItem item = new VelneliaClient.VelneliaShareListItem();
            item.share_key.set(s.key);
            item.share_name.set(s.name);
            item.raw_url.set(shareUrl(s));
            item.short_url.set(shareUrl(s));
            item.create_time.set((int) (s.ctime / 1000));
            int dirs = 0;
            for (Node n : s.items) {
                dirs += n.dir ? 1 : 0;
            }
            item.dir_count.set(dirs);
            item.file_count.set(s.items.size() - dirs);
            item.share_pwd.set(s.password);
            r.item.add(item);
        }
        r.total.set(all.size());
        r.setHasFlag(true);
    }

    /** The account's share records as a plain HTML page: each link's name and address, newest first. */
    private synchronized byte[] shareRecords(Disk disk) {
        StringBuilder page = new StringBuilder("<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>Share records</title></head>"
                + "<body><h1>Share records</h1>\n<ul>\n");
        for (int i = disk.shares.size() - 1; i >= 0; i--) {
            String url = html(shareUrl(disk.shares.get(i)));
            page.append("<li>").append(html(disk.shares.get(i).name)).append(": <a href=\"").append(url).append("\">")
                    .append(url).append("</a></li>\n");
        }
        return page.append(disk.shares.isEmpty() ? "<li>No shares yet</li>\n" : "").append("</ul></body></html>\n")
                .toString().getBytes(StandardCharsets.UTF_8);
    }

    /** The account's VIP center as a plain HTML page: its membership (none, as nothing is bought here) and its space. */
    private synchronized byte[] vipCenter(Disk disk) {
        return ("<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>VIP center</title></head><body><h1>VIP center</h1>\n"
                + "<p>Not a member: no membership has been bought.</p>\n<p>Space used: " + disk.root.usedSpace() + " of "
                + TOTAL_SPACE + " bytes.</p>\n<p>Deleted files stay in the recycle bin for " + RECYCLE_DAYS + " days.</p>\n"
                + "</body></html>\n").getBytes(StandardCharsets.UTF_8);
    }

    private static String html(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private String shareUrl(Share share) {
        return "http://" + http().host() + ":" + http().port() + "/s/" + share.key;
    }

    /**
     * Adds the file to its folder. A file whose digest the account already holds is complete at
     * once; any other waits for its bytes, which the app sends to the file server with the check
     * key given here.
     */
    void upload(Disk disk, VelneliaClient.DiskFileUploadMsgReq q, VelneliaClient.DiskFileUploadMsgRsp r)
            throws Failure {
        Node parent = need(disk.dir(q.pdir_key.get()), ServerErrorCode.ERR_DISK_SERVER_PARENT_FOLDER_NOT_EXIST);
        String name = q.filename.get();
        long size = q.file_size.get();
        Node existing = parent.child(name);
        // An upload sent again (after a pause) resumes the same file while its bytes have not come.
        boolean resume = existing != null && !existing.dir && existing.data == null && existing.size == size;
        if (existing != null && !resume) {
            throw new Failure(ServerErrorCode.ERR_DISK_SERVER_FILE_OR_DIR_EXIST, name + " already exists");
        }
        if (!resume && disk.root.usedSpace() + size > TOTAL_SPACE) {
            throw new Failure(ServerErrorCode.ERR_DISK_SERVER_FILE_SIZE_EXCEED, "no space left");
        }
        Node file = resume ? existing : new Node(newKey(), false, name);
        file.size = size;
        file.sha = q.file_sha.get() == null ? null : q.file_sha.get().toByteArray();
        file.md5 = q.file_md5.get() == null ? null : q.file_md5.get().toByteArray();
        for (Node n : disk.nodes.values()) {
            if (!n.dir && n.data != null && n.size == size && file.sha != null && Arrays.equals(n.sha, file.sha)) {
                file.data = n.data;
            }
        }
        if (!resume) {
            disk.add(file, parent);
        }
        r.file_id.set(file.key);
        r.file_exist.set(file.data != null);
        if (file.data == null) {
            byte[] checkKey = randomBytes();
            http().expectUpload(hex(checkKey), bytes -> store(file, bytes));
            r.check_key.set(BytesValue.copyFrom(checkKey));
            r.server_name.set(http().host());
            r.server_port.set(http().port());
            r.block_size.set(size);
            r.channel_count.set(1);
        }
        r.setHasFlag(true);
    }

    private synchronized void store(Node file, byte[] bytes) {
        file.data = bytes;
        file.size = bytes.length;
        file.md5 = digest("MD5", bytes);
        file.sha = digest("SHA-1", bytes);
        file.mtime = System.currentTimeMillis();
    }

    private void download(Disk disk, VelneliaClient.DiskFileBatchDownloadMsgReq q,
                          VelneliaClient.DiskFileBatchDownloadMsgRsp r) {
        for (VelneliaClient.DiskSimpleFileItem f : q.file_list.get()) {
            Node file = disk.file(f.file_id.get());
            VelneliaClient.DiskFileDownloadRspItem item = new VelneliaClient.DiskFileDownloadRspItem();
            item.file_id.set(f.file_id.get());
            if (file == null || file.data == null) {
                item.retcode.set(file == null ? ServerErrorCode.ERR_DISK_SERVER_FILE_NOT_EXIST
                        : ServerErrorCode.ERR_DISK_SERVER_DOWNFILE_INCOMP);
            } else {
                String cookie = hex(randomBytes());
                final byte[] data = file.data;
                http().offerDownload(cookie, () -> data);
                item.server_name.set(http().host());
                item.server_port.set(http().port());
                item.cookie_name.set(FileHttpServer.COOKIE_NAME);
                item.cookie_value.set(cookie);
                item.download_url.set(http().url(cookie));
            }
            r.file_list.add(item);
        }
        r.setHasFlag(true);
    }

    private void moveTo(Node node, Node dst) {
        node.parent.children.remove(node);
        node.parent.mtime = System.currentTimeMillis();
        node.parent = dst;
        dst.children.add(node);
        dst.mtime = System.currentTimeMillis();
    }

    Node copyTo(Disk disk, Node node, Node dst) {
        Node copy = new Node(newKey(), node.dir, node.name);
        copy.data = node.data;
        copy.size = node.size;
        copy.md5 = node.md5;
        copy.sha = node.sha;
        disk.add(copy, dst);
        for (Node c : new ArrayList<>(node.children)) {
            copyTo(disk, c, copy);
        }
        return copy;
    }

    private static boolean isInside(Node node, Node ancestor) {
        for (Node n = node; n != null; n = n.parent) {
            if (n == ancestor) {
                return true;
            }
        }
        return false;
    }

    static Node need(Node node, int code) throws Failure {
        if (node == null) {
            throw new Failure(code, "no such folder or file");
        }
        return node;
    }

    static VelneliaClient.DirItem dirItem(Node n) {
        VelneliaClient.DirItem item = new VelneliaClient.DirItem();
        item.dir_key.set(bytes(n.key));
        item.dir_name.set(n.name);
        item.dir_ctime.set(n.ctime);
        item.dir_mtime.set(n.mtime);
        if (n.parent != null) {
            item.pdir_key.set(n.parent.key);
        }
        return item;
    }

    /** A picture's listing carries the address of its thumbnail (its bytes once they have come), which the app's viewer shows. */
    VelneliaClient.FileItem thumb(Node n, VelneliaClient.FileItem item) {
        if (n != null && String.valueOf(java.net.URLConnection.guessContentTypeFromName(n.name)).startsWith("image/")) {
            item.ext_info.thumb_url.set(http().offerThumb(n.key, () -> n.data));
            item.ext_info.setHasFlag(true);
        }
        return item;
    }

    static VelneliaClient.FileItem fileItem(Node n) {
        VelneliaClient.FileItem item = new VelneliaClient.FileItem();
        item.file_id.set(n.key);
        item.filename.set(n.name);
        item.file_size.set(n.size);
        item.file_ctime.set(n.ctime);
        item.file_mtime.set(n.mtime);
        item.pdir_key.set(bytes(n.parent.key));
        if (n.md5 != null) {
            item.file_md5.set(BytesValue.copyFrom(n.md5));
        }
        if (n.sha != null) {
            item.file_sha.set(BytesValue.copyFrom(n.sha));
        }
        return item;
    }

    static VelneliaClient.DiskSimpleDirItemResult dirResult(BytesValue key, int code) {
        VelneliaClient.DiskSimpleDirItemResult result = new VelneliaClient.DiskSimpleDirItemResult();
        result.dir_key.set(key);
        result.retcode.set(code);
        return result;
    }

    static VelneliaClient.DiskSimpleFileItemResult fileResult(String id, int code) {
        VelneliaClient.DiskSimpleFileItemResult result = new VelneliaClient.DiskSimpleFileItemResult();
        result.file_id.set(id);
        result.retcode.set(code);
        return result;
    }

    private synchronized FileHttpServer http() {
        if (http == null) {
            http = new FileHttpServer();
        }
        return http;
    }

    String newKey() {
        return hex(randomBytes());
    }

    private byte[] randomBytes() {
        byte[] b = new byte[16];
        random.nextBytes(b);
        return b;
    }

    static BytesValue bytes(String hexKey) {
        byte[] b = new byte[hexKey.length() / 2];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) Integer.parseInt(hexKey.substring(2 * i, 2 * i + 2), 16);
        }
        return BytesValue.copyFrom(b);
    }

    static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x & 0xff));
        }
        return sb.toString();
    }

    private static byte[] digest(String algorithm, byte[] bytes) {
        try {
            return MessageDigest.getInstance(algorithm).digest(bytes);
        } catch (Exception e) {
            return null;
        }
    }
}
