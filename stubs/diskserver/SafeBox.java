// Stand-in for the cloud disk server's safe box: a password-locked tree per account, beside its disk.
package diskserver;

import com.qq.qcloud.proto.ServerErrorCode;
import com.qq.qcloud.proto.VelneliaClient;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;

import pb.BytesValue;

/**
 * The safe box of each account is a tree of its own (a {@link DiskServer.Disk} whose main folder is
 * the box), so the disk commands of {@link DiskServer} serve it once the request's token is the one
 * that the last password check gave. The app sends its password key encrypted with this server's
 * RSA public key; the box keeps the decrypted key and compares it. After {@link #FAIL_LIMIT} wrong
 * passwords in a row the box stays locked. Moving in takes folders and files out of the disk's
 * tree into the box; moving out puts them back into a disk folder.
 */
final class SafeBox {
    static final int FAIL_LIMIT = 5;

    private final DiskServer server;
    private final Map<DiskServer.Disk, Box> boxes = new HashMap<>();
    private KeyPair rsa;

    /** The box of one account: its tree, password key, token and failed tries. */
    static final class Box {
        final DiskServer.Disk files;
        byte[] password;
        String token;
        int fails;
        boolean questions;
        boolean phone;

        Box(DiskServer.Disk files) {
            this.files = files;
        }
    }

    SafeBox(DiskServer server) {
        this.server = server;
    }

    void handle(DiskServer.Disk disk, int cmd, VelneliaClient.ReqMsgBody req, VelneliaClient.RspMsgBody rsp)
            throws DiskServer.Failure {
        Box box = boxes.get(disk);
        switch (cmd) {
            case 28408:
                rsp.SafeBoxPublicKeyGetMsgRsp_body.public_key.set(BytesValue.fromString(
                        Base64.getEncoder().encodeToString(rsa().getPublic().getEncoded())));
                rsp.SafeBoxPublicKeyGetMsgRsp_body.setHasFlag(true);
                return;
            case 28403:
                setPassword(disk, box, req.SafeBoxPasswordSetMsgReq_body, rsp.SafeBoxPasswordSetMsgRsp_body);
                return;
            case 28400:
                rsp.SafeBoxGetSafeQuestionMsgRsp_body.is_set.set(box != null && box.questions);
                rsp.SafeBoxGetSafeQuestionMsgRsp_body.is_set_phone.set(box != null && box.phone);
                rsp.SafeBoxGetSafeQuestionMsgRsp_body.setHasFlag(true);
                return;
            default:
                break;
        }
        if (box == null || box.password == null) {
            throw new DiskServer.Failure(ServerErrorCode.ERR_SAFE_BOX_NOT_OPEN, "the safe box has no password yet");
        }
        switch (cmd) {
            case 28406: {
                VelneliaClient.SafeBoxCheckStatusMsgRsp r = rsp.SafeBoxCheckStatusMsgRsp_body;
                r.safe_box_dirkey.set(DiskServer.bytes(box.files.main.key));
                r.safe_box_pdirkey.set(DiskServer.bytes(box.files.root.key));
                r.pwd_fail_limit.set(FAIL_LIMIT);
                r.pwd_retry_cnt.set(box.fails);
                r.need_notice.set(!box.questions);
                r.setHasFlag(true);
                return;
            }
            case 28405:
                verify(box, req.SafeBoxPasswordVerifyMsgReq_body.safe_key.get(), rsp.SafeBoxPasswordVerifyMsgRsp_body);
                return;
            case 28404:
                if (!Arrays.equals(box.password, key(req.SafeBoxPasswordModMsgReq_body.old_safe_key.get()))) {
                    throw new DiskServer.Failure(ServerErrorCode.ERR_SAFE_BOX_ERROR_PASSWORD, "wrong password");
                }
                box.password = key(req.SafeBoxPasswordModMsgReq_body.new_safe_key.get());
                box.token = null;
                return;
            case 28462:
                if (!Arrays.equals(box.password, key(req.SafeBoxSetSafeStrategyMsgReq_body.safe_key.get()))) {
                    throw new DiskServer.Failure(ServerErrorCode.ERR_SAFE_BOX_ERROR_PASSWORD, "wrong password");
                }
                strategy(box, req.SafeBoxSetSafeStrategyMsgReq_body.safe_strategy);
                return;
            case 28450:
                moveIn(disk, box, req.SafeBoxMoveInMsgReq_body, rsp.SafeBoxMoveInMsgRsp_body);
                return;
            case 28407:
                token(box, req.SafeBoxRefreshTokenMsgReq_body.local_safe_token.get());
                box.token = server.newKey();
                rsp.SafeBoxRefreshTokenMsgRsp_body.refresh_safe_token.set(DiskServer.bytes(box.token));
                rsp.SafeBoxRefreshTokenMsgRsp_body.setHasFlag(true);
                return;
            case 28409:
                token(box, req.SafeBoxLockMsgReq_body.safe_token.get());
                box.token = null;
                return;
            case 28410: {
                VelneliaClient.SafeBoxDirFileInfoListMsgReq q = req.SafeBoxDirFileInfoListMsgReq_body;
                token(box, q.safe_token.get());
                server.list(box.files, q.safe_req, rsp.SafeBoxDirFileInfoListMsgRsp_body.safe_rsp);
                signed(box, rsp.SafeBoxDirFileInfoListMsgRsp_body, rsp.SafeBoxDirFileInfoListMsgRsp_body.safe_token);
                return;
            }
            case 28413: {
                token(box, req.SafeBoxDirChangeTimeStGetMsgReq_body.safe_token.get());
                changed(box, req.SafeBoxDirChangeTimeStGetMsgReq_body.safe_req.local_version.get(),
                        rsp.SafeBoxDirChangeTimeStGetMsgRsp_body.safe_rsp);
                signed(box, rsp.SafeBoxDirChangeTimeStGetMsgRsp_body, rsp.SafeBoxDirChangeTimeStGetMsgRsp_body.safe_token);
                return;
            }
            case 28431:
                token(box, req.SafeBoxDirCreateMsgReq_body.safe_token.get());
                server.createDir(box.files, req.SafeBoxDirCreateMsgReq_body.safe_req, rsp.SafeBoxDirCreateMsgRsp_body.safe_rsp);
                signed(box, rsp.SafeBoxDirCreateMsgRsp_body, rsp.SafeBoxDirCreateMsgRsp_body.safe_token);
                return;
            case 28432:
                token(box, req.SafeBoxDirAttrModifyMsgReq_body.safe_token.get());
                server.renameDir(box.files, req.SafeBoxDirAttrModifyMsgReq_body.safe_req,
                        rsp.SafeBoxDirAttrModifyMsgRsp_body.safe_rsp);
                signed(box, rsp.SafeBoxDirAttrModifyMsgRsp_body, rsp.SafeBoxDirAttrModifyMsgRsp_body.safe_token);
                return;
            case 28430:
                token(box, req.SafeBoxFileRenameMsgReq_body.safe_token.get());
                server.renameFile(box.files, req.SafeBoxFileRenameMsgReq_body.safe_req,
                        rsp.SafeBoxFileRenameMsgRsp_body.safe_rsp);
                signed(box, rsp.SafeBoxFileRenameMsgRsp_body, rsp.SafeBoxFileRenameMsgRsp_body.safe_token);
                return;
            case 28433:
                token(box, req.SafeBoxDirFileBatchMoveMsgReq_body.safe_token.get());
                server.move(box.files, req.SafeBoxDirFileBatchMoveMsgReq_body.safe_req,
                        rsp.SafeBoxDirFileBatchMoveMsgRsp_body.safe_rsp);
                signed(box, rsp.SafeBoxDirFileBatchMoveMsgRsp_body, rsp.SafeBoxDirFileBatchMoveMsgRsp_body.safe_token);
                return;
            case 28425:
                token(box, req.SafeBoxDirFileBatchDelMsgReq_body.safe_token.get());
                server.delete(box.files, req.SafeBoxDirFileBatchDelMsgReq_body.safe_req,
                        rsp.SafeBoxDirFileBatchDelMsgRsp_body.safe_rsp);
                box.files.recycled.clear();
                signed(box, rsp.SafeBoxDirFileBatchDelMsgRsp_body, rsp.SafeBoxDirFileBatchDelMsgRsp_body.safe_token);
                return;
            case 28451:
                token(box, req.SafeBoxMoveOutMsgReq_body.safe_token.get());
                moveOut(disk, box, req.SafeBoxMoveOutMsgReq_body.safe_req, rsp.SafeBoxMoveOutMsgRsp_body.safe_rsp);
                signed(box, rsp.SafeBoxMoveOutMsgRsp_body, rsp.SafeBoxMoveOutMsgRsp_body.safe_token);
                return;
            default:
                throw new DiskServer.Failure(ServerErrorCode.ERR_VELNELIA_LIB_ERROR_QUERY_PARAM,
                        "command " + cmd + " is not served here");
        }
    }

    /** A first password makes the box; another one only replaces the password when the request resets it. */
    private void setPassword(DiskServer.Disk disk, Box box, VelneliaClient.SafeBoxPasswordSetMsgReq q,
                             VelneliaClient.SafeBoxPasswordSetMsgRsp r) throws DiskServer.Failure {
        byte[] password = key(q.safe_key.get());
        if (box != null && box.password != null && !q.reset_password.get()) {
            throw new DiskServer.Failure(ServerErrorCode.ERR_SAFE_BOX_HAS_SET_PASSWORD, "the password is set already");
        }
        if (box == null) {
            box = new Box(server.new Disk());
            boxes.put(disk, box);
        }
        box.password = password;
        box.fails = 0;
        strategy(box, q.safe_strategy);
        box.token = server.newKey();
        r.safe_token.set(DiskServer.bytes(box.token));
        r.safe_box_dirkey.set(DiskServer.bytes(box.files.main.key));
        r.safe_box_pdirkey.set(DiskServer.bytes(box.files.root.key));
        r.setHasFlag(true);
    }

    private static void strategy(Box box, VelneliaClient.SafeStrategy s) {
        box.questions |= !s.items.get().isEmpty();
        box.phone |= !s.phone_item.vetify_id.get().isEmpty();
    }

    private void verify(Box box, BytesValue key, VelneliaClient.SafeBoxPasswordVerifyMsgRsp r) throws DiskServer.Failure {
        if (box.fails >= FAIL_LIMIT) {
            throw new DiskServer.Failure(ServerErrorCode.ERR_SAFE_BOX_ERROR_PASSWORD_LIMIT, "too many wrong passwords");
        }
        boolean right = Arrays.equals(box.password, key(key));
        box.fails = right ? 0 : box.fails + 1;
        if (right) {
            box.token = server.newKey();
            r.safe_token.set(DiskServer.bytes(box.token));
        }
        r.is_correct.set(right);
        r.fail_retry_count.set(FAIL_LIMIT - box.fails);
        r.setHasFlag(true);
    }

    /** Takes the folders and files that the request names out of the disk into the box's top folder. */
    private void moveIn(DiskServer.Disk disk, Box box, VelneliaClient.SafeBoxMoveInMsgReq q,
                        VelneliaClient.SafeBoxMoveInMsgRsp r) {
        for (VelneliaClient.BatchOpDirRename d : q.dir_list.get()) {
            DiskServer.Node dir = disk.dir(d.dir_key.get());
            int code = dir == null || dir == disk.root || dir == disk.main ? ServerErrorCode.ERR_DISK_SERVER_FOLDER_NOT_EXIST
                    : transfer(disk, dir, box.files, box.files.main);
            r.dir_list.add(DiskServer.dirResult(d.dir_key.get(), code));
        }
        for (VelneliaClient.BatchOpFileRename f : q.file_list.get()) {
            DiskServer.Node file = disk.file(f.file_id.get());
            int code = file == null ? ServerErrorCode.ERR_DISK_SERVER_FILE_NOT_EXIST
                    : transfer(disk, file, box.files, box.files.main);
            r.file_list.add(DiskServer.fileResult(f.file_id.get(), code));
        }
        r.setHasFlag(true);
    }

    /** Puts the box's folders and files that the request names into the disk folder it names. */
    private void moveOut(DiskServer.Disk disk, Box box, VelneliaClient.DiskDirFileBatchMoveMsgReq q,
                         VelneliaClient.DiskDirFileBatchMoveMsgRsp r) throws DiskServer.Failure {
        DiskServer.Node dst = DiskServer.need(disk.dir(q.dst_pdir_key.get()), ServerErrorCode.ERR_DISK_SERVER_DST_FOLDER_NOT_EXIST);
        for (VelneliaClient.BatchOpDirRename d : q.dir_list.get()) {
            DiskServer.Node dir = box.files.dir(d.dir_key.get());
            int code = dir == null || dir == box.files.main ? ServerErrorCode.ERR_DISK_SERVER_FOLDER_NOT_EXIST
                    : transfer(box.files, dir, disk, dst);
            r.dir_list.add(DiskServer.dirResult(d.dir_key.get(), code));
        }
        for (VelneliaClient.BatchOpFileRename f : q.file_list.get()) {
            DiskServer.Node file = box.files.file(f.file_id.get());
            int code = file == null ? ServerErrorCode.ERR_DISK_SERVER_FILE_NOT_EXIST : transfer(box.files, file, disk, dst);
            r.file_list.add(DiskServer.fileResult(f.file_id.get(), code));
        }
        r.dst_pdir_mtime.set(dst.mtime);
        r.setHasFlag(true);
    }

    /** Moves a node with what it holds from one tree into a folder of another, unless the name is taken there. */
    private static int transfer(DiskServer.Disk from, DiskServer.Node node, DiskServer.Disk to, DiskServer.Node dst) {
        if (dst.child(node.name) != null) {
            return ServerErrorCode.ERR_DISK_SERVER_FILE_OR_DIR_EXIST;
        }
        from.recycle(node);
        from.recycled.remove(node);
        to.restore(node, dst);
        return 0;
    }

    /** The box's folders changed since the version that the app holds (a time in ms). */
    private static void changed(Box box, String local, VelneliaClient.DiskDirChangedTimeStampGetMsgRsp r) {
        long since = local.isEmpty() ? 0 : Long.parseLong(local);
        long latest = since;
        for (DiskServer.Node n : box.files.nodes.values()) {
            if (n.dir && n.mtime > since) {
                VelneliaClient.DiskDirTimeStamp stamp = new VelneliaClient.DiskDirTimeStamp();
                stamp.dir_key.set(DiskServer.bytes(n.key));
                stamp.dir_mtime.set(n.mtime);
                r.dir_list.add(stamp);
                latest = Math.max(latest, n.mtime);
            }
        }
        r.server_version.set(Long.toString(latest));
        r.setHasFlag(true);
    }

    private static void token(Box box, BytesValue token) throws DiskServer.Failure {
        if (box.token == null || token == null || !box.token.equals(DiskServer.hex(token.toByteArray()))) {
            throw new DiskServer.Failure(ServerErrorCode.ERR_SAFE_BOX_INVALID_TOKEN, "no access: the token is wrong or old");
        }
    }

    private static void signed(Box box, com.tencent.mobileqq.pb.MessageMicro<?> r, com.tencent.mobileqq.pb.PBBytesField token) {
        token.set(DiskServer.bytes(box.token));
        r.setHasFlag(true);
    }

    /** The password key that the app encrypted with the public key. */
    private byte[] key(BytesValue sealed) throws DiskServer.Failure {
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, rsa().getPrivate());
            return cipher.doFinal(sealed.toByteArray());
        } catch (Exception e) {
            throw new DiskServer.Failure(ServerErrorCode.ERR_SAFE_BOX_INVALID_SAFE_KEY, "invalid safe key");
        }
    }

    private KeyPair rsa() {
        if (rsa == null) {
            try {
                KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
                g.initialize(2048);
                rsa = g.generateKeyPair();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return rsa;
    }
}
