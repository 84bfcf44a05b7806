/*
 * Holds the dir_key, pdir_key and ppdir_key strings for a directory delete request, plus an int
 * flag.
 */
package com.qq.qcloud.proto;

public class QQDiskJsonProto$DirDeleteReqMessage$DirDeleteReqBody {
	private int flag;
	private String dir_key;
	private String pdir_key;
	private String ppdir_key;
	public QQDiskJsonProto$DirDeleteReqMessage$DirDeleteReqBody(){
	}	
	public QQDiskJsonProto$DirDeleteReqMessage$DirDeleteReqBody(String dir_key,String pdir_key,String ppdir_key){
		this.dir_key = dir_key;
		this.pdir_key = pdir_key;
		this.ppdir_key = ppdir_key;
		// Only this constructor sets flag to 1. The no-argument constructor leaves it at the int
		// default 0, so a body filled through setters needs setFlag to carry the same value.
		this.flag = 1;
	}	
	public int getFlag() {
		return flag;
	}
	public void setFlag(int flag) {
		this.flag = flag;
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
	public void setPpdir_key(String ppdir_key) {
		this.ppdir_key = ppdir_key;
	}
	public String getPpdir_key() {
		return ppdir_key;
	}
	
}
