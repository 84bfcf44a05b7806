/*
 * Carries the single pdir_mtime string of a directory move result. The field is null until set.
 */
package com.qq.qcloud.proto;

public class QQDiskJsonProto$DirMoveRspRspMessage$DirMoveRspRspBody {
	private String pdir_mtime;
	public void setPdir_mtime(String pdir_mtime) {
		this.pdir_mtime = pdir_mtime;
	}

	public String getPdir_mtime() {
		return pdir_mtime;
	}

}
