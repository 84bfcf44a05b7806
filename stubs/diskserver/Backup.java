// Stand-in for the cloud disk's backup commands (album backup, file backup, the album backup folder): files go into DiskServer's tree.
package diskserver;

import com.qq.qcloud.proto.VelneliaClient;
import com.tencent.mobileqq.pb.PBBoolField;
import com.tencent.mobileqq.pb.PBBytesField;
import com.tencent.mobileqq.pb.PBIntField;
import com.tencent.mobileqq.pb.PBLongField;
import com.tencent.mobileqq.pb.PBStringField;

/**
 * A phone's photos go into the account's album backup folder ("Album backup" in the main folder
 * unless the user picks another), in a folder named after the phone; its chat apps' files go into
 * "File backup", in the phone's folder, in a folder per app ("qq", "wx"). A backed-up file is
 * uploaded as {@link DiskServer#upload} uploads any file: its bytes go to the file server.
 */
final class Backup {
    static final String ALBUM_DIR = "Album backup";
    static final String FILE_DIR = "File backup";

    private Backup() {
    }

    /** The account's album backup folder, made in the main folder when there is none. */
    static DiskServer.Node albumDir(DiskServer server, DiskServer.Disk disk) {
        if (disk.albumBackupDir == null || disk.nodes.get(disk.albumBackupDir.key) != disk.albumBackupDir) {
            disk.albumBackupDir = folder(server, disk, disk.main, ALBUM_DIR);
        }
        return disk.albumBackupDir;
    }

    /** The named folder in the parent, made when it is not there. */
    static DiskServer.Node folder(DiskServer server, DiskServer.Disk disk, DiskServer.Node parent, String name) {
        DiskServer.Node dir = parent.child(name);
        return dir != null && dir.dir ? dir : disk.add(new DiskServer.Node(server.newKey(), true, name), parent);
    }

    static String path(DiskServer.Node dir) {
        return dir.parent == null || dir.parent.parent == null ? "" : path(dir.parent) + "/" + dir.name;
    }

    /** 2807: the album backup folder and its path. */
    static void getAlbumDir(DiskServer server, DiskServer.Disk disk, VelneliaClient.DiskPicBackupDirGetRsp r) {
        DiskServer.Node dir = albumDir(server, disk);
        r.dir_path.set(path(dir));
        r.item.set(DiskServer.dirItem(dir));
        r.setHasFlag(true);
    }

    /** 2808: the folder that the user picks becomes the album backup folder. */
    static void setAlbumDir(DiskServer.Disk disk, VelneliaClient.DiskPicBackupDirSetReq q, VelneliaClient.DiskPicBackupDirSetRsp r)
            throws DiskServer.Failure {
        DiskServer.Node dir = disk.dir(q.dir_key.get());
        if (dir == null) {
            throw new DiskServer.Failure(com.qq.qcloud.proto.ServerErrorCode.ERR_DISK_SERVER_FOLDER_NOT_EXIST, "no such folder");
        }
        disk.albumBackupDir = dir;
        r.dir_path.set(path(dir));
        r.setHasFlag(true);
    }

    /** 2803: a photo or video of the phone, into the phone's folder of the album backup folder. */
    static void backupPicture(DiskServer server, DiskServer.Disk disk, VelneliaClient.DiskPicBackupReq q,
                              VelneliaClient.DiskPicBackupRsp r) throws DiskServer.Failure {
        DiskServer.Node dir = folder(server, disk, albumDir(server, disk), device(q.backup_dir_name));
        VelneliaClient.DiskFileUploadMsgRsp u = upload(server, disk, dir, q.filename, q.file_size, q.file_sha, q.file_md5);
        reply(dir, u, r.file_exist, r.file_id, r.check_key, r.server_name, r.server_port, r.block_size, r.channel_count,
                r.pdir_key, r.ppdir_key, r.backup_path);
        r.setHasFlag(true);
    }

    /** 2810: a file of a chat app of the phone, into the app's folder of the phone's file backup folder. */
    static void backupFile(DiskServer server, DiskServer.Disk disk, VelneliaClient.DiskFileBackupReq q,
                           VelneliaClient.DiskFileBackupRsp r) throws DiskServer.Failure {
        DiskServer.Node phone = folder(server, disk, folder(server, disk, disk.main, FILE_DIR), device(q.backup_dir_name));
        DiskServer.Node dir = folder(server, disk, phone, q.source.get().isEmpty() ? "other" : q.source.get());
        VelneliaClient.DiskFileUploadMsgRsp u = upload(server, disk, dir, q.filename, q.file_size, q.file_sha, q.file_md5);
        reply(dir, u, r.file_exist, r.file_id, r.check_key, r.server_name, r.server_port, r.block_size, r.channel_count,
                r.pdir_key, r.ppdir_key, r.backup_path);
        r.setHasFlag(true);
    }

    /** 2812: the app's record of the files it backed up, set (op 0) or appended to (op 1). */
    static void setFileInfo(DiskServer.Disk disk, VelneliaClient.DiskSetBackupFileInfoReq q, VelneliaClient.DiskSetBackupFileInfoRsp r) {
        disk.backupFileInfo = (q.op_type.get() == 1 ? disk.backupFileInfo : "") + q.value.get();
        r.new_value.set(disk.backupFileInfo.length());
        r.setHasFlag(true);
    }

    private static String device(PBStringField name) {
        return name.get().isEmpty() ? "Phone" : name.get();
    }

    private static VelneliaClient.DiskFileUploadMsgRsp upload(DiskServer server, DiskServer.Disk disk, DiskServer.Node dir,
            PBStringField name, PBLongField size, PBBytesField sha, PBBytesField md5) throws DiskServer.Failure {
        VelneliaClient.DiskFileUploadMsgReq q = new VelneliaClient.DiskFileUploadMsgReq();
        q.pdir_key.set(DiskServer.bytes(dir.key));
        q.filename.set(name.get());
        q.file_size.set(size.get());
        if (sha.has()) {
            q.file_sha.set(sha.get());
        }
        if (md5.has()) {
            q.file_md5.set(md5.get());
        }
        VelneliaClient.DiskFileUploadMsgRsp r = new VelneliaClient.DiskFileUploadMsgRsp();
        server.upload(disk, q, r);
        return r;
    }

    private static void reply(DiskServer.Node dir, VelneliaClient.DiskFileUploadMsgRsp u, PBBoolField exist, PBStringField id,
                              PBBytesField checkKey, PBStringField host, PBIntField port, PBLongField block,
                              PBIntField channels, PBBytesField pdir, PBBytesField ppdir, PBStringField path) {
        exist.set(u.file_exist.get());
        id.set(u.file_id.get());
        if (u.check_key.has()) {
            checkKey.set(u.check_key.get());
            host.set(u.server_name.get());
            port.set(u.server_port.get());
            block.set(u.block_size.get());
            channels.set(u.channel_count.get());
        }
        pdir.set(DiskServer.bytes(dir.key));
        ppdir.set(DiskServer.bytes(dir.parent.key));
        path.set(path(dir));
    }
}
