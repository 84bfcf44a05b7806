/*
 * Pairs an inherited response header with a delete response body; the no-arg constructor leaves
 * both null, and the two-argument one stores the given objects without copying them.
 */
package com.qq.qcloud.proto;

/**
 * 删除文件回应消息
 */
public class QQDiskJsonProto$FileDeleteRspMessage extends QQDiskJsonProto$BaseRspMessage
{
	QQDiskJsonProto$FileDeleteRspMessage$FileDeleteRspBody rsp_body;

	public QQDiskJsonProto$FileDeleteRspMessage()
	{
	}

	public QQDiskJsonProto$FileDeleteRspMessage(QQDiskJsonProto$MessageRspHeader rsp_header, QQDiskJsonProto$FileDeleteRspMessage$FileDeleteRspBody rsp_body)
	{

		this.rsp_header = rsp_header;
		this.rsp_body = rsp_body;

	}

	public void setRsp_body(QQDiskJsonProto$FileDeleteRspMessage$FileDeleteRspBody body)
	{
		this.rsp_body = body;
	}

	public QQDiskJsonProto$FileDeleteRspMessage$FileDeleteRspBody getRsp_body()
	{
		return this.rsp_body;
	}
}
