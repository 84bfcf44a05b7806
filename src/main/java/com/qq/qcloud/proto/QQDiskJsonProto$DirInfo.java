/*
 * Describes one directory by dir_key, by creation and modification times kept as strings, and by
 * an attribute object. Instances of this type make up the dirs list in the directory query
 * response body.
 */
package com.qq.qcloud.proto;

public class QQDiskJsonProto$DirInfo {
	private String dir_key;
	private String dir_ctime;
	private String dir_mtime;
	private QQDiskJsonProto$DirAttr dir_attr;
	
	public void setDir_key(String dir_key) {
		this.dir_key = dir_key;
	}
	public String getDir_key() {
		return dir_key;
	}
	public void setDir_ctime(String dir_ctime) {
		this.dir_ctime = dir_ctime;
	}
	public String getDir_ctime() {
		return dir_ctime;
	}
	public void setDir_mtime(String dir_mtime) {
		this.dir_mtime = dir_mtime;
	}
	public String getDir_mtime() {
		return dir_mtime;
	}
	public void setDir_attr(QQDiskJsonProto$DirAttr dir_attr) {
		this.dir_attr = dir_attr;
	}
	public QQDiskJsonProto$DirAttr getDir_attr() {
		return dir_attr;
	}
	
	
}
