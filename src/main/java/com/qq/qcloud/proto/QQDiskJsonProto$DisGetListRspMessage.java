/*
 * Pairs a response header, inherited from the base response class, with a device-list response
 * body; the two-argument constructor fills both, while the no-arg one leaves header and body null
 * until set.
 */
package com.qq.qcloud.proto;

/**
 * 查询设备列表的回应信息类
 */
public class QQDiskJsonProto$DisGetListRspMessage extends QQDiskJsonProto$BaseRspMessage
{
	QQDiskJsonProto$DisGetListRspMessage$DisGetListRspBody rsp_body;

	public QQDiskJsonProto$DisGetListRspMessage()
	{
	}

	public QQDiskJsonProto$DisGetListRspMessage(QQDiskJsonProto$MessageRspHeader rsp_header, QQDiskJsonProto$DisGetListRspMessage$DisGetListRspBody rsp_body)
	{
		this.rsp_header = rsp_header;
		this.rsp_body = rsp_body;

	}

	/**
	 * Uses Rsp_Body casing, unlike the Rsp_body accessors on the other response messages, so
	 * callers must use this spelling here.
	 */
	public void setRsp_Body(QQDiskJsonProto$DisGetListRspMessage$DisGetListRspBody body)
	{
		this.rsp_body = body;
	}

	public QQDiskJsonProto$DisGetListRspMessage$DisGetListRspBody getRsp_Body()
	{
		return this.rsp_body;
	}
}
