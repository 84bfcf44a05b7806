/*
 * Carries a directory delete result: the pdir_mtime string and two long counters.
 */
package com.qq.qcloud.proto;

public class QQDiskJsonProto$DirDeleteRspMessage$DirDeleteRspBody {
	private String pdir_mtime;
	/**
	 * Both counters stay 0 until their setters run, because only the default constructor exists
	 * and it assigns nothing.
	 */
	private long	dir_freed_space;
	private long	dir_freed_index_cnt;
	public void setPdir_mtime(String pdir_mtime) {
		this.pdir_mtime = pdir_mtime;
	}
	public String getPdir_mtime() {
		return pdir_mtime;
	}
	public void setDir_freed_space(long dir_freed_space) {
		this.dir_freed_space = dir_freed_space;
	}
	public long getDir_freed_space() {
		return dir_freed_space;
	}
	public void setDir_freed_index_cnt(long dir_freed_index_cnt) {
		this.dir_freed_index_cnt = dir_freed_index_cnt;
	}
	public long getDir_freed_index_cnt() {
		return dir_freed_index_cnt;
	}
	
}
