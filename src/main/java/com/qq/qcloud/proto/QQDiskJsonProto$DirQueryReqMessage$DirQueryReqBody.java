/*
 * Holds dir_key, pdir_key and dir_mtime for a directory query request. The constructors copy their
 * arguments straight into these fields.
 */
package com.qq.qcloud.proto;

public class QQDiskJsonProto$DirQueryReqMessage$DirQueryReqBody {
	private String dir_key;
	private String pdir_key;
	private String dir_mtime;
	public QQDiskJsonProto$DirQueryReqMessage$DirQueryReqBody(){
	}	
	public QQDiskJsonProto$DirQueryReqMessage$DirQueryReqBody(String dir_key, String pdir_key){
		// Delegates with the fixed Unix-epoch-start time string, so a body built from two keys
		// carries that value as dir_mtime instead of null. The no-argument constructor leaves all
		// three fields null.
		this(dir_key, pdir_key, "1970-01-01 00:00:00");
	}	
	public QQDiskJsonProto$DirQueryReqMessage$DirQueryReqBody(String dir_key,String pdir_key, String dir_mtime){
		super();
		this.dir_key = dir_key;
		this.pdir_key = pdir_key;
		this.dir_mtime = dir_mtime;
	}
	public void setDir_key(String dir_key) {
		this.dir_key = dir_key;
	}
	public String getDir_key() {
		return dir_key;
	}
	public void setPdir_key(String pdir_key) {
		this.pdir_key = pdir_key;
	}
	public String getPdir_key() {
		return pdir_key;
	}	
	public void setDir_mtime(String dir_mtime) {
		this.dir_mtime = dir_mtime;
	}
	public String getDir_mtime() {
		return dir_mtime;
	}
}
