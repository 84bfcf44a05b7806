/*
 * Joins an inherited request header with a download request body; use either the two-argument
 * constructor or the no-arg constructor followed by setReq_body, since the body is null until one
 * of them supplies it.
 */
package com.qq.qcloud.proto;

/**
 * 文件下载请求消息
 */
public class QQDiskJsonProto$FileDownloadReqMessage extends QQDiskJsonProto$BaseReqMessage
{
	QQDiskJsonProto$FileDownloadReqMessage$FileDownloadReqBody req_body;

	public QQDiskJsonProto$FileDownloadReqMessage()
	{
	}

	public QQDiskJsonProto$FileDownloadReqMessage(QQDiskJsonProto$MessageReqHeader req_header, QQDiskJsonProto$FileDownloadReqMessage$FileDownloadReqBody req_body)
	{

		this.req_header = req_header;
		this.req_body = req_body;

	}

	public void setReq_body(QQDiskJsonProto$FileDownloadReqMessage$FileDownloadReqBody body)
	{
		this.req_body = body;
	}

	public QQDiskJsonProto$FileDownloadReqMessage$FileDownloadReqBody getReq_body()
	{
		return this.req_body;
	}
}
