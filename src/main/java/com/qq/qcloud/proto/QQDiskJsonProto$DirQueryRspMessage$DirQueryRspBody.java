/*
 * Carries a directory query result: the dir_mtime string plus lists of DirInfo and FileInfo
 * entries.
 */
package com.qq.qcloud.proto;

import java.util.List;

public class QQDiskJsonProto$DirQueryRspMessage$DirQueryRspBody {
	private String dir_mtime;
	private List<QQDiskJsonProto$DirInfo> dirs;
	private List<QQDiskJsonProto$FileInfo> files;	
	public void setDir_mtime(String dir_mtime) {
		this.dir_mtime = dir_mtime;
	}

	public String getDir_mtime() {
		return dir_mtime;
	}

	/**
	 * The setters store the given list references and the getters return them as they are. Changes
	 * made through a returned list therefore show in this body. Both lists are null until set.
	 */
	public void setDirs(List<QQDiskJsonProto$DirInfo> dirs) {
		this.dirs = dirs;
	}

	public List<QQDiskJsonProto$DirInfo> getDirs() {
		return dirs;
	}

	public void setFiles(List<QQDiskJsonProto$FileInfo> files) {
		this.files = files;
	}

	public List<QQDiskJsonProto$FileInfo> getFiles() {
		return files;
	}

}
