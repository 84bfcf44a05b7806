/*
 * Combines an inherited request header with an attribute-modify request body; either the
 * two-argument constructor fills both, or the no-arg constructor leaves them null for the setters
 * to fill.
 */
package com.qq.qcloud.proto;

/**
 * 文件属性更改请求消息类
 */
public class QQDiskJsonProto$FileAttrModifyReqMessage extends QQDiskJsonProto$BaseReqMessage
{
	QQDiskJsonProto$FileAttrModifyReqMessage$FileAttrModifyReqBody req_body;

	public QQDiskJsonProto$FileAttrModifyReqMessage()
	{
	}

	public QQDiskJsonProto$FileAttrModifyReqMessage(QQDiskJsonProto$MessageReqHeader req_header, QQDiskJsonProto$FileAttrModifyReqMessage$FileAttrModifyReqBody req_body)
	{

		this.req_header = req_header;
		this.req_body = req_body;

	}

	/**
	 * Lower-case body in the accessor name, matching the other file request messages here.
	 */
	public void setReq_body(QQDiskJsonProto$FileAttrModifyReqMessage$FileAttrModifyReqBody body)
	{
		this.req_body = body;
	}

	public QQDiskJsonProto$FileAttrModifyReqMessage$FileAttrModifyReqBody getReq_body()
	{
		return this.req_body;
	}
}
