/*
 * Joins an inherited request header with a copy request body; both stay null after the no-arg
 * constructor until the header and setReq_body supply them.
 */
package com.qq.qcloud.proto;

/**
 * 复制文件请求消息
 */
public class QQDiskJsonProto$FileCopyReqMessage extends QQDiskJsonProto$BaseReqMessage
{
	/**
	 * Package-private, so code in the same package can bypass the accessors.
	 */
	QQDiskJsonProto$FileCopyReqMessage$FileCopyReqBody req_body;

	public QQDiskJsonProto$FileCopyReqMessage()
	{
	}

	public QQDiskJsonProto$FileCopyReqMessage(QQDiskJsonProto$MessageReqHeader req_header, QQDiskJsonProto$FileCopyReqMessage$FileCopyReqBody req_body)
	{

		this.req_header = req_header;
		this.req_body = req_body;

	}

	public void setReq_body(QQDiskJsonProto$FileCopyReqMessage$FileCopyReqBody body)
	{
		this.req_body = body;
	}

	public QQDiskJsonProto$FileCopyReqMessage$FileCopyReqBody getReq_body()
	{
		return this.req_body;
	}
}
