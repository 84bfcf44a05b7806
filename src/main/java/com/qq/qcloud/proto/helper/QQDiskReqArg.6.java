package com.qq.qcloud.proto.helper;

import android.text.TextUtils;
import com.qq.qcloud.proto.VelneliaClient;
import com.qq.qcloud.utils.ByteStringUtil;

import protocol.BytesValue;

import java.util.ArrayList;
import java.util.List;

import transfer.TransferTask;

/**
 * 该类定义了所有请求命令的参数模板
 */
public class QQDiskReqArg {
	
	/**
	 * Request arguments for command 2803. checkArg() checks only upload_type and
	 * option_file_exists, so the name, size, hashes and sizes are not validated here.
	 */
	public static class DiskPicBackupReq_Arg extends Req_Arg_Base {
		// 上传类型
		private int upload_type = 0;
		// 文件存在时的处理方式
		private int option_file_exists = 0;
		// 文件名
		private String filename;
		// 备份目录
		private String backup_dir_name;
		// 文件大小
		private long file_size;
		// 文件sha
		private BytesValue file_sha;
		// 原文件sha
		private BytesValue org_file_sha;
		private long org_file_size;
		// 文件md5
		private BytesValue file_md5;
		// 图片宽高
		private int width;
		private int height;
		// 是否自动创建、回收目录
		private boolean auto_create_user = false;
		private int first_256k_crc;
		private boolean auto_flag = false;
		// 时间信息
		private long file_ctime = 0;
		private long file_mtime = 0;
		private VelneliaClient.FileExtInfo ext_info;
		
		public DiskPicBackupReq_Arg() {
			super(2803);
			// Created up front so setPhotoExtInfo and setVideoExtInfo can write into it without a
			// null check.
			ext_info = new VelneliaClient.FileExtInfo();
		}
		
		@Override
		public boolean checkArg() {
			// Only these two ints are validated. checkIntValue is given 6 here but 4 in
			// DiskPicUploadReq_Arg, so the two commands accept different option_file_exists
			// values.
			return QQDiskReqArg.checkIntValue(upload_type, 1)
					&& QQDiskReqArg.checkIntValue(option_file_exists, 6);
		}
		
		public boolean getAuto_flag() {
			return auto_flag;
		}
		
		public String getBackup_dir_name() {
			return backup_dir_name;
		}
		
		public VelneliaClient.FileExtInfo getExt_info() {
			return ext_info;
		}
		
		public long getFile_create_time() {
			return file_ctime;
		}
		
		public BytesValue getFile_md5() {
			return file_md5;
		}
		
		public long getFile_modify_time() {
			return file_mtime;
		}
		
		public BytesValue getFile_sha() {
			return file_sha;
		}
		
		public long getFile_size() {
			return file_size;
		}
		
		public String getFilename() {
			return filename;
		}
		
		public int getFirst_256k_crc() {
			return first_256k_crc;
		}
		
		public int getHeight() {
			return height;
		}
		
		public int getOption_file_exists() {
			return option_file_exists;
		}
		
		/**
		 * This getter and setOrgFile_sha use a BytesValue directly. file_sha and file_md5 are
		 * instead set from strings via ByteStringUtil.
		 */
		public BytesValue getOrgFile_sha() {
			return org_file_sha;
		}
		
		public long getOrgFile_size() {
			return org_file_size;
		}
		
		public int getUpload_type() {
			return upload_type;
		}
		
		public int getWidth() {
			return width;
		}
		
		public boolean isAuto_create_user() {
			return auto_create_user;
		}
		
		public void setAuto_create_user(boolean auto_create_user) {
			this.auto_create_user = auto_create_user;
		}
		
		public void setAuto_flag(boolean auto_flag) {
			this.auto_flag = auto_flag;
		}
		
		public void setBackup_dir_name(String backup_dir_name) {
			this.backup_dir_name = backup_dir_name;
		}
		
		public void setFile_create_time(long file_ctime) {
			this.file_ctime = file_ctime;
		}
		
		/**
		 * The string is converted on every set; the string itself is not kept.
		 */
		public void setFile_md5(String file_md5) {
			this.file_md5 = ByteStringUtil.toBytesValue(file_md5);
		}
		
		public void setFile_modify_time(long file_mtime) {
			this.file_mtime = file_mtime;
		}
		
		public void setFile_sha(String file_sha) {
			this.file_sha = ByteStringUtil.toBytesValue(file_sha);
		}
		
		public void setFile_size(long file_size) {
			this.file_size = file_size;
		}
		
		public void setFilename(String filename) {
			this.filename = filename;
		}
		
		public void setFirst_256k_crc(int first_256k_crc) {
			this.first_256k_crc = first_256k_crc;
		}
		
		public void setHeight(int height) {
			this.height = height;
		}
		
		public void setOption_file_exists(int option_file_exists) {
			this.option_file_exists = option_file_exists;
		}
		
		public void setOrgFile_sha(BytesValue org_file_sha) {
			this.org_file_sha = org_file_sha;
		}
		
		public void setOrgFile_size(long org_file_size) {
			this.org_file_size = org_file_size;
		}
		
		/**
		 * A null argument leaves that ext_info field as it was. Calling this and then
		 * setVideoExtInfo writes take_time, latitude and longitude twice, and the later call wins.
		 */
		public void setPhotoExtInfo(Long picTime, Double longitude, Double latitude, Integer groupid) {
			if (picTime != null) {
				ext_info.take_time.d(picTime);
			}
			if (latitude != null) {
				ext_info.latitude.d(latitude);
			}
			if (longitude != null) {
				ext_info.longitude.d(longitude);
			}
			if (groupid != null) {
				ext_info.group_id.d(groupid);
			}
		}
		
		public void setUpload_type(int upload_type) {
			this.upload_type = upload_type;
		}
		
		/**
		 * The same null-skip rule as setPhotoExtInfo applies. Note that the latitude and longitude
		 * parameters are in the opposite order from setPhotoExtInfo.
		 */
		public void setVideoExtInfo(Integer long_time, Long take_time, Double latitude, Double longitude) {
			if (long_time != null) {
				ext_info.long_time.d(long_time);
			}
			if (take_time != null) {
				ext_info.take_time.d(take_time);
			}
			if (latitude != null) {
				ext_info.latitude.d(latitude);
			}
			if (longitude != null) {
				ext_info.longitude.d(longitude);
			}
		}
		
		public void setWidth(int width) {
			this.width = width;
		}
		
	}

	/**
	 * 图片备份到云端请求参数
	 */
	public static class DiskPicUploadReq_Arg extends Req_Arg_Base {
		// 上传类型
		private int upload_type = 0;
		// 文件存在时的处理方式
		private int option_file_exists = 0;
		// 文件名
		private String filename;
		// 文件大小
		private long file_size;
		// 文件sha
		private BytesValue file_sha;
		// 文件md5
		private BytesValue file_md5;
		// 是否自动创建、回收目录
		private boolean auto_create_user = false;
		
		VelneliaClient.FileExtInfo ext_info;
		
		/**
		 * Command 2801. ext_info is package-visible and created here, so setExt_info never sees
		 * null.
		 */
		public DiskPicUploadReq_Arg() {
			super(2801);
			ext_info = new VelneliaClient.FileExtInfo();
		}
		
		@Override
		public boolean checkArg() {
			// checkIntValue is given 4 for option_file_exists here, not 6 as in
			// DiskPicBackupReq_Arg.
			return QQDiskReqArg.checkIntValue(upload_type, 1) 
					&& QQDiskReqArg.checkIntValue(option_file_exists, 4);
		}
		
		public VelneliaClient.FileExtInfo getExt_info() {
			return ext_info;
		}
		
		public BytesValue getFile_md5() {
			return file_md5;
		}
		
		public BytesValue getFile_sha() {
			return file_sha;
		}
		
		public long getFile_size() {
			return file_size;
		}
		
		public String getFilename() {
			return filename;
		}
		
		public int getOption_file_exists() {
			return option_file_exists;
		}
		
		public int getUpload_type() {
			return upload_type;
		}
		
		public boolean isAuto_create_user() {
			return auto_create_user;
		}
		
		public void setAuto_create_user(boolean auto_create_user) {
			this.auto_create_user = auto_create_user;
		}
		
		/**
		 * take_time is written only when pic_time > 0, so 0 or a negative value leaves it unset.
		 * group_id is always written, including 0, unlike setPhotoExtInfo, where a null groupid
		 * skips it.
		 */
		public void setExt_info(long pic_time, Double longitude, Double latitude, int group_id) {
			if (pic_time > 0)
				ext_info.take_time.d(pic_time);
			if (longitude != null)
				ext_info.longitude.d(longitude);
			if (latitude != null)
				ext_info.latitude.d(latitude);
			ext_info.group_id.d(group_id);
		}
		
		public void setFile_md5(String file_md5) {
			this.file_md5 = ByteStringUtil.toBytesValue(file_md5);
		}
		
		public void setFile_sha(String file_sha) {
			this.file_sha = ByteStringUtil.toBytesValue(file_sha);
		}
		
		public void setFile_size(long file_size) {
			this.file_size = file_size;
		}
		
		public void setFilename(String filename) {
			this.filename = filename;
		}
		
		public void setOption_file_exists(int option_file_exists) {
			this.option_file_exists = option_file_exists;
		}
		
		public void setUpload_type(int upload_type) {
			this.upload_type = upload_type;
		}
	}
	
	public static class DiskPicGroupIDMoveMsgReq_Arg extends Req_Arg_Base {
		private List<VelneliaClient.DiskModFileInfo> items ;
		// 分组id
		private int group_id;
		private int srcGroup_id;
		
		public DiskPicGroupIDMoveMsgReq_Arg() {
			super(2624);
		}
		
		@Override
		public boolean checkArg() {
			// Only null is rejected. An empty list passes, and group_id and srcGroup_id are not
			// checked.
			return items != null;
		}
		
		public int getGroup_id() {
			return group_id;
		}
		
		public List<VelneliaClient.DiskModFileInfo> getItems() {
			return items;
		}

		public int getSrcGroupId() {
			return srcGroup_id;
		}
		
		public void setGroup_id(int group_id) {
			this.group_id = group_id;
		}
		
		public void setItems(List<VelneliaClient.DiskModFileInfo> items) {
			this.items = items;
		}

		public void setSrcGroupId(int src_group_id) {
			this.srcGroup_id = src_group_id;
		}
	}
	
	public static class LibBatchMovePicToGroupReq_Arg extends Req_Arg_Base {
		private List<VelneliaClient.LibSimpleFileItem> items;
		//分组id
		private int group_id;
		private int srcGroup_id;
		
		public LibBatchMovePicToGroupReq_Arg() {
			super(26201);
		}
		
		@Override
		public boolean checkArg() {
			// Like DiskPicGroupIDMoveMsgReq_Arg, only a null items list fails. An empty list
			// passes.
			return items != null;
		}
		
		public int getGroup_id() {
			return group_id;
		}
		
		public List<VelneliaClient.LibSimpleFileItem> getItems() {
			return items;
		}

		public int getSrcGroupId() {
			return srcGroup_id;
		}
		
		public void setGroup_id(int group_id) {
			this.group_id = group_id;
		}
		
		public void setItems(List<VelneliaClient.LibSimpleFileItem> items) {
			this.items = items;
		}
		
		public void setSrcGroupId(int src_group_id) {
			this.srcGroup_id = src_group_id;
		}
	}
	
	/**
	 * 重命名相册相机素材库分组命令请求参数
	 */
	public static class LibModPicGroupReq_Arg extends Req_Arg_Base {
		// 原始分组名
		private String src_group_name;
		// 分组id
		private int group_id;
		// 目标分组名
		private String dst_group_name;
		
		public LibModPicGroupReq_Arg() {
			super(26123);
		}
		
		@Override
		public boolean checkArg() {
			// Both names must pass checkGroupName; group_id is not checked.
			return QQDiskReqArg.checkGroupName(src_group_name) &&  QQDiskReqArg.checkGroupName(dst_group_name);
		}
		
		public String getDst_group_name() {
			return dst_group_name;
		}
		
		public int getGroup_id() {
			return group_id;
		}
		
		public String getSrc_group_name() {
			return src_group_name;
		}
		
		public void setDst_group_name(String dst_group_name) {
			this.dst_group_name = dst_group_name;
		}
		
		public void setGroup_id(int group_id) {
			this.group_id = group_id;
		}
		
		public void setSrc_group_name(String src_group_name) {
			this.src_group_name = src_group_name;
		}
	}
	
	/**
	 * 删除分组命令请求参数
	 */
	public static class LibDeletePicGroupReq_Arg extends Req_Arg_Base {
		// 分组id
		private int group_id;
		/**
		 * Only the name is validated by checkArg(); group_id may be any value.
		 */
		private String group_name;
		
		public LibDeletePicGroupReq_Arg() {
			super(26124);
		}
		
		@Override
		public boolean checkArg() {
			return QQDiskReqArg.checkGroupName(group_name);
		}
		
		public int getGroup_id() {
			return group_id;
		}
		
		public String getGroup_name() {
			return group_name;
		}
		
		public void setGroup_id(int group_id) {
			this.group_id = group_id;
		}
		
		public void setGroup_name(String group_name) {
			this.group_name = group_name;
		}
	}
	
	/**
	 * This uses the same command id, 26124, as LibDeletePicGroupReq_Arg, so getCmd() returns the
	 * same value for both classes.
	 */
	public static class DiskPicGroupDeleteReq_Arg extends Req_Arg_Base {
		// 分组id
		private int group_id;
		private String group_name;
		
		public DiskPicGroupDeleteReq_Arg() {
			super(26124);
		}
		
		@Override
		public boolean checkArg() {
			return QQDiskReqArg.checkGroupName(group_name);

		}
		
		public int getGroup_id() {
			return group_id;
		}
		
		public String getGroup_name() {
			return group_name;
		}
		
		public void setGroup_id(int group_id) {
			this.group_id = group_id;
		}
		
		public void setGroup_name(String group_name) {
			this.group_name = group_name;
		}		
	}
	
	/**
	 * 创建相册相机素材库分组请求参数
	 */
	public static class LibCreatePicGroupReq_Arg extends Req_Arg_Add_Base {
		private String group_name;
		
		public LibCreatePicGroupReq_Arg() {
			super(26122);
		}
		
		/**
		 * The limit is in bytes, not characters. With Android's UTF-8 default charset, 170 CJK
		 * characters are 510 bytes and pass, while 171 are 513 bytes and fail. An empty name
		 * passes.
		 */
		@Override
		public boolean checkArg() {
			// 避免group_name为空
			return group_name != null && (group_name.getBytes().length <= 512);
		}
		
		public String getGroup_name() {
			return group_name;
		}
		
		public void setGroup_name(String group_name) {
			this.group_name = group_name;
		}
	}
	
	/**
	 * 获取相册相机素材库分组列表请求参数
	 */
	public static class LibGetPicGroupReq_Arg extends Req_Arg_Base {
		/**
		 * These fields have no getters or setters. They are set only by the two-argument
		 * constructor; the no-argument one leaves false and null.
		 */
		private boolean onlyGetGroupInfo;
		private String localVersion;
		
		public LibGetPicGroupReq_Arg() {
			super(26121);
		}
		
		public LibGetPicGroupReq_Arg(boolean onlyGetGroupInfo, String localVersion) {
			super(26121);
			this.onlyGetGroupInfo = onlyGetGroupInfo;
			this.localVersion = localVersion;
		}
		
		/**
		 * This request has no argument to reject, so it always passes.
		 */
		@Override
		public boolean checkArg() {
			return true;
		}
	}
	
	public static class OidbGetFriendsInfoAndRecordNameReq_Arg extends Req_Arg_Base {
		private List<Long> friendUinList;
		private int op;
		
		public OidbGetFriendsInfoAndRecordNameReq_Arg() {
			super(10003);
		}
		
		@Override
		public boolean checkArg() {
			// A null list fails before op is looked at. An empty list passes if op passes
			// checkIntValue(op, 1).
			if (friendUinList == null) {
				return false;
			} else {
				return QQDiskReqArg.checkIntValue(op, 1);
			}
		}
		
		public List<Long> getFriendUinList() {
			return friendUinList;
		}
		
		public int getOp() {
			return op;
		}
		
		public void setFriendUinList(List<Long> friendUinList) {
			this.friendUinList = friendUinList;
		}
		
		public void setOp(int op) {
			this.op = op;
		}
	}
	
	/**
	 * 获取用户自定义头像的uin列表
	 */
	public static class OidbGetUserCustomHeadReq_Arg extends Req_Arg_Base {
		private List<Long> uin_list;
		
		public OidbGetUserCustomHeadReq_Arg() {
			super(10001);
		}
		
		@Override
		public boolean checkArg() {
			// Only null is rejected; an empty list passes.
			return uin_list != null;
		}
		
		public List<Long> getUin_list() {
			return uin_list;
		}
		
		public void setUin_list(List<Long> uin_list) {
			this.uin_list = uin_list;
		}
	}
	
	public static class DiskFileDecompressMsgReq_Arg extends Req_Arg_Base {
		// 被解压的zip文件的pdir_key
		private BytesValue src_pdir_key;
		// 被解压的zip文件的file_id, !!这个字段不能为空
		private String src_fileid;
		// 将压缩包里的内容拷贝到这个pdir_key下面, !!这个字段不能为空
		private BytesValue dst_pdir_key;
		// 将压缩文件解压到dst_pdir_key下面的一个新建文件夹当中,这个文件夹的父目录的key. !!这个字段不能为空
		private BytesValue dst_ppdir_key;
		
		public DiskFileDecompressMsgReq_Arg() {
			super(2626);
		}
		
		@Override
		public boolean checkArg() {
			// All four values are required. src_fileid is checked with TextUtils.isEmpty, so an
			// empty string is rejected as well as null.
			return src_pdir_key != null && !TextUtils.isEmpty(src_fileid) && dst_pdir_key != null && dst_ppdir_key != null;
		}
		
		public BytesValue getDst_pdir_key() {
			return dst_pdir_key;
		}
		
		public BytesValue getDst_ppdir_key() {
			return dst_ppdir_key;
		}
		
		public String getSrc_fileid() {
			return src_fileid;
		}
		
		public BytesValue getSrc_pdir_key() {
			return src_pdir_key;
		}
		
		public void setDst_pdir_key(BytesValue dst_pdir_key) {
			this.dst_pdir_key = dst_pdir_key;
		}
		
		public void setDst_ppdir_key(BytesValue dst_ppdir_key) {
			this.dst_ppdir_key = dst_ppdir_key;
		}
		
		public void setSrc_fileid(String src_fileid) {
			this.src_fileid = src_fileid;
		}
		
		public void setSrc_pdir_key(BytesValue src_pdir_key) {
			this.src_pdir_key = src_pdir_key;
		}
	}
	
	public static class DiskFileStarSetMsgReq_Arg extends Req_Arg_Base {
		//是否增加标记true表示增加false表示去除标记
		private boolean add_star;
		//文件列表
		private List<VelneliaClient.DiskModFileInfo> fileList;
		
		public DiskFileStarSetMsgReq_Arg() {
			super(2625);
		}
		
		@Override
		public boolean checkArg() {
			// A null list fails, and an empty list passes. The loop reads pdir_key from each item,
			// so a null element is not handled here. The add_star flag is not checked.
			if (fileList == null) {
				return false;
			} else {
				for (VelneliaClient.DiskModFileInfo info : fileList) {
					if (!QQDiskReqArg.checkDirKey(info.pdir_key.b())) {
						return false;
					}
				}
			}
			return true;
		}
		
		public List<VelneliaClient.DiskModFileInfo> getFileList() {
			return fileList;
		}
		
		public boolean isAdd_star() {
			return add_star;
		}
		
		public void setAdd_star(boolean add_star) {
			this.add_star = add_star;
		}
		
		public void setFileList(List<VelneliaClient.DiskModFileInfo> fileList) {
			this.fileList = fileList;
		}
	}
	
	public static class LibBatchFileRemoveStarReq_Arg extends Req_Arg_Base {
		private List<VelneliaClient.LibSimpleFileItem> fileList;
		
		public LibBatchFileRemoveStarReq_Arg() {
			super(26203);
		}
		
		@Override
		public boolean checkArg() {
			if (fileList == null) {
				return false;
			} else {
				// Same rule as DiskFileStarSetMsgReq_Arg: every item's pdir_key must pass
				// checkDirKey, and one failure rejects the whole list.
				for (VelneliaClient.LibSimpleFileItem file : fileList) {
					if (!QQDiskReqArg.checkDirKey(file.pdir_key.b())) {
						return false;
					}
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
	
	public static class ClientFileTransQueryMsgReq_Arg extends Req_Arg_Base {
		private BytesValue mUkey;
		private String mUploadDomain;
		private String mMd5;
		private String mFileName;
		private long mFileSize;
		private BytesValue mFileKey;
		
		public ClientFileTransQueryMsgReq_Arg() {
			super(1001);
		}
		
		@Override
		public boolean checkArg() {
			// mUploadDomain and mFileSize are not checked, so a null domain or a size of 0 still
			// passes. An empty md5 or file name passes too.
			return mUkey != null && mFileKey != null && mMd5 != null && mFileName != null;
		}
		
		public BytesValue getFileKey() {
			return mFileKey;
		}
		
		public String getFileName() {
			return mFileName;
		}
		
		public long getFileSize() {
			return mFileSize;
		}
		
		public String getMd5() {
			return mMd5;
		}
		
		public BytesValue getUkey() {
			return mUkey;
		}
		
		public String getUploadDomain() {
			return mUploadDomain;
		}
		
		public void setFileKey(BytesValue fileKey) {
			this.mFileKey = fileKey;
		}
		
		public void setFileName(String fileName) {
			this.mFileName = fileName;
		}
		
		public void setFileSize(long fileSize) {
			this.mFileSize = fileSize;
		}
		
		public void setMd5(String md5) {
			this.mMd5 = md5;
		}
		
		public void setUkey(BytesValue ukey) {
			this.mUkey = ukey;
		}
		
		public void setUploadDomain(String uploadDomain) {
			this.mUploadDomain = uploadDomain;
		}
	}
	
	/**
	 * Base class for requests that also carry a local database row id. dbId is never sent by the
	 * code shown and defaults to 0 until setDbId is called.
	 */
	public abstract static class Req_Arg_Add_Base extends Req_Arg_Base {
		/**
		 * 添加数据库是的id，该参数是本地使用
		 */
		private long dbId;
		
		public Req_Arg_Add_Base(int cmdId) {
			super(cmdId);
		}
		
		public long getDbId() {
			return dbId;
		}
		
		public void setDbId(long dbId) {
			this.dbId = dbId;
		}
	}
	
	/**
	 * 剪切板相关的请求参数
	 * 
	 */
	public static class ClipBoardDownloadReq_Arg extends Req_Arg_Base {
		
		private String device_id;
		private long local_version;
		
		public ClipBoardDownloadReq_Arg() {
			super(13002);
		}
		
		@Override
		public boolean checkArg() {
			// There is nothing to check; device_id may be null and local_version may be 0.
			return true;
		}
		
		public String getDevice_id() {
			return device_id;
		}
		
		public long getLocal_version() {
			return local_version;
		}
		
		public void setDevice_id(String device_id) {
			this.device_id = device_id;
		}
		
		public void setLocal_version(long local_version) {
			this.local_version = local_version;
		}
	}
	
	public static class ClipBoardUploadReq_Arg extends Req_Arg_Base {
		
		/**
		 * Created at field initialisation, so addItem and the setters can write into it right
		 * after construction.
		 */
		private VelneliaClient.ClipBoardMsgInfo msg_info = new VelneliaClient.ClipBoardMsgInfo();
		
		private ArrayList<Integer> typeList = new ArrayList<Integer>();
		private ArrayList<String> contentList = new ArrayList<String>();
		
		public ClipBoardUploadReq_Arg() {
			super(13001);
		}
		
		/**
		 * The type and content are appended to the two lists at the same time, so checkArg() can
		 * validate every item. The item is added to msg_info straight away, so a rejected item is
		 * still present in msg_info.
		 */
		public void addItem(int type, String content) {
			typeList.add(type);
			contentList.add(content);
			VelneliaClient.ClipBoardItem item = new VelneliaClient.ClipBoardItem();
			item.content.d(content);
			item.type.d(type);
			msg_info.items.a(item);
			
		}
		
		@Override
		public boolean checkArg() {
			// Every type must pass checkIntValue(i, 1, 3) and every content must pass checkString.
			// One bad item fails the whole request. With no items added, this returns true.
			for (Integer i : typeList) {
				if (!QQDiskReqArg.checkIntValue(i, 1, 3)) {
					return false;
				}
			}
			for (String s : contentList) {
				if (!QQDiskReqArg.checkString(s)) {
					return false;
				}
			}
			return true;
		}
		
		public VelneliaClient.ClipBoardMsgInfo getMsg_info() {
			return msg_info;
		}
		
		public void setCTime(long ctime) {
			this.msg_info.ctime.d(ctime);
		}
		
		/**
		 * A null device_id is skipped, leaving the field as it was.
		 */
		public void setDevice_id(String device_id) {
			if (device_id != null) {
				this.msg_info.device_id.d(device_id);
			}
		}
		
		public void setMsg_info(String device_info) {
			if (msg_info != null) {
				msg_info.msg_info.d(device_info);
			}
		}
		
	}
	
	public static class PushRecvMsgRsp_Arg extends Req_Arg_Base {
		
		private String device_id;
		
		public PushRecvMsgRsp_Arg() {
			super(9004);
		}
		
		@Override
		public boolean checkArg() {
			// The push commands 9002–9004 always pass, so device_id may be null.
			return true;
		}
		
		public String getDevice_id() {
			return device_id;
		}
		
		public void setDevice_id(String device_id) {
			this.device_id = device_id;
		}
		
	}
	
	public static class PushHeartBeatReq_Arg extends Req_Arg_Base {
		
		private String device_id;
		
		public PushHeartBeatReq_Arg() {
			super(9003);
		}
		
		@Override
		public boolean checkArg() {
			return true;
		}
		
		public String getDevice_id() {
			return device_id;
		}
		
		public void setDevice_id(String device_id) {
			this.device_id = device_id;
		}
	}
	
	public static class PushUserLogoutReq_Arg extends Req_Arg_Base {
		
		private String device_id;
		
		public PushUserLogoutReq_Arg() {
			super(9002);
		}
		
		@Override
		public boolean checkArg() {
			return true;
		}
		
		public String getDevice_id() {
			return device_id;
		}
		
		public void setDevice_id(String device_id) {
			this.device_id = device_id;
		}
	}
	
	public static class PushUserLoginReq_Arg extends Req_Arg_Base {
		
		private String device_id;
		private int login_scene;
		
		public PushUserLoginReq_Arg() {
			super(9001);
		}
		
		@Override
		public boolean checkArg() {
			// Only login_scene is checked, against checkIntValue(login_scene, 1, 4). Its default
			// value of 0 must pass that check, or setLogin_scene must be called before sending.
			return QQDiskReqArg.checkIntValue(login_scene, 1, 4);
		}
		
		public String getDevice_id() {
			return device_id;
		}
		
		public int getLogin_scene() {
			return login_scene;
		}
		
		public void setDevice_id(String device_id) {
			this.device_id = device_id;
		}
		
		public void setLogin_scene(int login_scene) {
			this.login_scene = login_scene;
		}
	}
	
	/**
	 * 请求的参数模板参数的基类
	 * 
	 */
	public static abstract class Req_Arg_Base {
		//上传任务回调
		public TransferTask.CallbackInfo tpContext;
		
		// 扩展请求类型
		public int extReqType = 0;
		
		// 扩展请求头
		public VelneliaClient.ExtReqHead extReqHead = null;
		
		/**
		 * The command id is fixed by each subclass constructor and cannot change afterwards.
		 */
		private final int cmd;
		
		public Req_Arg_Base(int cmdId) {
			this.cmd = cmdId;
		}
		
		public int getCmd() {
			return cmd;
		}
		
		/**
		 * 检查对应的请求的参数是否合法
		 */
		public abstract boolean checkArg();
		
		/**
		 * Defaults to false. No class shown sets it; only subclasses or classes in the same
		 * package can write it.
		 */
		protected boolean isUrgentCmd = false;
		
		public boolean getIsUrgentCmd(){
			return this.isUrgentCmd;
		}
		
		/**
		 * Prints only the command id, so the two classes that share 26124 look identical in logs.
		 */
		@Override
		public String toString() {
			return "Arg: cmdCode=" + cmd;
		}
	}
}
