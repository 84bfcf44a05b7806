package com.qq.qcloud.proto.helper;

import android.text.TextUtils;
import app.friend.FriendEntry;
import cmd.CmdContext;
import com.qq.qcloud.proto.VelneliaClient;
import com.qq.qcloud.utils.AssertUtil;
import com.qq.qcloud.utils.StringUtil;
import com.tencent.weiyun.lite.download.DownloadType;
import com.velnelia.annotation.BindCmd;

import protobuf.BytesValue;
import share3.ShareBatch;
import share3.ShareOwner;

import java.util.ArrayList;
import java.util.List;

/**
 * Request argument holders for share-directory, feed, search and library messages.
 */
public class QQDiskReqArg {
    /**
     * The base type for every request argument. Each subclass fixes its command code in its
     * constructor, and checkArg decides whether the request may be built.
     */
    public static abstract class Req_Arg_Base {
        /**
         * The command code is final and set once by the subclass, so one holder instance always
         * maps to exactly one command.
         */
        private final int cmd;
        public CmdContext.CallbackInfo tpContext;
        /**
         * This defaults to 0 and is paired with extReqHead, which stays null unless a caller
         * supplies one.
         */
        public int extReqType = 0;
        public VelneliaClient.ExtReqHead extReqHead = null;
        /**
         * Subclasses set this to mark a command as urgent. Nothing in this file sets it, so it
         * stays false for every holder shown here.
         */
        protected boolean isUrgentCmd = false;

        public Req_Arg_Base(int cmd) {
            this.cmd = cmd;
        }

        public int getCmd() {
            return cmd;
        }

        public boolean getIsUrgentCmd() {
            return isUrgentCmd;
        }

        /**
         * Returns false to stop the request from being sent. Most holders here return true,
         * leaving validation of their fields to the caller.
         */
        public abstract boolean checkArg();

        public String toString() {
            return "Arg: cmdCode=" + this.cmd;
        }
    }

    public static class ShareDirFileBatchQueryMsgReq_Arg extends Req_Arg_Base {
        public List<VelneliaClient.ShareDirSimpleFileItem> fileList;
        /**
         * The owner is created eagerly, so callers fill in its fields instead of null-checking it.
         * The same holds for the other holders that initialise owner.
         */
        public VelneliaClient.ShareDirOwner owner = new VelneliaClient.ShareDirOwner();

        public ShareDirFileBatchQueryMsgReq_Arg() {
            super(245235);
        }

        public boolean checkArg() {
            return true;
        }
    }

    public static class ShareDirFileDepressQueryMsgReq_Arg extends Req_Arg_Base {
        public BytesValue src_pdir_key;
        public String src_file_id;
        public VelneliaClient.ShareDirOwner owner = new VelneliaClient.ShareDirOwner();

        public ShareDirFileDepressQueryMsgReq_Arg() {
            super(245234);
        }

        public boolean checkArg() {
            return true;
        }
    }

    public static class ShareDirFileDepressMsgReq_Arg extends Req_Arg_Base {
        public BytesValue src_pdir_key;
        public String src_file_id;
        public BytesValue dst_pdir_key;
        public BytesValue dst_ppdir_key;
        public VelneliaClient.ShareDirOwner owner = new VelneliaClient.ShareDirOwner();

        public ShareDirFileDepressMsgReq_Arg() {
            super(245233);
        }

        public boolean checkArg() {
            return true;
        }
    }

    public static class ShareDirFileAbsMsgReq_Arg extends Req_Arg_Base {
        public BytesValue pdir_key;
        public String file_id;
        public VelneliaClient.ShareDirOwner owner = new VelneliaClient.ShareDirOwner();

        public ShareDirFileAbsMsgReq_Arg() {
            super(245232);
        }

        public boolean checkArg() {
            return true;
        }
    }

    /**
     * The annotation and the constructor both carry 2225, so a change to one must be matched in
     * the other.
     */
    @BindCmd(2225)
    public static class DiskUserConfigGetMsgReq_Arg extends Req_Arg_Base {
        public boolean get_coupon;
        public boolean get_od_coupon;
        public boolean get_upload_flow;
        public boolean get_backup_control;
        public boolean get_vip;
        public boolean get_popup_info;
        public boolean getHighSpeedFlow;

        public DiskUserConfigGetMsgReq_Arg() {
            super(2225);
        }

        public boolean checkArg() {
            return true;
        }
    }

    public static class GroupFeedListMsgReqArg extends Req_Arg_Base {
        /**
         * Defaults to 0 until a caller sets the uin of the feed owner.
         */
        public long feeduin = 0L;
        public String pdirkey;
        public ShareOwner owner;
        public int loadType;
        public String localVersion;
        public boolean supportPages;

        public GroupFeedListMsgReqArg() {
            super(245240);
        }

        public boolean checkArg() {
            return true;
        }
    }

    public static class ShareDirDirFileCopyToVelneliaMsgReqArg extends Req_Arg_Base {
        public long srcOwnerUin;
        public BytesValue srcGrandpaDirKey;
        public BytesValue srcParentDirKey;
        public BytesValue dstGrandpaDirKey;
        public BytesValue dstParentDirKey;
        public int fileExistOption;
        /**
         * These lists are left null here, unlike the move holder, so callers must assign them
         * before use.
         */
        public List<VelneliaClient.BatchOpDirRename> dirList;
        public List<VelneliaClient.BatchOpFileRename> fileList;
        public VelneliaClient.ShareDirOwner owner = new VelneliaClient.ShareDirOwner();

        public ShareDirDirFileCopyToVelneliaMsgReqArg() {
            super(245231);
        }

        public boolean checkArg() {
            return true;
        }
    }

    public static class ShareDirDirFileCopyFromVelneliaMsgReq_Arg extends Req_Arg_Base {
        public BytesValue srcGrandpaDirKey;
        public BytesValue srcParentDirKey;
        public BytesValue dstGrandpaDirKey;
        public BytesValue dstParentDirKey;
        public int fileExistOption;
        public List<VelneliaClient.BatchOpDirRename> dirList;
        public List<VelneliaClient.BatchOpFileRename> fileList;
        public VelneliaClient.ShareDirOwner owner = new VelneliaClient.ShareDirOwner();
        public ShareBatch batch_info;
        public long dstOwnerUin;

        public ShareDirDirFileCopyFromVelneliaMsgReq_Arg() {
            super(245230);
        }

        public boolean checkArg() {
            return true;
        }
    }

    public static class ShareDirFileModifyMsgReq_Arg extends Req_Arg_Base {
        public int modifyType;
        public BytesValue pdir_key;
        public String file_id;
        public String src_filename;
        public String dst_filename;
        public BytesValue mDirKey;
        public VelneliaClient.ShareDirOwner owner = new VelneliaClient.ShareDirOwner();
        public BytesValue ppdir_key;

        public ShareDirFileModifyMsgReq_Arg() {
            super(245228);
        }

        public boolean checkArg() {
            return true;
        }
    }

    public static class ShareDirFileBatchDownloadMsgReq_Arg extends Req_Arg_Base {
        /**
         * The list starts empty and addFile only appends. Adding the same item twice sends it
         * twice.
         */
        public List<VelneliaClient.ShareDirSimpleFileItem> file_list = new ArrayList();
        public long file_owner;
        public int download_type;
        public boolean need_thumb;
        public VelneliaClient.ShareDirOwner owner = new VelneliaClient.ShareDirOwner();

        public ShareDirFileBatchDownloadMsgReq_Arg() {
            super(245227);
        }

        /**
         * The file is appended without checking it for null or for duplicates.
         */
        public void addFile(VelneliaClient.ShareDirSimpleFileItem shareFile) {
            this.file_list.add(shareFile);
        }

        public boolean checkArg() {
            return true;
        }
    }

    public static class ShareDirFileLikeMsgReq_Arg extends Req_Arg_Base {
        public BytesValue dir_key;
        public String file_id;
        public boolean like;
        public long owner_uin;

        public ShareDirFileLikeMsgReq_Arg() {
            super(245222);
        }

        public boolean checkArg() {
            return true;
        }
    }

    public static class ShareDirFileDeleteCommentMsgReq_Arg extends Req_Arg_Base {
        public long album_owner_uin;
        public BytesValue dir_key;
        public String file_id;
        public String comment_id;

        public ShareDirFileDeleteCommentMsgReq_Arg() {
            super(245225);
        }

        public boolean checkArg() {
            return true;
        }
    }

    public static class ShareDirFileAddCommentMsgReq_Arg extends Req_Arg_Base {
        public BytesValue dir_key;
        public VelneliaClient.ShareDirReply reply = new VelneliaClient.ShareDirReply();
        public String comment;
        public long owner_uin;

        public ShareDirFileAddCommentMsgReq_Arg() {
            super(245224);
        }

        public boolean checkArg() {
            return true;
        }

        /**
         * The id passed in is stored as the reply's comment_id. A fresh ShareDirUser holding only
         * the peer uin becomes the reply target, replacing any earlier one.
         */
        public void setShareReply(String file_id, long peer_uin) {
            this.reply.comment_id.set(file_id);

            VelneliaClient.ShareDirUser share_dir_user = new VelneliaClient.ShareDirUser();
            share_dir_user.uin.set(peer_uin);
            reply.reply_user.set(share_dir_user);
        }
    }

    public static class ShareDirFileMsgReq_Arg extends Req_Arg_Base {
        public BytesValue dir_key;
        public BytesValue file_id;
        public int load_type;
        public String local_version;
        public VelneliaClient.ShareDirOwner owner = new VelneliaClient.ShareDirOwner();

        public ShareDirFileMsgReq_Arg() {
            super(245223);
        }

        public boolean checkArg() {
            return true;
        }
    }

    public static class ShareDirFileListMsgReq_Arg extends Req_Arg_Base {
        public BytesValue dir_key;
        public String local_version;
        public int load_type;
        public VelneliaClient.ShareDirOwner owner = new VelneliaClient.ShareDirOwner();

        public ShareDirFileListMsgReq_Arg() {
            super(245222);
        }

        public boolean checkArg() {
            return true;
        }
    }

    public static class ShareDirDirFileBatchDeleteMsgReq_Arg extends Req_Arg_Base {
        /**
         * Both lists start empty, so a request with no files and no directories is still accepted
         * by checkArg.
         */
        public List<VelneliaClient.FileItem> file_list = new ArrayList();
        public List<VelneliaClient.DirItem> dir_list = new ArrayList();
        public BytesValue pdir_key;
        public VelneliaClient.ShareDirOwner owner = new VelneliaClient.ShareDirOwner();
        public BytesValue ppdir_key;

        public ShareDirDirFileBatchDeleteMsgReq_Arg() {
            super(245221);
        }

        public void addDir(String dir_key) {
            VelneliaClient.DirItem item = new VelneliaClient.DirItem();
            // Directory keys pass through StringUtil.toBytes, unlike the notify and library items,
            // which use AssertUtil.parseBytes. A key string taken from one kind of item should not
            // be assumed to round-trip through the other.
            item.dir_key.set(StringUtil.toBytes(dir_key));
            dir_list.add(item);
        }

        public void addFile(String file_id) {
            VelneliaClient.FileItem item = new VelneliaClient.FileItem();
            item.file_id.set(file_id);
            file_list.add(item);
        }

        public boolean checkArg() {
            return true;
        }
    }

    public static class ShareDirFileUploadMsgReq_Arg extends Req_Arg_Base {
        public BytesValue pdir_key;
        public String filename;
        public long file_size;
        public long file_attr;
        public long file_attr_ctime;
        public long file_attr_mtime;
        public int file_exist_option;
        public BytesValue file_sha;
        public BytesValue file_md5;
        public BytesValue app_data;
        public int first_256k_crc;
        public int width;
        public int height;
        public int history_ctime;
        public int upload_type;
        public VelneliaClient.ShareDirOwner owner = new VelneliaClient.ShareDirOwner();
        public VelneliaClient.ShareDirBatch batch_info = new VelneliaClient.ShareDirBatch();
        public VelneliaClient.FileExtInfo ext_info = new VelneliaClient.FileExtInfo();
        public BytesValue ppdir_key;
        public boolean auto_create_user;

        public ShareDirFileUploadMsgReq_Arg() {
            super(245220);
        }

        public boolean checkArg() {
            return true;
        }

        public void setMusicExtInfo(String singer, String album) {
            // Null means "leave unset". The field keeps whatever it held before, so calling this
            // twice with a null the second time does not clear an earlier value.
            if (singer != null) {
                this.ext_info.singer.set(singer);
            }
            if (album != null)
                this.ext_info.album.set(album);
        }

        /**
         * The parameter order is time, longitude, latitude, which differs from setVideoExtInfo's
         * latitude, longitude order. Each null argument is skipped and leaves its field untouched.
         */
        public void setPhotoExtInfo(Long time, Double longitude, Double latitude, Integer albumId) {
            if (time != null) {
                this.ext_info.take_time.set(time);
            }
            if (latitude != null) {
                this.ext_info.latitude.set(latitude);
            }
            if (longitude != null) {
                this.ext_info.longitude.set(longitude);
            }
            if (albumId != null)
                this.ext_info.group_id.set(albumId);
        }

        /**
         * The duration is always written, even when it is 0. The take time and coordinates are
         * written only when they are non-null.
         */
        public void setVideoExtInfo(long duration, Long time, Double latitude, Double longitude) {
            // The duration goes into long_time, which is a separate field from take_time.
            this.ext_info.long_time.set(duration);
            if (time != null) {
                this.ext_info.take_time.set(time);
            }
            if (latitude != null) {
                this.ext_info.latitude.set(latitude);
            }
            if (longitude != null)
                this.ext_info.longitude.set(longitude);
        }

        /**
         * This writes to ext_info rather than to file_sha, so the original file's hash is kept
         * alongside the hash of the uploaded content.
         */
        public void setOrgFile_sha(BytesValue file_sha) {
            this.ext_info.org_file_sha.set(file_sha);
        }

        /**
         * Like setOrgFile_sha, this fills the ext_info field and leaves file_size unchanged.
         */
        public void setOrgFile_size(long file_size) {
            this.ext_info.org_file_size.set(file_size);
        }
    }

    public static class ShareDirDirFileBatchMoveMsgReq_Arg extends Req_Arg_Base {
        public BytesValue src_ppdir_key;
        public BytesValue src_pdir_key;
        public BytesValue dst_ppdir_key;
        public BytesValue dst_pdir_key;
        public int file_exist_option;
        /**
         * These lists are created empty here and filled through the addDirOpItem and addFileOpItem
         * helpers below.
         */
        public List<VelneliaClient.BatchOpDirRename> dir_list = new ArrayList();
        public List<VelneliaClient.BatchOpFileRename> file_list = new ArrayList();
        public VelneliaClient.ShareDirOwner owner = new VelneliaClient.ShareDirOwner();

        public ShareDirDirFileBatchMoveMsgReq_Arg() {
            super(245229);
        }

        public boolean checkArg() {
            return true;
        }

        /**
         * Every value is set without any null check. Which nulls are tolerated depends on the
         * message field setters.
         */
        public void addDirOpItem(byte[] dirKey, String dirName, String srcDirName, String batchId) {
            VelneliaClient.BatchOpDirRename dir = new VelneliaClient.BatchOpDirRename();
            // The key bytes are copied into a BytesValue, so changing the caller's array after
            // this call does not affect the queued item.
            dir.dir_key.set(BytesValue.copyFrom(dirKey));
            dir.dir_name.set(dirName);
            dir.src_dir_name.set(srcDirName);
            dir.batch_id.set(batchId);

            this.dir_list.add(dir);
        }

        /**
         * One rename or move entry per file. The batchId groups entries that belong to the same
         * batch operation.
         */
        public void addFileOpItem(String fileId, String fileName, String srcFileName, int deleteType, long peerUin, long fileMtime, long fileSize, String batchId) {
            VelneliaClient.BatchOpFileRename file = new VelneliaClient.BatchOpFileRename();
            file.file_id.set(fileId);
            file.filename.set(fileName);
            file.src_filename.set(srcFileName);
            file.delete_type.set(deleteType);
            file.peer_uin.set(peerUin);
            file.batch_id.set(batchId);
            file.file_mtime.set(fileMtime);
            file.file_size.set(fileSize);

            this.file_list.add(file);
        }
    }

    public static class ShareDirDirMsgReq_Arg extends Req_Arg_Base {
        public BytesValue dir_key;

        public ShareDirDirMsgReq_Arg() {
            super(245206);
        }

        public boolean checkArg() {
            return true;
        }
    }

    public static class ShareDirDirListMsgReq_Arg extends Req_Arg_Base {
        public String version;
        public int loadType;

        public ShareDirDirListMsgReq_Arg() {
            super(245205);
        }

        public boolean checkArg() {
            return true;
        }
    }

    public static class ShareDirDirLeaveMsgReq_Arg extends Req_Arg_Base {
        public BytesValue dir_key;
        public long uin;

        public ShareDirDirLeaveMsgReq_Arg() {
            super(245204);
        }

        public boolean checkArg() {
            return true;
        }
    }

    public static class ShareDirDirJoinMsgReq_Arg extends Req_Arg_Base {
        public BytesValue dir_key;
        public ShareOwner owner;
        public List<FriendEntry> uins;
        public String invite_nickname;
        public boolean only_query;

        public ShareDirDirJoinMsgReq_Arg() {
            super(245203);
        }

        public boolean checkArg() {
            return true;
        }
    }

    public static class ShareDirDirDeleteMsgReq_Arg extends Req_Arg_Base {
        public BytesValue pdir_key;
        public VelneliaClient.ShareDirOwner owner = new VelneliaClient.ShareDirOwner();
        public BytesValue dir_key;

        public ShareDirDirDeleteMsgReq_Arg() {
            super(245202);
        }

        public boolean checkArg() {
            return true;
        }
    }

    public static class ShareDirDirModifyMsgReq_Arg extends Req_Arg_Base {
        public BytesValue pdir_key;
        public BytesValue dir_key;
        public String dir_name;
        public String dir_desc;
        public VelneliaClient.ShareDirOwner owner = new VelneliaClient.ShareDirOwner();
        public int top_flag;

        public ShareDirDirModifyMsgReq_Arg() {
            super(245201);
        }

        public boolean checkArg() {
            return true;
        }
    }

    public static class ShareDirDirCreateMsgReq_Arg extends Req_Arg_Base {
        public BytesValue pdir_key;
        public String dir_name;
        public String dir_desc;
        public int dir_type;
        public VelneliaClient.ShareDirOwner owner = new VelneliaClient.ShareDirOwner();

        public ShareDirDirCreateMsgReq_Arg() {
            super(245200);
        }

        public boolean checkArg() {
            return true;
        }
    }

    public static class UserOperateNotifyMsgReq_Arg extends Req_Arg_Base {
        public int op_type;
        /**
         * The list is filled only through addNotifyItem; op_type applies to every entry in it.
         */
        public List<VelneliaClient.NotifyFileItem> file_list = new ArrayList();

        public UserOperateNotifyMsgReq_Arg() {
            super(27050);
        }

        /**
         * Each call adds one entry, with the file id and filename stored as given.
         */
        public void addNotifyItem(String ppdir_key, String pdir_key, String file_id, String filename) {
            VelneliaClient.NotifyFileItem item = new VelneliaClient.NotifyFileItem();
            // Both directory keys arrive as strings and are turned into bytes by
            // AssertUtil.parseBytes before being copied into the item. Keys must therefore be in
            // the form that parser accepts, not arbitrary text.
            item.ppdir_key.set(BytesValue.copyFrom(AssertUtil.parseBytes(ppdir_key)));
            item.pdir_key.set(BytesValue.copyFrom(AssertUtil.parseBytes(pdir_key)));
            item.file_id.set(file_id);
            item.filename.set(filename);

            this.file_list.add(item);
        }

        public boolean checkArg() {
            return true;
        }
    }

    public static class DelDirFileInFeedItemMsgReq_Arg extends Req_Arg_Base {
        /**
         * Both lists start null and must be assigned by the caller.
         */
        public List<BytesValue> dir_key_list;
        public List<String> file_id_list;
        public String feed_id;

        public DelDirFileInFeedItemMsgReq_Arg() {
            super(27072);
        }

        public boolean checkArg() {
            return true;
        }
    }

    public static class BatchDelTorlaVelItemMsgReq_Arg extends Req_Arg_Base {
        /**
         * This list starts null, and checkArg does not verify that it has been set.
         */
        public List<String> mFeedIds;

        public BatchDelTorlaVelItemMsgReq_Arg() {
            super(27070);
        }

        public boolean checkArg() {
            return true;
        }
    }

    public static class GetFeedFileListMsgReq_Arg extends Req_Arg_Base {
        public String feed_id;

        public GetFeedFileListMsgReq_Arg() {
            super(27015);
        }

        public boolean checkArg() {
            return true;
        }
    }

    public static class CheckFeedListHasUpdateMsgReq_Arg extends Req_Arg_Base {
        public boolean is_day_feed;
        public String local_version;

        public CheckFeedListHasUpdateMsgReq_Arg() {
            super(27010);
        }

        public boolean checkArg() {
            return true;
        }
    }

    public static class PageGetTorlaVelDetailMsgReq_Arg extends Req_Arg_Base {
        public String feed_id;
        public int load_type;
        public String local_version;
        public int count;

        public PageGetTorlaVelDetailMsgReq_Arg() {
            super(27002);
        }

        public boolean checkArg() {
            return true;
        }
    }

    public static class PageGetTorlaVelListMsgReq_Arg extends Req_Arg_Base {
        public int load_type;
        public String local_version;
        public int count;

        public PageGetTorlaVelListMsgReq_Arg() {
            super(27001);
        }

        public boolean checkArg() {
            return true;
        }
    }

    public static class GetTorlaVelDayDetailMsgReq_Arg extends Req_Arg_Base {
        public String local_version;
        public String day_feed_id;

        public GetTorlaVelDayDetailMsgReq_Arg() {
            super(27005);
        }

        public boolean checkArg() {
            return true;
        }
    }

    public static class IncrGetTorlaVelListMsgReq_Arg extends Req_Arg_Base {
        public int load_type;
        public String local_version;
        public int load_count;

        public IncrGetTorlaVelListMsgReq_Arg() {
            super(27009);
        }

        public boolean checkArg() {
            return true;
        }
    }

    public static class GetTorlaVelDayListMsgReq_Arg extends Req_Arg_Base {
        public int load_type;
        public String local_version;

        public GetTorlaVelDayListMsgReq_Arg() {
            super(27004);
        }

        public boolean checkArg() {
            return true;
        }
    }

    public static class XiaoMiRegisterMsgReq_Arg extends Req_Arg_Base {
        public String xiaomi_register_id;
        public int op_type;
        public String deviceInfo;

        public XiaoMiRegisterMsgReq_Arg() {
            super(9310);
        }

        public boolean checkArg() {
            return true;
        }
    }

    public static class GetSearchResultReq_Arg
            extends QQDiskReqArg.Req_Arg_Base {
        public String searchKey;
        public int count;
        public String localVersion;

        public GetSearchResultReq_Arg() {
            super(247321);
        }

        public boolean checkArg() {
            // The only holder here that rejects input: a null or empty search key fails the check,
            // so no request is built for a blank query.
            return !TextUtils.isEmpty(this.searchKey);
        }
    }

    public static class GetSearchKeyReq_Arg
            extends QQDiskReqArg.Req_Arg_Base {
        public byte[] image;
        public int type;
        public VelneliaClient.FileItem item;

        public GetSearchKeyReq_Arg() {
            super(247320);
        }

        /**
         * A type of 1 means the lookup is driven by an existing file item, so only item must be
         * set; any other type falls back to the raw image bytes, and item is ignored.
         */
        public boolean checkArg() {
            if (this.type == 1)
                return this.item != null;
            return this.image != null;
        }
    }

    public static class PoiSearchByWordMsgReq_Arg extends Req_Arg_Base {
        public String key;

        public PoiSearchByWordMsgReq_Arg() {
            super(243602);
        }

        public boolean checkArg() {
            return true;
        }
    }

    public static class LibBatchModEventIDMsgReq_Arg extends Req_Arg_Base {
        public String event_id;
        public String pdir_key;
        public List<VelneliaClient.LibSimpleFileItem> fileItemList = new ArrayList();

        public LibBatchModEventIDMsgReq_Arg() {
            super(26500);
        }

        /**
         * The event id and pdir_key stay on the holder itself, while each file item carries its
         * own parent key.
         */
        public void addFileInfo(String fileId, String fileName, String parentKey) {
            VelneliaClient.LibSimpleFileItem item = new VelneliaClient.LibSimpleFileItem();
            // The parent key is parsed from its string form into bytes, the same way as the notify
            // items, before it is stored on the item.
            item.pdir_key.set(BytesValue.copyFrom(AssertUtil.parseBytes(parentKey)));
            item.file_id.set(fileId);
            item.filename.set(fileName);
            fileItemList.add(item);
        }

        public boolean checkArg() {
            return true;
        }
    }

    public static class VelneliaSharePartDownload_Arg extends QQDiskReqArg.Req_Arg_Base {
        public long file_owner;
        public String pdir_key;
        public String share_key;
        /**
         * The ordinal of FILE_VIDEO_PLAY is the default, so a caller that never sets download_type
         * asks for the video-play variant. The value depends on the enum's declaration order, so
         * reordering DownloadType changes what is sent.
         */
        public int download_type = DownloadType.FILE_VIDEO_PLAY.ordinal();
        public List<VelneliaClient.VelneliaShareFileInfo> shareFileInfos = new ArrayList();

        public VelneliaSharePartDownload_Arg() {
            super(12023);
        }

        /**
         * Entries keep the order in which they were added.
         */
        public void addFileInfo(String fileId, String fileName, long fileSize, String pdirKey) {
            VelneliaClient.VelneliaShareFileInfo shareFileInfo = new VelneliaClient.VelneliaShareFileInfo();
            shareFileInfo.file_id.set(fileId);
            shareFileInfo.file_name.set(fileName);
            shareFileInfo.file_size.set(fileSize);
            // The parent key of each shared file is stored as parsed bytes, while the holder's own
            // pdir_key stays a String.
            shareFileInfo.pdir_key.set(BytesValue.copyFrom(AssertUtil.parseBytes(pdirKey)));
            this.shareFileInfos.add(shareFileInfo);
        }

        public boolean checkArg() {
            return true;
        }
    }
}
