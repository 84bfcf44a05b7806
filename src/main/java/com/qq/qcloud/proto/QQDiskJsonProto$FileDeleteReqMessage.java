/*
 * Wraps an inherited request header and a delete request body, filled either by the two-argument
 * constructor or built empty and then filled through setReq_body, as the other request messages
 * are.
 */
package com.qq.qcloud.proto;

/**
 * 删除文件请求消息
 */
public class QQDiskJsonProto$FileDeleteReqMessage extends QQDiskJsonProto$BaseReqMessage
{
	QQDiskJsonProto$FileDeleteReqMessage$FileDeleteReqBody req_body;

	public QQDiskJsonProto$FileDeleteReqMessage()
	{
	}

	public QQDiskJsonProto$FileDeleteReqMessage(QQDiskJsonProto$MessageReqHeader req_header, QQDiskJsonProto$FileDeleteReqMessage$FileDeleteReqBody req_body)
	{

		this.req_header = req_header;
		this.req_body = req_body;

	}

	public void setReq_body(QQDiskJsonProto$FileDeleteReqMessage$FileDeleteReqBody body)
	{
		this.req_body = body;
	}

	public QQDiskJsonProto$FileDeleteReqMessage$FileDeleteReqBody getReq_body()
	{
		return this.req_body;
	}
}
