/*
 * Pairs an owner's uin with a download type; both are final and set once by the constructor.
 */
package com.qq.qcloud.download;

/**
 * 下载信息路径信息：下载文件所属的用户和下载类型，二者决定文件存放的位置
 */
public class DownloadPathInfo {
	/** 拥有者uin */
	public final long ownerUin;
	/** 下载类型 */
	public final DownloadJobContext.DownloadType downloadType;

	public DownloadPathInfo(long ownerUin, DownloadJobContext.DownloadType downloadType) {
		this.ownerUin = ownerUin;
		this.downloadType = downloadType;
	}
}
