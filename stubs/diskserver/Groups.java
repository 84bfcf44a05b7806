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
 * owner. Members list the group's folders and copy folders and files of their own disk into it;
 * each copy is a feed of the group (who put what in, when), listed newest first with the items
 * still in the group's folder, and each member's card counts the files they put in.
 * Teams are paid spaces: an account belongs to none until one is bought, and billing answers
 * unpaid here, so an account's team list is empty.
 */
final class Groups {
    private final DiskServer server;
    /** Items of a feed that the list shows; the rest are counted. */
    static final int FEED_SHOWN = 9;
    /** Groups by the key of their folder, oldest first. */
    private final Map<String, Group> groups = new LinkedHashMap<>();

    static final class Group {
        final DiskServer.Disk files;
        final long owner;
        final String desc;
        final List<Long> members = new ArrayList<>();
        /** What members put in, oldest first. */
        final List<Feed> feeds = new ArrayList<>();

        Group(DiskServer.Disk files, long owner, String desc) {
            this.files = files;
            this.owner = owner;
            this.desc = desc;
            members.add(owner);
        }
    }

    /** The folders and files that one member copied into the group at once. */
    static final class Feed {
        final String id;
        final long uin;
        final long time = System.currentTimeMillis();
        final List<DiskServer.Node> items = new ArrayList<>();

        Feed(String id, long uin) {
            this.id = id;
            this.uin = uin;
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
                Feed feed = new Feed(server.newKey(), uin);
                for (VelneliaClient.BatchOpDirRename d : q.dir_list.get()) {
                    r.dir_list.add(DiskServer.dirResult(d.dir_key.get(), copy(g, feed, disk.dir(d.dir_key.get()), dst)));
                }
                for (VelneliaClient.BatchOpFileRename f : q.file_list.get()) {
                    r.file_list.add(DiskServer.fileResult(f.file_id.get(), copy(g, feed, disk.file(f.file_id.get()), dst)));
                }
                if (!feed.items.isEmpty()) {
                    g.feeds.add(feed);
                }
                r.dst_pdir_mtime.set(dst.mtime);
                r.setHasFlag(true);
                return;
            }
            case 245240: {
                // The group's feeds, newest first (a member's own when the request names one), in one page
                VelneliaClient.ShareDirFeedListMsgReq q = req.ShareDirFeedListMsgReq_body;
                Group g = group(uin, q.owner.share_root_dir_key.get());
                VelneliaClient.ShareDirFeedListMsgRsp r = rsp.ShareDirFeedListMsgRsp_body;
                for (int i = g.feeds.size() - 1; i >= 0; i--) {
                    Feed f = g.feeds.get(i);
                    if (q.feed_owner_uin.get() == 0 || q.feed_owner_uin.get() == f.uin) {
                        feed(g, f, r);
                    }
                }
                r.finish_flag.set(true);
                r.server_version.set(String.valueOf(g.feeds.isEmpty() ? 0 : g.feeds.get(g.feeds.size() - 1).time));
                r.setHasFlag(true);
                return;
            }
            case 245257:
                // The caller's card in the group
                rsp.ShareDirUserInfoGetMsgRsp_body.share_dir_user.set(member(group(uin, req.ShareDirUserInfoGetMsgReq_body.owner
                        .share_root_dir_key.get()), uin));
                rsp.ShareDirUserInfoGetMsgRsp_body.setHasFlag(true);
                return;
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

    private int copy(Group g, Feed feed, DiskServer.Node node, DiskServer.Node dst) {
        if (node == null) {
            return ServerErrorCode.ERR_DISK_SERVER_FILE_NOT_EXIST;
        }
        if (dst.child(node.name) != null) {
            return ServerErrorCode.ERR_DISK_SERVER_FILE_OR_DIR_EXIST;
        }
        server.copyTo(g.files, node, dst);
        feed.items.add(dst.child(node.name));
        return 0;
    }

    /** Adds the feed with its items still in the group's folder (none left: no feed). */
    private void feed(Group g, Feed f, VelneliaClient.ShareDirFeedListMsgRsp r) {
        VelneliaClient.ShareDirFeed feed = new VelneliaClient.ShareDirFeed();
        int dirs = 0;
        int files = 0;
        for (DiskServer.Node n : f.items) {
            if (g.files.nodes.get(n.key) == n) {
                if (dirs + files < FEED_SHOWN && n.dir) {
                    feed.dir_list.add(DiskServer.dirItem(n));
                } else if (dirs + files < FEED_SHOWN) {
                    feed.file_list.add(server.thumb(n, DiskServer.fileItem(n)));
                }
                dirs += n.dir ? 1 : 0;
                files += n.dir ? 0 : 1;
            }
        }
        if (dirs + files == 0) {
            return;
        }
        feed.feed_id.set(f.id);
        feed.feed_type.set(dirs > 0 ? 1 : 2);
        feed.create_time.set(f.time);
        feed.owner.set(member(g, f.uin));
        feed.dir.set(dir(g));
        feed.total_dir_count.set(dirs);
        feed.total_file_count.set(files);
        feed.max_show_num.set(FEED_SHOWN);
        feed.file_list_finish_flag.set(dirs + files <= FEED_SHOWN);
        feed.comment_finish_flag.set(true);
        feed.server_version.set(String.valueOf(f.time));
        feed.setHasFlag(true);
        r.feed_list.add(feed);
    }

    /** A member's card: joined when the group was made (no one joins later here), with the files they put in. */
    private static VelneliaClient.ShareDirUser member(Group g, long uin) {
        VelneliaClient.ShareDirUser u = user(uin);
        u.join_time.set(g.files.main.ctime);
        int uploaded = 0;
        for (Feed f : g.feeds) {
            for (DiskServer.Node n : f.items) {
                uploaded += f.uin == uin && g.files.nodes.get(n.key) == n ? files(n) : 0;
            }
        }
        u.upload_file_count.set(uploaded);
        u.setHasFlag(true);
        return u;
    }

    private static int files(DiskServer.Node n) {
        int count = n.dir ? 0 : 1;
        for (DiskServer.Node c : n.children) {
            count += files(c);
        }
        return count;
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
