// Stand-in for the cloud disk server's share groups and teams: groups with their members and files.
package diskserver;

import com.qq.qcloud.proto.ServerErrorCode;
import com.qq.qcloud.proto.VelneliaClient;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import pb.BytesValue;

/**
 * A share group is a folder tree of its own (a {@link DiskServer.Disk} whose main folder is the
 * group's folder) with the accounts that are its members; the account that creates it is its
 * owner. Members list the group's folders and copy folders and files of their own disk into it.
 * Teams are paid spaces: an account belongs to none until one is bought, and billing answers
 * unpaid here, so an account's team list is empty.
 */
final class Groups {
    private final DiskServer server;
    /** Groups by the key of their folder, oldest first. */
    private final Map<String, Group> groups = new LinkedHashMap<>();

    static final class Group {
        final DiskServer.Disk files;
        final long owner;
        final String desc;
        final List<Long> members = new ArrayList<>();

        Group(DiskServer.Disk files, long owner, String desc) {
            this.files = files;
            this.owner = owner;
            this.desc = desc;
            members.add(owner);
        }
    }

    Groups(DiskServer server) {
        this.server = server;
    }

    void handle(long uin, DiskServer.Disk disk, int cmd, VelneliaClient.ReqMsgBody req, VelneliaClient.RspMsgBody rsp)
            throws DiskServer.Failure {
        switch (cmd) {
            case 245200: {
                VelneliaClient.ShareDirDirCreateMsgReq q = req.ShareDirDirCreateMsgReq_body;
                if (q.dir_name.get().trim().isEmpty()) {
                    throw new DiskServer.Failure(ServerErrorCode.ERR_VELNELIA_LIB_ERROR_QUERY_PARAM, "no name");
                }
                Group g = new Group(server.new Disk(), uin, q.dir_desc.get());
                g.files.main.name = q.dir_name.get();
                groups.put(g.files.main.key, g);
                rsp.ShareDirDirCreateMsgRsp_body.dir.set(dir(g));
                rsp.ShareDirDirCreateMsgRsp_body.setHasFlag(true);
                return;
            }
            case 245205: {
                for (Group g : groups.values()) {
                    if (g.members.contains(uin)) {
                        rsp.ShareDirDirListMsgRsp_body.dir_list.add(dir(g));
                    }
                }
                rsp.ShareDirDirListMsgRsp_body.server_version.set(System.currentTimeMillis());
                rsp.ShareDirDirListMsgRsp_body.setHasFlag(true);
                return;
            }
            case 245206:
                rsp.ShareDirDirMsgRsp_body.dir.set(dir(group(uin, req.ShareDirDirMsgReq_body.dir_key.get())));
                rsp.ShareDirDirMsgRsp_body.setHasFlag(true);
                return;
            case 245222: {
                VelneliaClient.ShareDirFileListMsgReq q = req.ShareDirFileListMsgReq_body;
                Group g = group(uin, q.owner.share_root_dir_key.get());
                DiskServer.Node dir = DiskServer.need(g.files.dir(q.dir_key.get()), ServerErrorCode.ERR_DISK_SERVER_FOLDER_NOT_EXIST);
                VelneliaClient.ShareDirFileListMsgRsp r = rsp.ShareDirFileListMsgRsp_body;
                for (DiskServer.Node c : dir.children) {
                    if (c.dir) {
                        r.dir_list.add(DiskServer.dirItem(c));
                    } else {
                        r.file_list.add(DiskServer.fileItem(c));
                    }
                }
                r.finish_flag.set(1);
                r.server_version.set(dir.mtime);
                r.setHasFlag(true);
                return;
            }
            case 245230: {
                VelneliaClient.ShareDirDirFileCopyFromVelneliaMsgReq q = req.ShareDirDirFileCopyFromVelneliaMsgReq_body;
                Group g = group(uin, q.owner.share_root_dir_key.get());
                DiskServer.Node dst = DiskServer.need(g.files.dir(q.dst_pdir_key.get()), ServerErrorCode.ERR_DISK_SERVER_DST_FOLDER_NOT_EXIST);
                VelneliaClient.ShareDirDirFileCopyFromVelneliaMsgRsp r = rsp.ShareDirDirFileCopyFromVelneliaMsgRsp_body;
                for (VelneliaClient.BatchOpDirRename d : q.dir_list.get()) {
                    r.dir_list.add(DiskServer.dirResult(d.dir_key.get(), copy(g, disk.dir(d.dir_key.get()), dst)));
                }
                for (VelneliaClient.BatchOpFileRename f : q.file_list.get()) {
                    r.file_list.add(DiskServer.fileResult(f.file_id.get(), copy(g, disk.file(f.file_id.get()), dst)));
                }
                r.dst_pdir_mtime.set(dst.mtime);
                r.setHasFlag(true);
                return;
            }
            case 250100:
                rsp.VelneliaTeamUserTeamListWithFixedBussTypeMsgRsp_body.setHasFlag(true);
                return;
            default:
                throw new DiskServer.Failure(ServerErrorCode.ERR_VELNELIA_LIB_ERROR_QUERY_PARAM,
                        "command " + cmd + " is not served here");
        }
    }

    /** The group whose folder the key names, if the account is one of its members. */
    private Group group(long uin, BytesValue key) throws DiskServer.Failure {
        Group g = key == null ? null : groups.get(DiskServer.hex(key.toByteArray()));
        if (g == null || !g.members.contains(uin)) {
            throw new DiskServer.Failure(ServerErrorCode.ERR_DISK_SERVER_FOLDER_NOT_EXIST, "no such group");
        }
        return g;
    }

    private int copy(Group g, DiskServer.Node node, DiskServer.Node dst) {
        if (node == null) {
            return ServerErrorCode.ERR_DISK_SERVER_FILE_NOT_EXIST;
        }
        if (dst.child(node.name) != null) {
            return ServerErrorCode.ERR_DISK_SERVER_FILE_OR_DIR_EXIST;
        }
        server.copyTo(g.files, node, dst);
        return 0;
    }

    private static VelneliaClient.ShareDirDir dir(Group g) {
        VelneliaClient.ShareDirDir d = new VelneliaClient.ShareDirDir();
        d.dir_item.set(DiskServer.dirItem(g.files.main));
        d.dir_desc.set(g.desc);
        d.create_user.set(user(g.owner));
        for (long m : g.members) {
            d.user_list.add(user(m));
        }
        d.user_count.set(g.members.size());
        int files = 0;
        for (DiskServer.Node n : g.files.nodes.values()) {
            files += n.dir ? 0 : 1;
        }
        d.file_count.set(files);
        d.setHasFlag(true);
        return d;
    }

    private static VelneliaClient.ShareDirUser user(long uin) {
        VelneliaClient.ShareDirUser u = new VelneliaClient.ShareDirUser();
        u.uin.set(uin);
        u.nickname.set(String.valueOf(uin));
        return u;
    }
}
