/*
 * Holds the metadata of one file or folder and passes it between components as a Parcelable or
 * Serializable object. An instance can be filled field by field, copied from another instance, or
 * built from a java.io.File. Equality and hashing rest on key alone. writeToParcel writes each
 * field as a presence flag, 1 or 0, followed by its value when present, in a fixed order that a
 * reader must follow; notNull tests those flags.
 */
package com.qq.qcloud.api;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.qq.qcloud.util.PinyinUtil;

import java.io.File;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FileInfo implements Parcelable , Serializable {

	private static final long serialVersionUID = 1L;
	private static final String TAG = "FileInfo";
	
	public final static String UNFINISHED_FILE_EXT = "tdl";
	
	/**
	 * Holds the pinyin of the first character of name when that character is not ASCII, and null
	 * otherwise; it is set through setName.
	 */
	public String pinyinName;
    public String key;//文件/文件夹key
    public String pdirKey;//直接父目录key
    public String ppdirKey;//父父目录key
    public String sha;//sha1
    public String md5;//md5
    public String path;//文件路径
    public String srcPath; //原始文件路径
    public String parentPath;
    public String createTime;//创建时间
    public String modTime;//修改时间
    public long    cacheTime;
    public String note;//备注
    public String type;//文件/文件夹标识
    public long fileSize;//文件大小
    public long curSize;//当前大小
    public Long fileVer;
    /**
     * Kept private so that changes go through setName, which keeps pinyinName in step.
     */
    private  String name;
    public Boolean selected;
    
	public static final Creator<FileInfo> CREATOR = new FileInfoCreator();
	
	/**
	 * Other fields start null or zero; the type "unknown" makes both isDir and isFile return
	 * false.
	 */
	public FileInfo() {
		type = "unknown";
	}
	
	/**
	 * Copies each field directly; name is assigned without setName, so pinyinName is taken from
	 * the source instead of being recomputed.
	 */
	public FileInfo(FileInfo info) {
		cacheTime = info.cacheTime;
		createTime = info.createTime;
		curSize = info.curSize;
		fileSize = info.fileSize;
		fileVer = info.fileVer;
		key = info.key;
		md5 = info.md5;
		modTime = info.modTime;
		name = info.getName();
		note = info.note;
		parentPath = info.parentPath;
		path = info.path;
		pdirKey = info.pdirKey;
		pinyinName = info.pinyinName;
		ppdirKey = info.ppdirKey;
		selected = info.selected;
		sha = info.sha;
		srcPath = info.srcPath;
		type = info.type;
	}
	
	public FileInfo(File file) {
		this();
		initWithFileObject(file);
	}
	
	/**
	 * The key is the absolute path with the current milliseconds appended, so calls on the same
	 * file at different times give unequal keys. Both timestamps come from lastModified, formatted
	 * as yyyy-MM-dd HH:mm:ss. A NullPointerException, such as from a null file, is logged and
	 * leaves the fields assigned before it.
	 */
	public void initWithFileObject(File file) {
    	try {
    		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    		setName(file.getName());
    		fileSize = file.length();
    		curSize = file.length();
    		createTime = dateFormat.format(new Date(file.lastModified()));
    		modTime = createTime;
    		key = file.getAbsolutePath() + System.currentTimeMillis();
    		path = file.getAbsolutePath();
    		srcPath = file.getAbsolutePath();
    		parentPath = file.getParent();
    		if(file.isDirectory()) {
    			type = "dir";
    			selected = false; 
    		} else {
    			type = "file";
    			selected = false;
    		}
    	} catch (NullPointerException e) {
    		Logger logger = LoggerFactory.getLogger(TAG);
    		logger.error("initWithFileObject failed");
    		logger.error(Log.getStackTraceString(e));
    	}
	}
	
	public boolean isDir() {
		// With a null type, isDir returns false while isFile returns true, so an untyped entry
		// counts as a file.
		return type == null ? false : type.equals("dir");
	}
	
	public boolean isFile() {
		return type == null ? true : type.equals("file");
	}
	
	private boolean isASCII(char c) {
    	// Codes 0 through 126 count as ASCII; 127 does not.
    	return c < 127 && c >= 0;
    }
	
	public void setName(String name) {
		this.name = name;
		pinyinName = null;
		// Only the first character decides: "abc" leaves pinyinName null, while a name starting
		// with a non-ASCII character gets the pinyin of that one character. A null or empty name
		// throws here, after name is already assigned.
		char c = name.charAt(0);
		boolean b = isASCII(c);
		if(!b){
			pinyinName = PinyinUtil.toPinyin(String.valueOf(c));
		}
	}
	
	public String getName() {
		return name;
	}
	
	@Override
	public boolean equals(Object o) {
		if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;

        FileInfo ts = (FileInfo) o;
        // A null key equals only another null key, matching hashCode.
        return key == null ? ts.key == null : key.equals(ts.key);
    }
	
	@Override
    public int hashCode() {
        return (key != null ? key.hashCode() : 0);
    }
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("FileInfo[");
		sb.append("key: ");
		sb.append(key);
		sb.append(", pdirKey: ");
		sb.append(pdirKey);
		sb.append(", ppdirKey: ");
		sb.append(ppdirKey);
		sb.append(", name: ");
		sb.append(name);
		sb.append(", path: ");
		sb.append(path);
		sb.append(", parentPath: ");
		sb.append(parentPath);
		sb.append(", type: ");
		sb.append(type);
		sb.append("]");
		return sb.toString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order of these blocks is the wire format, so adding or moving a field must be
		// matched on the reading side.
		if(isNotNull(name)) {
			dest.writeInt(1);
			dest.writeString(name);
		} else {
			dest.writeInt(0);
		}
		if(isNotNull(note)) {
			dest.writeInt(1);
			dest.writeString(note);	
		}  else {
			dest.writeInt(0);
		}	
		// fileSize, curSize and cacheTime are primitives boxed for the check, so they are always
		// written with flag 1.
		if(isNotNull(fileSize)) {
			dest.writeInt(1);
			dest.writeLong(fileSize);
		}  else {
			dest.writeInt(0);
		}	
		if(isNotNull(curSize)) {
			dest.writeInt(1);
			dest.writeLong(curSize);
		}  else {
			dest.writeInt(0);
		}	
		if(isNotNull(createTime)) {
			dest.writeInt(1);
			dest.writeString(createTime);
		}  else {
			dest.writeInt(0);
		}	
		if(isNotNull(modTime)) {
			dest.writeInt(1);
			dest.writeString(modTime);
		}  else {
			dest.writeInt(0);
		}	
		if(isNotNull(cacheTime)) {
			dest.writeInt(1);
			dest.writeLong(cacheTime);
		}  else {
			dest.writeInt(0);
		}
		if(isNotNull(type)) {
			dest.writeInt(1);
			dest.writeString(type);
		}  else {
			dest.writeInt(0);
		}	
		if(isNotNull(key)) {
			dest.writeInt(1);
			dest.writeString(key);
		} else {
			dest.writeInt(0);
		}
		if(isNotNull(pdirKey)) {
			dest.writeInt(1);
			dest.writeString(pdirKey);
		} else {
			dest.writeInt(0);
		}
		if(isNotNull(ppdirKey)) {
			dest.writeInt(1);
			dest.writeString(ppdirKey);
		} else {
			dest.writeInt(0);
		}	
		if(isNotNull(sha)) {
			dest.writeInt(1);
			dest.writeString(sha);
		} else {
			dest.writeInt(0);
		}
		if(isNotNull(md5)) {
			dest.writeInt(1);
			dest.writeString(md5);
		} else {
			dest.writeInt(0);
		}
		if(isNotNull(path)) {
			dest.writeInt(1);
			dest.writeString(path);
		} else {
			dest.writeInt(0);
		}
		if(isNotNull(parentPath)) {
			dest.writeInt(1);
			dest.writeString(parentPath);
		} else {
			dest.writeInt(0);
		}
		if(isNotNull(pinyinName)) {
			dest.writeInt(1);
			dest.writeString(pinyinName);
		} else {
			dest.writeInt(0);
		}
		if(isNotNull(selected)) {
			dest.writeInt(1);
			// selected goes out as the int 1 or 0 after its own presence flag.
			dest.writeInt(selected ? 1 : 0);
		} else {
			dest.writeInt(0);
		}
		if(isNotNull(srcPath)) {
			dest.writeInt(1);
			dest.writeString(srcPath);
		} else {
			dest.writeInt(0);
		}
		if(isNotNull(fileVer)) {
			dest.writeInt(1);
			dest.writeLong(fileVer);
		} else {
			dest.writeInt(0);
		}
	}
	
	private boolean isNotNull(Object obj) {
		return obj != null;
	}
	
	/**
	 * True only for 1, the flag writeToParcel writes before a field that is present.
	 */
	static boolean notNull(int n) {
		return n == 1;
	}
}
