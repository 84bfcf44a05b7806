package com.qq.qcloud.proto.helper;

import android.text.TextUtils;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.helper.UIHelper2;
import com.qq.qcloud.proto.VelneliaClient;

import protobuf.BytesValue;

import java.util.ArrayList;
import java.util.List;

/**
 * Holder for request-argument classes. Each nested class fixes its command code in its constructor
 * and decides in checkArg() whether its fields are complete enough to send.
 */
public class QQDiskReqArg {

    /**
     * Request argument for command 2223. checkArg() always passes, so localVersion may stay null.
     */
    public static class DiskDirChangedTimeStampGetMsgReq_Arg extends Req_Arg_Base {
        public String localVersion;

        public DiskDirChangedTimeStampGetMsgReq_Arg() {
            super(2223);
        }

        @Override
        public boolean checkArg() {
            return true;
        }

        public String getLocalVersion() {
            return localVersion;
        }

        public void setLocalVersion(String localVersion) {
            this.localVersion = localVersion;
        }
    }

    /**
     * Request argument for command 26103. localVersion and sortType are always 0 because the only
     * constructor sets them and the fields are final.
     */
    public static class LibDiskAllListGetReq_Arg extends Req_Arg_Base {
        public final String dirKey;
        public final int count;
        public final long localVersion;
        public final int sortType;

        /**
         * The request is rejected when dirKey is null or empty, or when count is negative. A count
         * of 0 passes.
         */
        @Override
        public boolean checkArg() {
            return !TextUtils.isEmpty(dirKey) && count >= 0;
        }

        /**
         * totalCount is stored as count unchanged, so the caller decides whether it means a page
         * size or a total.
         */
        public LibDiskAllListGetReq_Arg(String dirKey, int totalCount) {
            super(26103);

            this.dirKey = dirKey;
            this.count = totalCount;

            this.localVersion = 0;
            this.sortType = 0;
        }
    }

    /**
     * Request argument for command 2222. Only dirKey and count are final and checked. The other
     * fields are optional and can be changed after construction.
     */
    public static class DiskDirFileInfoListReq_Arg extends Req_Arg_Base {
        public final String dirKey;  // 为哪个目录获取文件列表
        public final int count;      // 一页期望多少项
        // version和count的结果，用于唯一地确定返回哪些数据、数据的组织形式
        public String localVersion;  // 用于唯一确定哪些数据
        /**
         * This defaults to true, so callers that do not want thumbnail URLs must turn it off
         * themselves.
         */
        public boolean get_abstract_url = true; // 默认获取视频文件的缩略图
        public int load_type;        // 用于唯一确定数据的组织形式(是否按名称字母为目录中的子目录先排序)
        public String dir_name;

        public DiskDirFileInfoListReq_Arg(String dirKey, int count) {
            super(2222);

            this.dirKey = dirKey;
            this.count = count;
        }

        /**
         * The request is rejected when dirKey is null or empty, or when count is negative.
         * localVersion, load_type and dir_name are not checked.
         */
        @Override
        public boolean checkArg() {
            return !TextUtils.isEmpty(dirKey) && count >= 0;
        }

        public String getDir_name() {
            return dir_name;
        }

        public void setDir_name(String str) {
            this.dir_name = str;
        }

        public int getLoad_type() {
            return load_type;
        }

        public void setLoad_type(int load_type) {
            this.load_type = load_type;
        }

        public String getLocalVersion() {
            return localVersion;
        }

        public void setLocalVersion(String localVersion) {
            this.localVersion = localVersion;
        }

    }

    /**
     * Uses the same command code (2222) and the same checks as its parent. The volume argument is
     * accepted but not stored.
     */
    public static class TeamDiskDirFileInfoListReq_Arg extends DiskDirFileInfoListReq_Arg {
        public TeamDiskDirFileInfoListReq_Arg(String dirKey, int count, long volume) {
            super(dirKey, count);
        }
    }

    /**
     * Request argument for command 2224. Both keys start out null, so checkArg() fails until both
     * setters have been called with non-null values.
     */
    public static class DiskFileDecompressQueryMsgReq_Arg extends Req_Arg_Base {
        private BytesValue src_pdir_key;           //文件所在文件夹的dir_key，创建任务前填写，创建失败或者任务失败后为空
        private String src_fileid;       //压缩文件的ID，创建任务前填写，创建失败后为空


        /**
         * This only tests for null. An empty BytesValue or an empty file id string still passes.
         */
        @Override
        public boolean checkArg() {
            return src_pdir_key != null && src_fileid != null;
        }

        public BytesValue getSrc_pdir_key() {
            return src_pdir_key;
        }

        public void setSrc_pdir_key(BytesValue srcPdirKey) {
            this.src_pdir_key = srcPdirKey;
        }

        public String getSrc_fileid() {
            return src_fileid;
        }

        public void setSrc_fileid(String srcFileid) {
            this.src_fileid = srcFileid;
        }

        public DiskFileDecompressQueryMsgReq_Arg() {
            super(2224);
        }

    }


    /**
     * Request argument for command 2201. checkArg() always passes, so every field keeps its
     * default unless a setter changes it.
     */
    public static class DiskUserInfoGetMsgReq_Arg extends Req_Arg_Base {

        private boolean auto_create_user = true;
        private boolean show_migrate_favorites = false;//是否需要拉取收藏列表
        private boolean show_qqdisk_migrate = false;
        /**
         * The screen size is read once, when the object is built. If the display changes later,
         * for example on rotation, the object keeps the old values. No setters exist for these two
         * fields.
         */
        private int flash_image_height = UIHelper2.getScreenHeight(VelneliaApplication.getInstance());  //flash类型文件的缩略图高度
        private int flash_image_width = UIHelper2.getScreenWidth(VelneliaApplication.getInstance());   //flash类型文件的缩略图宽度

        public DiskUserInfoGetMsgReq_Arg() {
            super(2201);
        }

        @Override
        public boolean checkArg() {
            return true;
        }

        public boolean isAuto_create_user() {
            return auto_create_user;
        }

        public void setAuto_create_user(boolean auto_create_user) {
            this.auto_create_user = auto_create_user;
        }

        public boolean isShow_migrate_favorites() {
            return show_migrate_favorites;
        }

        public void setShow_migrate_favorites(boolean show_migrate_favorites) {
            this.show_migrate_favorites = show_migrate_favorites;
        }

        public boolean isShow_qqdisk_migrate() {
            return show_qqdisk_migrate;
        }

        public void setShow_qqdisk_migrate(boolean show_qqdisk_migrate) {
            this.show_qqdisk_migrate = show_qqdisk_migrate;
        }

        public int getFlash_image_height() {
            return flash_image_height;
        }

        public int getFlash_image_width() {
            return flash_image_width;
        }
    }

    /**
     * Request argument for upload command 2301. The constructor marks it as an urgent command.
     */
    public static class DiskFileUploadMsgReq_Arg extends Req_Arg_Base {
        private BytesValue pdir_key;                //文件所在目录的key
        private BytesValue ppdir_key;            //文件所在父目录的key
        private String filename;
        /**
         * For JPG or JPEG files, this should match the original's sha. checkArg() requires exactly
         * 20 bytes.
         */
        private BytesValue file_sha;                //如果扩展名为JPG或者JPEG，跟为original_sha
        private long file_size;            //如果扩展名为JPG或者JPEG，跟为original_size
        private long file_attr = 0;
        private int upload_type = 0;
        private int option_file_exists = 0;
        private int first_256k_crc;
        /**
         * checkArg() rejects negative values. No setter exists, so it stays 0 unless it is changed
         * inside this class.
         */
        private int history_ctime = 0; // 上次文件上传的创建时间(unix timestamp)
        private BytesValue file_md5;
        private long org_file_size;        //只有在扩展名为JPG或者JPEG，且breakpoint_info存在的config才能传_image_info
        private BytesValue org_file_sha;            //只有在扩展名为JPG或者JPEG，且breakpoint_info存在的config才能传_image_info
        private long file_ctime = 0;
        private long file_mtime = 0;
        /**
         * Defaults to false. Only a getter exists, so this request never asks the backend to
         * initialise the account.
         */
        private boolean auto_create_user = false;// QQ帐号没有被移动端用户初始化过（即没有到QQ Portal插入过记录），是否需要后台自动完成主要信息的初始化。
        private int width, height;
        private VelneliaClient.FileExtInfo ext_info = new VelneliaClient.FileExtInfo();

        /**
         * The checks run in three stages, and each stage returns false as soon as it fails. Stage
         * one checks both directory keys, a non-empty filename, a 20-byte sha, and non-negative
         * sizes and history_ctime. Stage two checks upload_type. Stage three checks
         * option_file_exists and the rule about combining it with upload_type.
         */
        @Override
        public boolean checkArg() {
            // This uses a boxed Boolean, which is unboxed by the if below. Because &&
            // short-circuits, the sha length is read only after the null check on file_sha.
            Boolean res = QQDiskReqArg.checkDirKey(pdir_key) && QQDiskReqArg.checkDirKey(ppdir_key) &&
                    filename != null && !filename.equals("") &&
                    file_sha != null && file_sha.toByteArray().length == 20 &&
                    file_size >= 0 && history_ctime >= 0 &&
                    org_file_size >= 0;
            if (!res) {
                return false;
            }

            // upload_type must pass checkIntValue with the bound 1 before option_file_exists is
            // looked at.
            if (!QQDiskReqArg.checkIntValue(upload_type, 1)) {
                return false;
            }

            // Even when option_file_exists passes checkIntValue with the bound 6, it cannot be 1,
            // 2 or 3 when upload_type is 1. For example, upload_type=1 with option_file_exists=2
            // is rejected, while upload_type=0 with option_file_exists=2 passes.
            return QQDiskReqArg.checkIntValue(option_file_exists, 6) &&
                    !(upload_type == 1 &&
                            (option_file_exists == 1 ||
                                    option_file_exists == 2 ||
                                    option_file_exists == 3));

        }

        public BytesValue getPdir_key() {
            return pdir_key;
        }

        public void setPdir_key(BytesValue pdirKey) {
            this.pdir_key = pdirKey;
        }

        public BytesValue getPpdir_key() {
            return ppdir_key;
        }

        public void setPpdir_key(BytesValue ppdirKey) {
            this.ppdir_key = ppdirKey;
        }

        public String getFilename() {
            return filename;
        }

        public void setFilename(String filename) {
            this.filename = filename;
        }

        public BytesValue getFile_sha() {
            return file_sha;

        }

        public void setFile_sha(BytesValue fileSha) {
            this.file_sha = fileSha;
        }

        public long getFile_size() {
            return file_size;

        }

        public void setFile_size(long fileSize) {
            this.file_size = fileSize;
        }

        public long getFile_attr() {
            return file_attr;

        }

        public void setFile_attr(long file_attr) {
            this.file_attr = file_attr;
        }

        public int getUpload_type() {
            return upload_type;
        }

        public void setUpload_type(int upload_type) {
            this.upload_type = upload_type;
        }

        public int getOption_file_exists() {
            return option_file_exists;
        }

        public void setOption_file_exists(int option_file_exists) {
            this.option_file_exists = option_file_exists;
        }

        public int getFirst_256k_crc() {
            return first_256k_crc;
        }

        public void setFirst_256k_crc(int first_256k_crc) {
            this.first_256k_crc = first_256k_crc;
        }

        public int getHistory_ctime() {
            return history_ctime;
        }

        public BytesValue getFile_md5() {
            return file_md5;
        }

        public void setFile_md5(BytesValue file_md5) {
            this.file_md5 = file_md5;
        }

        public void setOrgFile_size(long fileSize) {
            org_file_size = fileSize;
        }

        public long getOrgFile_size() {
            return org_file_size;
        }

        public void setOrgFile_sha(BytesValue fileSha) {
            org_file_sha = fileSha;
        }

        public BytesValue getOrgFile_sha() {
            return org_file_sha;
        }

        /**
         * This maps to the field file_ctime, not to history_ctime. checkArg() only checks
         * history_ctime.
         */
        public long getFile_create_time() {
            return file_ctime;
        }

        public void setFile_create_time(long time) {
            this.file_ctime = time;
        }

        public void setFile_modify_time(long time) {
            this.file_mtime = time;
        }

        public long getFile_modify_time() {
            return this.file_mtime;
        }

        /**
         * This is read-only. It reports the fixed default of auto_create_user.
         */
        public boolean isAutoCreateUser() {
            return auto_create_user;
        }

        public void setWidth(int w) {
            width = w;
        }

        public int getWidth() {
            return width;
        }

        public void setHeight(int h) {
            height = h;
        }

        public int getHeight() {
            return height;
        }

        public VelneliaClient.FileExtInfo getExtInfo() {
            return ext_info;
        }

        /**
         * 设置照片信息
         *
         * @param taketime
         * @param lng      经度
         * @param lat      纬度
         * @param groupId
         */
        public void setPhotoExtInfo(Long taketime, Double lng, Double lat, Integer groupId) {
            if (taketime != null) {
                ext_info.take_time.set(taketime);
            }
            if (lat != null) {
                ext_info.latitude.set(lat);
            }
            if (lng != null) {
                ext_info.longitude.set(lng);
            }
            if (groupId != null) {
                ext_info.group_id.set(groupId);
            }
        }

        /**
         * 设置音乐相关信息，歌手和专辑
         *
         * @param singer 歌手
         * @param album  专辑名
         */
        public void setMusicExtInfo(String singer, String album) {
            if (singer != null) {
                ext_info.singer.set(singer);
            }
            if (album != null) {
                ext_info.album.set(album);
            }
        }

        /**
         * 设置视频相关信息
         *
         * @param timeLen         时长
         * @param takenTime       拍摄时间
         * @param lat             纬度
         * @param lng             经度
         * @param org_file_sha    原文件sha
         * @param org_file_size   原文件大小
         */
        public void setVideoExtInfo(Integer timeLen, Long takenTime, Double lat, Double lng, BytesValue org_file_sha, long org_file_size) {
            if (timeLen != null) {
                ext_info.long_time.set(timeLen);
            }
            if (takenTime != null) {
                ext_info.take_time.set(takenTime);
            }
            if (lat != null) {
                ext_info.latitude.set(lat);
            }
            if (lng != null) {
                ext_info.longitude.set(lng);
            }
            if (org_file_sha != null) {
                ext_info.org_file_sha.set(org_file_sha);
            }
            ext_info.org_file_size.set(org_file_size);
        }

        public DiskFileUploadMsgReq_Arg() {
            super(2301);
            // Marks this upload as urgent. getIsUrgentCmd() reports this flag.
            this.isUrgentCmd = true;
        }

    }

    /**
     * Request argument for command 2302, which continues an earlier upload. The keys, file_id and
     * a 20-byte sha are required. filename is not checked and may be null.
     */
    public static class DiskFileContinueUploadMsgReq_Arg extends Req_Arg_Base {
        private BytesValue ppdir_key; // 父目录的key
        private BytesValue pdir_key; // 所在目录的key
        private String filename;
        private BytesValue file_sha;
        private String file_id;

        @Override
        public boolean checkArg() {

            return ppdir_key != null &&
                    pdir_key != null &&
                    file_id != null &&
                    file_sha != null &&
                    file_sha.toByteArray().length == 20;
        }

        public BytesValue getPpdir_key() {
            return ppdir_key;
        }

        public void setPpdir_key(BytesValue ppdir_key) {
            this.ppdir_key = ppdir_key;
        }

        public BytesValue getPdir_key() {
            return pdir_key;
        }

        public void setPdir_key(BytesValue pdir_key) {
            this.pdir_key = pdir_key;
        }

        public String getFilename() {
            return filename;
        }

        public void setFilename(String filename) {
            this.filename = filename;
        }

        public BytesValue getFile_sha() {
            return file_sha;
        }

        public void setFile_sha(BytesValue file_sha) {
            this.file_sha = file_sha;
        }

        public String getFile_id() {
            return file_id;
        }

        public void setFile_id(String file_id) {
            this.file_id = file_id;
        }

        public DiskFileContinueUploadMsgReq_Arg() {
            super(2302);

        }
    }


    /**
     * Request argument for command 2402. It is sendable only when at least one file has been added
     * and the uin is non-zero.
     */
    public static class DiskFileBatchDownloadMsgReq_Arg extends Req_Arg_Base {
        /**
         * These are final instance fields, not static constants, so they can only be read through
         * an instance. download_type is not checked against them.
         */
        public final int DOWNLOAD_TYPE_ANDROID_PHONE = 4;//下载android_phone的缩略图
        public final int DOWNLOAD_TYPE_ANDROID_PAD = 10;//下载android_pad的缩略图
        public final int DOWNLOAD_TYPE_ANDROID_TV = 11;//下载android_tv的缩略图
        public final int DOWNLOAD_TYPE_ORIGINAL = 0; // 下载原图
        public final int DOWNLOAD_TYPE_THUMBNAIL = 1; // 下载缩略图
        public int download_type;
        private boolean mIsDownloadThumbnail = false; // 是否下载缩略图, 否的话就下载原图

        /**
         * The list is final and never null, so the null test in checkArg() always passes.
         * getFiles() returns this same list, so changes made through it affect the request.
         */
        private final List<VelneliaClient.DiskSimpleFileItem> mFiles = new ArrayList<VelneliaClient.DiskSimpleFileItem>();

        private long mUin;

        @Override
        public boolean checkArg() {
            return mFiles != null && mFiles.size() > 0 && mUin != 0;
        }

        public DiskFileBatchDownloadMsgReq_Arg() {
            super(2402);
        }

        public int getFileItemSize() {
            return mFiles.size();
        }

        /**
         * Duplicate and null items are accepted without any check.
         */
        public void addFile(VelneliaClient.DiskSimpleFileItem file) {
            mFiles.add(file);
        }

        public List<VelneliaClient.DiskSimpleFileItem> getFiles() {
            return mFiles;
        }

        public void setsDownloadThumbnail(boolean isDownloadThumbnail) {
            mIsDownloadThumbnail = isDownloadThumbnail;
        }

        public boolean isDownloadThumbnail() {
            return mIsDownloadThumbnail;
        }

        public void setUin(long uin) {
            mUin = uin;
        }

        public long getUin() {
            return mUin;
        }
    }

    public abstract static class Team_Req_Arg_Base extends Req_Arg_Base {

        public Team_Req_Arg_Base(int uCmdCode) {
            super(uCmdCode);
        }
    }


    /**
     * Request argument for command 26101. ext_name_flag must pass checkIntValue with the bound 1.
     * GET_EXT_NAME and DONOT_GET_EXT_NAME are the two named values.
     */
    public static class LibListNumGetReq_Arg extends Req_Arg_Base {
        public final static int GET_EXT_NAME = 1;
        public final static int DONOT_GET_EXT_NAME = 0;
        private int ext_name_flag = 0;

        public LibListNumGetReq_Arg() {
            super(26101);
        }

        @Override
        public boolean checkArg() {
            return checkIntValue(ext_name_flag, 1);
        }

        public int getExt_name_flag() {
            return ext_name_flag;
        }

        public void setExt_name_flag(int ext_name_flag) {
            this.ext_name_flag = ext_name_flag;
        }

    }


    public static class LibLibSearchReq_Arg extends Req_Arg_Base {
        private int offset, count;
        private String key_word;

        public LibLibSearchReq_Arg() {
            super(26104);
        }

        /**
         * key_word is not checked, so a null or empty keyword still passes. A count of 0 is
         * allowed.
         */
        @Override
        public boolean checkArg() {
            return offset >= 0 && count >= 0;
        }


        public int getCount() {
            return count;
        }

        public String getKey_word() {
            return key_word;
        }

        public int getOffset() {
            return offset;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public void setKey_word(String key_word) {
            this.key_word = key_word;
        }

        public void setOffset(int offset) {
            this.offset = offset;
        }


    }

    /**
     * Request argument for command 6102. If cached data is wanted, pass the same local_version
     * that was used when the cache was stored.
     */
    public static class LibAllListGetReq_Arg extends Req_Arg_Base {
        private int lib_id;
        private int sort_type;
        private long local_version;    // 本地缓存时的version，如果使用缓存，则传同样的version，可以在随后的getCacheData()中获取到缓存
        private int count;

        public LibAllListGetReq_Arg() {
            super(6102);
        }

        /**
         * lib_id and count may be 0. sort_type must pass checkIntValue with the bound 1.
         * local_version is not checked.
         */
        @Override
        public boolean checkArg() {

            return lib_id >= 0 && count >= 0 && checkIntValue(sort_type, 1);
        }

        public int getCount() {
            return count;
        }

        public int getLib_id() {
            return lib_id;
        }

        public int getSort_type() {
            return sort_type;
        }

        public long getLocal_version() {
            return local_version;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public void setLib_id(int lib_id) {
            this.lib_id = lib_id;
        }

        public void setLocal_version(long local_version) {
            this.local_version = local_version;
        }

        public void setSort_type(int sort_type) {
            this.sort_type = sort_type;
        }


    }

    /**
     * Request argument for command 26105. The list field has package-private access.
     */
    public static class LibPdirKeyGetReq_Arg extends Req_Arg_Base {
        List<BytesValue> dir_keys;

        public LibPdirKeyGetReq_Arg() {
            super(26105);
        }

        /**
         * A null list fails. An empty list passes, because there is nothing to reject. A single
         * bad key makes the whole request fail.
         */
        @Override
        public boolean checkArg() {
            if (dir_keys == null) {
                return false;
            }
            for (BytesValue dir_key : dir_keys) {
                if (!checkDirKey(dir_key)) {
                    return false;
                }
            }
            return true;
        }

        public List<BytesValue> getDir_keys() {
            return dir_keys;
        }

        /**
         * The list is stored by reference, so changes the caller makes later will show up in the
         * request.
         */
        public void setDir_keys(List<BytesValue> dir_keys) {
            this.dir_keys = dir_keys;
        }

    }

    public static class LibDiskDiffDirGetReq_Arg extends Req_Arg_Base {
        private long user_version;
        private int count;

        public LibDiskDiffDirGetReq_Arg() {
            super(26108);
        }

        @Override
        public boolean checkArg() {
            return user_version >= 0 && count >= 0;
        }

        public int getCount() {
            return count;
        }

        public long getUser_version() {
            return user_version;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public void setUser_version(long user_version) {
            this.user_version = user_version;
        }

    }

    /**
     * Request argument for command 26109. Only count is checked, so dir_key and local_version may
     * be null.
     */
    public static class LibDelListGetMsgReq_Arg extends Req_Arg_Base {
        private String dir_key;
        private int count;
        private String local_version;
        private int lib_id;

        public LibDelListGetMsgReq_Arg() {
            super(26109);
        }

        @Override
        public boolean checkArg() {
            return count >= 0;
        }

        public int getCount() {
            return count;
        }

        public String getDir_key() {
            return dir_key;
        }

        public int getLib_id() {
            return lib_id;
        }

        public String getLocal_version() {
            return local_version;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public void setDir_key(String dir_key) {
            this.dir_key = dir_key;
        }

        public void setLib_id(int lib_id) {
            this.lib_id = lib_id;
        }

        public void setLocal_version(String local_version) {
            this.local_version = local_version;
        }

    }

    /**
     * Request argument for command 26113. Only count is checked and may be 0.
     */
    public static class LibInfoListGetMsgReq_Arg extends Req_Arg_Base {
        private String local_version;
        private int group_id;
        private int load_type;
        private int lib_id;
        private int count;

        public LibInfoListGetMsgReq_Arg() {
            super(26113);
        }

        @Override
        public boolean checkArg() {
            return count >= 0;
        }

        public int getCount() {
            return count;
        }

        public int getGroup_id() {
            return group_id;
        }

        public int getLib_id() {
            return lib_id;
        }

        public int getLoad_type() {
            return load_type;
        }

        public String getLocal_version() {
            return local_version;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public void setGroup_id(int group_id) {
            this.group_id = group_id;
        }

        public void setLib_id(int lib_id) {
            this.lib_id = lib_id;
        }

        public void setLoad_type(int load_type) {
            this.load_type = load_type;
        }

        public void setLocal_version(String local_version) {
            this.local_version = local_version;
        }

    }

    /**
     * Unlike most list requests here, count must be strictly positive. A count of 0 fails.
     */
    public static class LibPicVideoInfoListGetMsgReq_Arg extends Req_Arg_Base {
        private String local_version;
        private int count;

        public LibPicVideoInfoListGetMsgReq_Arg() {
            super(26114);
        }

        @Override
        public boolean checkArg() {
            return count > 0;
        }

        public int getCount() {
            return count;
        }

        public String getLocal_version() {
            return local_version;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public void setLocal_version(String local_version) {
            this.local_version = local_version;
        }

    }

    /**
     * Request argument for command 26111. libId defaults to 2 and sortType defaults to 3.
     */
    public static class LibPageListGetReq_Arg extends Req_Arg_Base {
        private int libId = 2;
        private String snapshot_md5;
        private int offset;
        private int count;
        private int sortType = 3;

        public LibPageListGetReq_Arg() {
            super(26111);

        }

        /**
         * The first page (offset 0) may be sent without a snapshot. Any non-zero offset needs
         * snapshot_md5 from an earlier page. For example, offset 0 with null passes, offset 20
         * with null fails, and any offset with a snapshot passes. count is not checked.
         */
        @Override
        public boolean checkArg() {
            return (offset==0 && snapshot_md5==null) || (snapshot_md5 != null);
        }

        public int getCount() {
            return count;
        }

        public int getLibId() {
            return libId;
        }

        public String getSnapshotMd5() {
            return snapshot_md5;
        }

        public int getOffset() {
            return offset;
        }

        public int getSortType() {
            return sortType;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public void setLibId(int libId) {
            this.libId = libId;
        }

        public void setSnapshotMd5(String MD5) {
            this.snapshot_md5 = MD5;
        }

        public void setOffset(int offset) {
            this.offset = offset;
        }

        public void setSortType(int sortType) {
            this.sortType = sortType;
        }

    }

    /**
     * Base class for requests that carry a dbId. dbId defaults to 0 until it is set.
     */
    public abstract static class Req_Arg_Add_Base extends Req_Arg_Base {

        private long dbId;

        public Req_Arg_Add_Base(int uCmdCode) {
            super(uCmdCode);
        }

        public long getDbId() {
            return dbId;
        }

        public void setDbId(long dbId) {
            this.dbId = dbId;
        }
    }

    /**
     * Common base for all request arguments. The command code is fixed at construction and cannot
     * change. isUrgentCmd is false unless a subclass sets it. extReqHead starts as null.
     */
    public abstract static class Req_Arg_Base {
        public int extReqType = 0;

        public VelneliaClient.ExtReqHead extReqHead = null;
        protected boolean isUrgentCmd = false;

        private final int cmd;
        public cmd.CmdContext.CallbackInfo tpContext;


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
         * Subclasses decide here whether their current fields make the request valid to send.
         */
        public abstract boolean checkArg();

        /**
         * Only the command code is printed, so field values never appear in the output.
         */
        @Override
        public String toString() {
            return "Arg: cmdCode=" + cmd;
        }

    }
}
