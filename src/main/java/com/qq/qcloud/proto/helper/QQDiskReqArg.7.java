package com.qq.qcloud.proto.helper;

import android.text.TextUtils;
import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.proto.VelneliaClient;
import com.qq.qcloud.utils.AssertUtil;
import com.qq.qcloud.utils.ByteStringUtil;
import com.qq.qcloud.utils.LogUtils;
import com.velnelia.annotation.BindCmd;

import fh.ProtoBytes;

import cmd.CmdContext;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class QQDiskReqArg {

    /**
     * Base of every request argument. It carries the fixed command code given at construction plus
     * optional extension header data, and each subclass decides through checkArg whether its
     * fields are complete enough to send.
     */
    public static abstract class Req_Arg_Base {
        /**
         * Extension type and header default to 0 and null, so a request built without setting them
         * carries no extension data.
         */
        public int extReqType = 0;
        public VelneliaClient.ExtReqHead extReqHead = null;

        /**
         * False by default; only subclasses can change it, because the field is protected and has
         * no setter.
         */
        protected boolean isUrgentCmd = false;

        private final int cmd;
        public CmdContext.CallbackInfo tpContext;

        /**
         * The command code is final and cannot change after construction.
         */
        public Req_Arg_Base(final int cmd) {
            this.cmd = cmd;
        }

        public int getCmd() {
            return cmd;
        }

        public abstract boolean checkArg();

        public boolean getIsUrgentCmd() {
            return isUrgentCmd;
        }

        public String toString() {
            return "Arg: cmdCode=" + cmd;

        }
    }

    //团队父类
    public static abstract class Team_Req_Arg_Base extends Req_Arg_Base {
        public Team_Req_Arg_Base(int cmd) {
            super(cmd);
        }
    }

    public static class DiskDirCreateMsgReq_Arg extends Team_Req_Arg_Base {
        private ProtoBytes ppdir_key;

        private ProtoBytes pdir_key;

        private String dir_name;

        private long dir_attr = 0;

        private int dir_id = 0;

        public DiskDirCreateMsgReq_Arg() {
            super(2614);
        }

        public boolean checkArg() {
            // Both parent keys must be exactly 16 bytes long. The name may be empty but not null,
            // and the attribute and id must not be negative; both default to 0.
            return (ppdir_key != null && ppdir_key.toByteArray().length == 16 && pdir_key != null && pdir_key.toByteArray().length == 16 && dir_name != null && dir_attr >= 0 && dir_id >= 0);
        }

        public long getDir_attr() {
            return dir_attr;
        }

        public int getDir_id() {
            return dir_id;
        }

        public String getDir_name() {
            return dir_name;
        }

        public ProtoBytes getPdir_key() {
            return pdir_key;
        }

        public ProtoBytes getPpdir_key() {
            return ppdir_key;
        }

        public void setDir_attr(long paramInt) {
            dir_attr = paramInt;
        }

        public void setDir_id(int paramInt) {
            dir_id = paramInt;
        }

        public void setDir_name(String paramString) {
            dir_name = paramString;
        }

        public void setPdir_key(ProtoBytes paramString) {
            pdir_key = paramString;
        }

        public void setPpdir_key(ProtoBytes paramString) {
            ppdir_key = paramString;
        }
    }


    public static class DiskDirFileBatchMoveMsgReq_Arg extends Req_Arg_Base {
        private ProtoBytes dst_pdir_key;

        private ProtoBytes dst_ppdir_key;

        private List<VelneliaClient.BatchOpDirRename> dir_list;

        private List<VelneliaClient.BatchOpFileRename> file_list;

        private int option_file_exists = 0;

        private ProtoBytes src_pdir_key;

        private ProtoBytes src_ppdir_key;

        public DiskDirFileBatchMoveMsgReq_Arg() {
            super(2618);
        }

        public boolean checkArg() {
            // The source grandparent key is only checked for null, unlike the other three keys,
            // which go through checkDirKey. Both lists must be present but may be empty.
            // option_file_exists is checked against the bound 2.
            return (checkDirKey(src_pdir_key) && src_ppdir_key != null && checkDirKey(dst_pdir_key) && checkDirKey
                    (dst_ppdir_key) && dir_list != null && file_list != null && checkIntValue(option_file_exists, 2));
        }

        public List<VelneliaClient.BatchOpDirRename> getDir_list() {
            return dir_list;
        }

        public ProtoBytes getDst_pdir_key() {
            return dst_pdir_key;
        }

        public ProtoBytes getDst_ppdir_key() {
            return dst_ppdir_key;
        }

        public List<VelneliaClient.BatchOpFileRename> getFile_list() {
            return file_list;
        }

        public int getOption_file_exists() {
            return option_file_exists;
        }

        public ProtoBytes getSrc_pdir_key() {
            return src_pdir_key;
        }

        public ProtoBytes getSrc_ppdir_key() {
            return src_ppdir_key;
        }

        public void setDir_list(List<VelneliaClient.BatchOpDirRename> paramList) {
            dir_list = paramList;
        }

        public void setDst_pdir_key(ProtoBytes paramString) {
            dst_pdir_key = paramString;
        }

        public void setDst_ppdir_key(ProtoBytes paramString) {
            dst_ppdir_key = paramString;
        }

        public void setFile_list(List<VelneliaClient.BatchOpFileRename> paramList) {
            file_list = paramList;
        }

        public void setOption_file_exists(int paramInt) {
            option_file_exists = paramInt;
        }

        public void setSrc_pdir_key(ProtoBytes paramString) {
            src_pdir_key = paramString;
        }

        public void setSrc_ppdir_key(ProtoBytes paramString) {
            src_ppdir_key = paramString;
        }
    }

    public static class DiskDirAttrModifyMsgReq_Arg extends Req_Arg_Base {
        private ProtoBytes dir_key;

        private String dst_dir_name;

        private ProtoBytes pdir_key;

        private ProtoBytes ppdir_key;

        private String src_dir_name;

        public DiskDirAttrModifyMsgReq_Arg() {
            super(2615);
        }

        public boolean checkArg() {
            // Only the three keys are checked; the source and destination names may be null.
            return (checkDirKey(ppdir_key) && checkDirKey(pdir_key) && checkDirKey(dir_key));
        }

        public ProtoBytes getDir_key() {
            return dir_key;
        }

        public String getDst_dir_name() {
            return dst_dir_name;
        }

        public ProtoBytes getPdir_key() {
            return pdir_key;
        }

        public ProtoBytes getPpdir_key() {
            return ppdir_key;
        }

        public String getSrc_dir_name() {
            return src_dir_name;
        }

        public void setDir_key(ProtoBytes paramString) {
            dir_key = paramString;
        }

        public void setDst_dir_name(String paramString) {
            dst_dir_name = paramString;
        }

        public void setPdir_key(ProtoBytes paramString) {
            pdir_key = paramString;
        }

        public void setPpdir_key(ProtoBytes paramString) {
            ppdir_key = paramString;
        }

        public void setSrc_dir_name(String paramString) {
            src_dir_name = paramString;
        }
    }


    public static class DiskFileBatchRenameMsgReq_Arg extends Req_Arg_Base {
        private List<VelneliaClient.BatchOpFileRename> file_list;

        private ProtoBytes pdir_key;

        private ProtoBytes ppdir_key;

        public DiskFileBatchRenameMsgReq_Arg() {
            super(2606);
        }

        public boolean checkArg() {
            // Only the two parent keys are required; file_list may be null and is not checked.
            return (this.ppdir_key != null && this.pdir_key != null);
        }

        public List<VelneliaClient.BatchOpFileRename> getFile_list() {
            return file_list;
        }

        public ProtoBytes getPdir_key() {
            return pdir_key;
        }

        public ProtoBytes getPpdir_key() {
            return ppdir_key;
        }

        public void setFile_list(List<VelneliaClient.BatchOpFileRename> paramList) {
            file_list = paramList;
        }

        public void setPdir_key(ProtoBytes paramString) {
            pdir_key = paramString;
        }

        public void setPpdir_key(ProtoBytes paramString) {
            ppdir_key = paramString;
        }
    }

    public static class DiskItemBatchDeleteMsgReq_Arg extends Req_Arg_Base {
        public boolean delete_completely;

        private List<VelneliaClient.DiskSimpleDirItem> dir_list = new LinkedList<VelneliaClient.DiskSimpleDirItem>();

        private List<VelneliaClient.DiskSimpleFileItem> file_list = new LinkedList<VelneliaClient.DiskSimpleFileItem>();

        public DiskItemBatchDeleteMsgReq_Arg() {
            super(2509);
        }
        /**
         * Splits the given items into directory entries and file entries, appending to the lists
         * already held, so calling it twice accumulates both batches and keeps any duplicates.
         */
        public void addFileList(List<ListItems.CommonItem> commonItemList) {
            for (ListItems.CommonItem item : commonItemList) {
                // type 7 marks a directory
                boolean isDir = (item.type == 7);
                String id = item.getId();
                String filename = item.getName();

                if (isDir) {
                    VelneliaClient.DiskSimpleDirItem dirItem = new VelneliaClient.DiskSimpleDirItem();
                    // A directory is addressed by its id converted to bytes and used as the key,
                    // while a file below keeps its id as a string in file_id.
                    dirItem.dir_key.set(ProtoBytes.copyFrom(AssertUtil.toBytes(id)));
                    dirItem.dir_name.set(filename);
                    dirItem.pdir_key.set(ByteStringUtil.fromString(item.getPdirKey()));
                    dirItem.setHasFlag(true);

                    // The parent key is still set even when empty; the empty case is only logged,
                    // so the item is sent anyway and the server decides what to do with it.
                    if (TextUtils.isEmpty(item.getPdirKey())) {
                        LogUtils.logError("QQDiskReqArg", "pdir_key is empty file name:" + item.getName());
                    }

                    dir_list.add(dirItem);
                } else {
                    VelneliaClient.DiskSimpleFileItem fileItem = new VelneliaClient.DiskSimpleFileItem();
                    fileItem.file_id.set(id);
                    fileItem.filename.set(filename);
                    fileItem.pdir_key.set(ByteStringUtil.fromString(item.getPdirKey()));
                    fileItem.setHasFlag(true);

                    if (TextUtils.isEmpty(item.getPdirKey())) {
                        LogUtils.logError("QQDiskReqArg", "pdir_key is empty file name:" + item.getName());
                    }

                    file_list.add(fileItem);
                }

            }
        }

        /**
         * Valid as soon as either list holds one entry; with both lists empty there is nothing to
         * delete.
         */
        public boolean checkArg() {
            return (dir_list.size() > 0 || file_list.size() > 0);
        }

        public List<VelneliaClient.DiskSimpleDirItem> getDir_list() {
            return dir_list;
        }

        public List<VelneliaClient.DiskSimpleFileItem> getFile_list() {
            return file_list;
        }

        /**
         * Replaces the list built by addFileList, so items added earlier are dropped, and a null
         * list here makes checkArg throw instead of returning false.
         */
        public void setDir_list(List<VelneliaClient.DiskSimpleDirItem> paramList) {
            dir_list = paramList;
        }

        public void setFile_list(List<VelneliaClient.DiskSimpleFileItem> paramList) {
            file_list = paramList;
        }
    }

    public static class VelneliaShareReq_Arg extends Req_Arg_Base {
        public static final int FLAG_IS_QR_SHARE_LINK = 1;

        public static final int SHARE_BUSINESS_NORMAL = 0;

        public static final int SHARE_BUSINESS_QZONE = 1;
        /**
         * shareType is public and has no accessor; it is not read anywhere in this class.
         */
        public int shareType;
        public List<String> note_list = new ArrayList<String>();
        public List<VelneliaClient.ShareDirItem> dir_list = new ArrayList<VelneliaClient.ShareDirItem>();
        public List<VelneliaClient.ShareFileItem> file_list = new ArrayList<VelneliaClient.ShareFileItem>();
        /**
         * qr_flag holds FLAG_IS_QR_SHARE_LINK (1) or 0; share_business holds one of the
         * SHARE_BUSINESS_* values and defaults to the normal business.
         */
        private int qr_flag = 0;
        private int share_business = SHARE_BUSINESS_NORMAL;
        private String share_name;
        private String share_reason;
        private ShareAuthInfo shareAuthInfo = new ShareAuthInfo();
        public VelneliaShareReq_Arg() {
            super(12100);
        }

        /**
         * Always true, so any combination of lists, names and auth info is accepted, including all
         * lists empty.
         */
        public boolean checkArg() {
            return true;
        }

        public List<String> getNoteList() {
            return note_list;
        }

        public int getQr_flag() {
            return qr_flag;
        }

        public ShareAuthInfo getShareAuthInfo() {
            return shareAuthInfo;
        }

        public List<VelneliaClient.ShareDirItem> getShareDirList() {
            return dir_list;
        }

        public List<VelneliaClient.ShareFileItem> getShareFileList() {
            return file_list;
        }

        public int getShare_business() {
            return share_business;
        }

        public String getShare_name() {
            return share_name;
        }

        public String getShare_reason() {
            return share_reason;
        }

        /**
         * The setters replace the default empty lists; passing null leaves the getters returning
         * null.
         */
        public void setNoteList(List<String> paramList) {
            note_list = paramList;
        }

        public void setQr_flag(int paramInt) {
            qr_flag = paramInt;
        }

        public void setShareAuthInfo(ShareAuthInfo shareauthinfo) {
            shareAuthInfo = shareauthinfo;
        }

        public void setShareDirList(List<VelneliaClient.ShareDirItem> paramList) {
            dir_list = paramList;
        }

        public void setShareFileList(List<VelneliaClient.ShareFileItem> paramList) {
            file_list = paramList;
        }

        public void setShare_business(int paramInt) {
            share_business = paramInt;
        }

        public void setShare_name(String paramString) {
            share_name = paramString;
        }

        public void setShare_reason(String paramString) {
            share_reason = paramString;
        }

        /**
         * Share access settings. Each setter returns this so calls can be chained, for example new
         * ShareAuthInfo().setPassword(p).setLimitCount(5).
         */
        public static class ShareAuthInfo {
            public static final int CANCEL = 0;
            public static final String CANCEL_STR = "";
            public static final int INVALID = -1;
            public static final String INVALID_STR = null;

            private int mAccessLevel;
            private long mExpiredTime;
            private int mLimitCount;
            private String mPassword;

            /**
             * Every field starts as INVALID (-1, or null for the password), which differs from
             * CANCEL (0 or the empty string), so an untouched field can be told apart from one
             * that was deliberately cleared.
             */
            public ShareAuthInfo() {
                mPassword = INVALID_STR;
                mAccessLevel = INVALID;
                mExpiredTime = INVALID;
                mLimitCount = INVALID;

            }

            public int getAccessLevel() {
                return mAccessLevel;
            }

            /**
             * The stored expiry is a long but this returns it cast to int, so only values within
             * the int range come back unchanged; INVALID (-1) is returned as -1.
             */
            public int getExpiredTime() {
                return (int) mExpiredTime;
            }

            public int getLimitCount() {
                return mLimitCount;
            }

            public String getPassword() {
                return mPassword;
            }

            public ShareAuthInfo setAccessLevel(int access_level) {
                mAccessLevel = access_level;
                return this;
            }

            public ShareAuthInfo setExpiredTime(long expired_time) {
                mExpiredTime = expired_time;
                return this;
            }

            public ShareAuthInfo setLimitCount(int limit_count) {
                mLimitCount = limit_count;
                return this;
            }

            public ShareAuthInfo setPassword(String password) {
                mPassword = password;
                return this;
            }
        }
    }

    /* 12002 */
    public static class VelneliaShareViewReq_Arg extends Req_Arg_Base {
        private String browser;
        private String os_info;
        private String share_key;
        private String share_pwd;

        public VelneliaShareViewReq_Arg() {
            super(12002);
        }

        /**
         * Only the share key is required; a null or empty key fails, and the other fields may stay
         * null.
         */
        public boolean checkArg() {
            if (share_key == null || share_key.equals("")) {
                return false;
            } else {
                return true;
            }
        }

        public String getBrowser() {
            return browser;
        }

        public String getOs_info() {
            return os_info;
        }

        public String getShare_key() {
            return share_key;
        }

        public String getShare_pwd() {
            return share_pwd;
        }

        public void setBrowser(String browser) {
            this.browser = browser;
        }

        public void setOs_info(String os_info) {
            this.os_info = os_info;
        }

        public void setShare_key(String share_key) {
            this.share_key = share_key;
        }

        public void setShare_pwd(String share_pwd) {
            this.share_pwd = share_pwd;
        }
    }

    /* 12003 */
    public static class VelneliaShareDownloadReq_Arg extends Req_Arg_Base {
        private String browser;
        private String os_info;
        private String pack_name;
        private String share_key;

        /**
         * Uses command code 12003, the same code as VelneliaShareTransStoreReq_Arg, so the command
         * alone does not tell the two apart.
         */
        public VelneliaShareDownloadReq_Arg() {
            super(12003);
        }

        public boolean checkArg() {
            if (share_key == null || share_key.equals("")) {
                return false;
            } else {
                return true;
            }
        }

        public String getBrowser() {
            return browser;
        }

        public String getOs_info() {
            return os_info;
        }

        public String getPack_name() {
            return pack_name;
        }

        public String getShare_key() {
            return share_key;
        }

        public void setBrowser(String browser) {
            this.browser = browser;
        }

        public void setOs_info(String os_info) {
            this.os_info = os_info;
        }

        public void setPack_name(String pack_name) {
            this.pack_name = pack_name;
        }

        public void setShare_key(String share_key) {
            this.share_key = share_key;
        }
    }

    /* 12003 */
    public static class VelneliaShareTransStoreReq_Arg extends Req_Arg_Base {
        private String browser;
        private String os_info;
        private String share_key;

        /**
         * Shares command code 12003 with VelneliaShareDownloadReq_Arg.
         */
        public VelneliaShareTransStoreReq_Arg() {
            super(12003);
        }

        public boolean checkArg() {
            if (share_key == null || share_key.equals("")) {
                return false;
            } else {
                return true;
            }
        }

        public String getBrowser() {
            return browser;
        }

        public String getOs_info() {
            return os_info;
        }

        public String getShare_key() {
            return share_key;
        }

        public void setBrowser(String browser) {
            this.browser = browser;
        }

        public void setOs_info(String os_info) {
            this.os_info = os_info;
        }

        public void setShare_key(String share_key) {
            this.share_key = share_key;
        }
    }

    public static class VelneliaShareSaveDataReq_Arg extends Req_Arg_Base {
        private String share_key;
        private ProtoBytes dst_pdir_key;
        private ProtoBytes dst_ppdir_key;
        private String new_name;
        private boolean over_write = false;

        public VelneliaShareSaveDataReq_Arg() {
            super(12005);
        }

        /**
         * Only the share key is checked; both destination keys may be null and over_write defaults
         * to false.
         */
        public boolean checkArg() {
            if (share_key == null || share_key.equals("")) {
                return false;
            } else {
                return true;
            }
        }

        public ProtoBytes getDst_pdir_key() {
            return dst_pdir_key;
        }

        public ProtoBytes getDst_ppdir_key() {
            return dst_ppdir_key;
        }

        public String getNew_name() {
            return new_name;
        }

        public String getShare_key() {
            return share_key;
        }

        public boolean isOver_write() {
            return over_write;
        }

        public void setDst_pdir_key(ProtoBytes dst_pdir_key) {
            this.dst_pdir_key = dst_pdir_key;
        }

        public void setDst_ppdir_key(ProtoBytes dst_ppdir_key) {
            this.dst_ppdir_key = dst_ppdir_key;
        }

        public void setNew_name(String new_name) {
            this.new_name = new_name;
        }

        public void setOver_write(boolean over_write) {
            this.over_write = over_write;
        }

        public void setShare_key(String share_key) {
            this.share_key = share_key;
        }
    }

    /* 12008 */
    @BindCmd(12008)
    public static class VelneliaShareListReq_Arg extends Req_Arg_Base {
        public static final int LOAD_TYPE_ALL = 0;
        public static final int LOAD_TYPE_EX_HISTORY = 2;
        public static final int LOAD_TYPE_EX_UPDATE = 1;

        public boolean get_count_only;
        public int load_type;
        public String local_ver;
        public int offset;
        public int order;
        public int size;

        public VelneliaShareListReq_Arg() {
            super(12008);
        }

        /**
         * Accepts only the three LOAD_TYPE values 0, 1 and 2. Offset, size and order are not range
         * checked.
         */
        public boolean checkArg() {
            return load_type == LOAD_TYPE_ALL
                    || load_type == LOAD_TYPE_EX_HISTORY
                    || load_type == LOAD_TYPE_EX_UPDATE;
        }

        public int getLoad_type() {
            return load_type;
        }

        public String getLocal_ver() {
            return local_ver;
        }

        public int getOffset() {
            return offset;
        }

        public int getOrder() {
            return order;
        }

        public int getSize() {
            return size;
        }

        public boolean isGet_count_only() {
            return get_count_only;
        }

        public void setGet_count_only(boolean get_count_only) {
            this.get_count_only = get_count_only;
        }

        public void setLoad_type(int load_type) {
            this.load_type = load_type;
        }

        public void setLocal_ver(String local_ver) {
            this.local_ver = local_ver;
        }

        public void setOffset(int offset) {
            this.offset = offset;
        }

        public void setOrder(int order) {
            this.order = order;
        }

        public void setSize(int size) {
            this.size = size;
        }
    }

    /* 12033 */
    @BindCmd(12033)
    public static class VelneliaShareTraceUserReq_Arg extends Req_Arg_Base {

        public static final int LIST_TYPE_ALL = 0;
        public static final int LIST_TYPE_DOWNLOAD = 2;
        public static final int LIST_TYPE_UPLOAD = 3;
        public static final int LIST_TYPE_VIEW = 1;

        public boolean get_share_item;
        public int list_type;
        public int offset;
        public String share_key;

        public VelneliaShareTraceUserReq_Arg() {
            super(12033);
        }

        /**
         * list_type must be one of 0 to 3, offset must not be negative, and the share key must be
         * neither null nor empty.
         */
        public boolean checkArg() {
            return (list_type == LIST_TYPE_ALL
                    || list_type == LIST_TYPE_DOWNLOAD
                    || list_type == LIST_TYPE_UPLOAD
                    || list_type == LIST_TYPE_VIEW)
                    && offset >= 0
                    && !TextUtils.isEmpty(share_key);
        }

        public int getList_type() {
            return list_type;
        }

        public int getOffset() {
            return offset;
        }

        public String getShare_key() {
            return share_key;
        }

        public boolean isGet_share_item() {
            return get_share_item;
        }

        public void setGet_share_item(boolean get_share_item) {
            this.get_share_item = get_share_item;
        }

        public void setList_type(int list_type) {
            this.list_type = list_type;
        }

        public void setOffset(int offset) {
            this.offset = offset;
        }

        public void setShare_key(String share_key) {
            this.share_key = share_key;
        }
    }

    @BindCmd(12007)
    public static class VelneliaShareDeleteReq_Arg extends Req_Arg_Base {

        public List<String> share_key_list = new ArrayList<String>();

        public VelneliaShareDeleteReq_Arg() {
            super(12007);
        }

        @Override
        public boolean checkArg() {
            // At least one key is required. The list is final in use only by convention: callers
            // add to the list returned by getShare_key_list.
            return !share_key_list.isEmpty();
        }

        public List<String> getShare_key_list() {
            return share_key_list;
        }
    }

    /* 12035 */
    public static class VelneliaShareRenewalReq_Arg extends Req_Arg_Base {
        private String password;
        private boolean share_to_qzone;
        /**
         * Unlike VelneliaShareReq_Arg, this starts with no ShareAuthInfo, so getShareAuthInfo
         * returns null until one is set.
         */
        private VelneliaShareReq_Arg.ShareAuthInfo shareAuthInfo;
        private String share_key;
        private String share_reason;

        public VelneliaShareRenewalReq_Arg() {
            super(12035);
        }

        /**
         * Only the share key is required; the password, reason and auth info may all be null.
         */
        public boolean checkArg() {
            if (share_key == null || share_key.equals("")) {
                return false;
            } else {
                return true;
            }
        }

        public String getPassword() {
            return password;
        }

        public boolean getShare2Qzone() {
            return share_to_qzone;
        }

        public VelneliaShareReq_Arg.ShareAuthInfo getShareAuthInfo() {
            return shareAuthInfo;
        }

        public String getShare_key() {
            return share_key;
        }

        public String getShare_reason() {
            return share_reason;
        }

        public void setPassword(String password) {
            this.password = password;
        }

        public void setShare2Qzone(boolean paramInt) {
            share_to_qzone = paramInt;
        }

        public void setShareAuthInfo(VelneliaShareReq_Arg.ShareAuthInfo shareauthinfo) {
            shareAuthInfo = shareauthinfo;
        }

        public void setShare_key(String share_key) {
            this.share_key = share_key;
        }

        public void setShare_reason(String share_reason) {
            this.share_reason = share_reason;
        }
    }

    /* 26202 */
    public static class LibBatchFileAddStarReq_Arg extends Req_Arg_Base {
        private List<VelneliaClient.LibSimpleFileItem> fileList;

        public LibBatchFileAddStarReq_Arg() {
            super(26202);
        }

        @Override
        public boolean checkArg() {
            // A null list fails. An empty list passes because the loop has nothing to reject.
            if (fileList == null) {
                return false;
            }
            for (VelneliaClient.LibSimpleFileItem item : fileList) {
                // Every item's parent key must pass checkDirKey; the first failing item ends the
                // check with false.
                if (!checkDirKey(item.pdir_key.get())) {
                    return false;
                }
            }
            return true;
        }

        public List<VelneliaClient.LibSimpleFileItem> getFileList() {
            return fileList;
        }

        public void setFileList(List<VelneliaClient.LibSimpleFileItem> fileList) {
            this.fileList = fileList;
        }
    }
}
