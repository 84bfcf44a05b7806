/*
 * Wraps a request header, inherited from the base request class, with a node report body; an
 * instance is filled either by the two-argument constructor or by the no-arg constructor followed
 * by setters.
 */
package com.qq.qcloud.proto;

/**
 * 上报节点信息的请求消息类
 */
public class QQDiskJsonProto$DisUpNodeReqMessage extends QQDiskJsonProto$BaseReqMessage
{
	/**
	 * Package-private, so classes in this package can read or write it directly without going
	 * through getReq_Body.
	 */
	QQDiskJsonProto$DisUpNodeReqMessage$DisUpNodeReqBody req_body;

	public QQDiskJsonProto$DisUpNodeReqMessage()
	{
	}

	public QQDiskJsonProto$DisUpNodeReqMessage(QQDiskJsonProto$MessageReqHeader req_header, QQDiskJsonProto$DisUpNodeReqMessage$DisUpNodeReqBody req_body)
	{

		this.req_header = req_header;
		this.req_body = req_body;

	}

	public void setReq_Body(QQDiskJsonProto$DisUpNodeReqMessage$DisUpNodeReqBody body)
	{
		this.req_body = body;
	}

	public QQDiskJsonProto$DisUpNodeReqMessage$DisUpNodeReqBody getReq_Body()
	{
		return this.req_body;
	}
}
