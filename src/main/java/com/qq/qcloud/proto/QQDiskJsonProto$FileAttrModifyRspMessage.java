/*
 * Pairs an inherited response header with a body carrying pdir_mtime; the no-arg constructor
 * leaves both null, so getRsp_body returns null until a body is set.
 */
package com.qq.qcloud.proto;

/**
 * 文件属性更改回应信息类
 */
public class QQDiskJsonProto$FileAttrModifyRspMessage extends QQDiskJsonProto$BaseRspMessage
{
	QQDiskJsonProto$FileAttrModifyRspMessage$FileAttrModifyRspBody rsp_body;

	public QQDiskJsonProto$FileAttrModifyRspMessage()
	{
	}

	/**
	 * Keeps both references exactly as given, without copying them.
	 */
	public QQDiskJsonProto$FileAttrModifyRspMessage(QQDiskJsonProto$MessageRspHeader rsp_header,
			QQDiskJsonProto$FileAttrModifyRspMessage$FileAttrModifyRspBody rsp_body)
	{

		this.rsp_header = rsp_header;
		this.rsp_body = rsp_body;

	}

	public void setRsp_body(QQDiskJsonProto$FileAttrModifyRspMessage$FileAttrModifyRspBody body)
	{
		this.rsp_body = body;
	}

	public QQDiskJsonProto$FileAttrModifyRspMessage$FileAttrModifyRspBody getRsp_body()
	{
		return this.rsp_body;
	}
}
