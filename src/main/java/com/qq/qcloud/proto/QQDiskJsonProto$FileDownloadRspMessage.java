/*
 * Pairs an inherited response header with a download response body; the no-arg constructor leaves
 * both null, so callers of getRsp_body must handle null until a body is set.
 */
package com.qq.qcloud.proto;

/**
 * 文件下载回应消息
 */
public class QQDiskJsonProto$FileDownloadRspMessage extends QQDiskJsonProto$BaseRspMessage
{
	QQDiskJsonProto$FileDownloadRspMessage$FileDownloadRspBody rsp_body;

	public QQDiskJsonProto$FileDownloadRspMessage()
	{
	}

	public QQDiskJsonProto$FileDownloadRspMessage(QQDiskJsonProto$MessageRspHeader rsp_header, QQDiskJsonProto$FileDownloadRspMessage$FileDownloadRspBody rsp_body)
	{

		this.rsp_header = rsp_header;
		this.rsp_body = rsp_body;

	}

	public void setRsp_body(QQDiskJsonProto$FileDownloadRspMessage$FileDownloadRspBody body)
	{
		this.rsp_body = body;
	}

	public QQDiskJsonProto$FileDownloadRspMessage$FileDownloadRspBody getRsp_body()
	{
		return this.rsp_body;
	}
}
