/*
 * Pairs an inherited response header with a copy response body; the no-arg constructor leaves both
 * null, so getRsp_body returns null until setRsp_body or the two-argument constructor supplies
 * one.
 */
package com.qq.qcloud.proto;

/**
 * 复制文件回应消息
 */
public class QQDiskJsonProto$FileCopyRspRspMessage extends QQDiskJsonProto$BaseRspMessage
{
	QQDiskJsonProto$FileCopyRspRspMessage$FileCopyRspRspBody rsp_body;

	public QQDiskJsonProto$FileCopyRspRspMessage()
	{
	}

	public QQDiskJsonProto$FileCopyRspRspMessage(QQDiskJsonProto$MessageRspHeader rsp_header, QQDiskJsonProto$FileCopyRspRspMessage$FileCopyRspRspBody rsp_body)
	{

		this.rsp_header = rsp_header;
		this.rsp_body = rsp_body;

	}

	public void setRsp_body(QQDiskJsonProto$FileCopyRspRspMessage$FileCopyRspRspBody body)
	{
		this.rsp_body = body;
	}

	public QQDiskJsonProto$FileCopyRspRspMessage$FileCopyRspRspBody getRsp_body()
	{
		return this.rsp_body;
	}
}
