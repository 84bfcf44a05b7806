/*
 * Holds a directory move request made of several parts: the dir_key being moved, a source pair of
 * src_pdir_key and src_ppdir_key, a destination pair of dst_pdir_key and dst_ppdir_key, and an
 * attribute object. Every field is null until it is set.
 */
package com.qq.qcloud.proto;

public class QQDiskJsonProto$DirMoveReqMessage$DirMoveReqBody {
	private String dir_key;
	private String src_pdir_key;
	private String src_ppdir_key;
	private String dst_pdir_key;
	private String dst_ppdir_key;	
	private QQDiskJsonProto$DirAttr dir_attr;
	public QQDiskJsonProto$DirMoveReqMessage$DirMoveReqBody(){
	}	
	/**
	 * Copies all six arguments into the fields as given, with no null or format checks. The source
	 * pair must come before the destination pair, since swapping them silently builds a body with
	 * the keys reversed.
	 */
	public QQDiskJsonProto$DirMoveReqMessage$DirMoveReqBody(String dir_key,String src_pdir_key,String src_ppdir_key, String dst_pdir_key,String dst_ppdir_key,
			QQDiskJsonProto$DirAttr dir_attr){
		// The explicit super() runs Object's constructor, exactly as the implicit call would.
		super();
		this.dir_key = dir_key;
		this.src_pdir_key = src_pdir_key;
		this.src_ppdir_key = src_ppdir_key;
		this.dst_pdir_key = dst_pdir_key;
		this.dst_ppdir_key = dst_ppdir_key;
		this.dir_attr = dir_attr;		
	}
	
	public void setDir_key(String dir_key) {
		this.dir_key = dir_key;
	}
	public String getDir_key() {
		return dir_key;
	}
	public void setSrc_pdir_key(String src_pdir_key) {
		this.src_pdir_key = src_pdir_key;
	}
	public String getSrc_pdir_key() {
		return src_pdir_key;
	}
	public void setSrc_ppdir_key(String src_ppdir_key) {
		this.src_ppdir_key = src_ppdir_key;
	}
	public String getSrc_ppdir_key() {
		return src_ppdir_key;
	}
	public void setDst_pdir_key(String dst_pdir_key) {
		this.dst_pdir_key = dst_pdir_key;
	}
	public String getDst_pdir_key() {
		return dst_pdir_key;
	}
	public void setDst_ppdir_key(String dst_ppdir_key) {
		this.dst_ppdir_key = dst_ppdir_key;
	}
	public String getDst_ppdir_key() {
		return dst_ppdir_key;
	}
	public void setDir_attr(QQDiskJsonProto$DirAttr dir_attr) {
		this.dir_attr = dir_attr;
	}
	public QQDiskJsonProto$DirAttr getDir_attr() {
		return dir_attr;
	}
	
}
