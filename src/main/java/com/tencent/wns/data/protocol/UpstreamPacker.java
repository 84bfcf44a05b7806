/*
 * Turns a request into wire bytes. encodeUpstream wraps the business body, zipped or not, in a
 * QmfUpstream with the command, token, retry info and control flags. pack writes the binary
 * header, payload and extra bytes, optionally after a free-proxy header, then patches the length
 * fields once the total size is known. writeProxyReq takes the operator and buffer from
 * SessionController's CustomizeServer. Each step logs a failure and returns null.
 */
package com.tencent.wns.data.protocol;

import CYTARO.FreeProxyReq;
import CYTARO.QmfBusiControl;

import codec.DataBundle;
import compression.Codec;
import com.tencent.base.data.Convert;
import com.tencent.base.util.Utils;
import com.tencent.wns.data.CustomizeServer;
import com.tencent.wns.data.ShortCommandMapper;
import com.tencent.wns.jce.CYTARO.QmfClientIpInfo;
import com.tencent.wns.jce.CYTARO.QmfTokenInfo;
import com.tencent.wns.jce.CYTARO.QmfUpstream;
import com.tencent.wns.jce.CYTARO.RetryInfo;
import com.tencent.wns.util.compress.CompressionFactory;
import codec.JceDecoder;
import log.Log2;
import serverselect.SessionController;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class UpstreamPacker extends ProtocolHeader
{
	public static String TAG = "UpStream";
	public int rspCompFlag = 1;
	public int proxyHeaderLen = 0;

	/**
	 * needComp becomes compFlag 1 or 0, and lenBeforeComp records the body size as it was before
	 * any compression.
	 */
	public final QmfBusiControl buildControl(boolean needComp, int dataLenBeforeComp, int rspCompFlag, boolean noExit)
	{
		QmfBusiControl qmfBusiControl = new QmfBusiControl();
		qmfBusiControl.compFlag = needComp ? 1 : 0;
		qmfBusiControl.lenBeforeComp = dataLenBeforeComp;
		qmfBusiControl.rspCompFlag = rspCompFlag;
		qmfBusiControl.noexit = noExit;
		return qmfBusiControl;
	}

	public byte[] encodeUpstream(byte[] uniBusiBuf, boolean noNeedConn, DataBundle dataBundle, RetryInfo rtInfo, String devInfo, long clientSessionId, boolean sessionIdChanged,
			QmfTokenInfo qmfToken, String appHeartbeatExtra, String skey)
	{
		byte[] wupBuf;
		String devInfo_;

		if (null == uniBusiBuf)
		{
			Log2.warn(TAG, "NO BUSI DATA BYE!");
			return null;
		}

		// noNeedConn also acts as the compression switch. When true it sets compFlag 1 and takes
		// the zip branch; when false the body goes uncompressed with compFlag 0. In both cases
		// lenBeforeComp is the uncompressed length.
		QmfBusiControl qmfBusiContro = buildControl(noNeedConn, uniBusiBuf.length, rspCompFlag, false);
		dataBundle.setCharset("UTF-8");

		String wupServer = Packet.getWupServer();

		// When the session id is unchanged, the token key shrinks to one zero byte and the server
		// and device strings go out empty; they are sent in full only after a session change.
		if (!sessionIdChanged)
		{
			qmfToken.setKey(new byte[] { 0 });
			wupServer = "";
			devInfo_ = "";
		}
		else
		{
			devInfo_ = devInfo;
			Log2.debug(TAG, "sessionIdChanged=" + sessionIdChanged + ", sessionId=" + clientSessionId + ",deviceInfo=" + devInfo);
		}

		// cookie holds the long command, which is swapped for its short form only when short
		// commands are enabled; writeProxyReq always uses the long form.
		String reqServerCmd = this.cookie;
		if (ShortCommandMapper.getInstance().isEnabled())
			reqServerCmd = ShortCommandMapper.getInstance().toShortCommand(this.cookie);

		if (noNeedConn) {
			Codec codec = CompressionFactory.getCodec(CompressionFactory.METHOD.ZIP);
			if (null == codec)
			{
				Log2.warn(TAG, "NO COMPRESS METHOD!");
				return null;
			}

			wupBuf = codec.compress(uniBusiBuf);
			if (null == wupBuf)
			{
				Log2.warn(TAG, "I AM SO SORRY,MAY BE NO MEMORY!");
				return null;
			}

			// Same fields as the uncompressed branch, except that the body is the zipped buffer.
			QmfUpstream upStream = new QmfUpstream(this.flags, Packet.getAppId(), this.seqNo, wupServer, reqServerCmd, devInfo_, qmfToken, new QmfClientIpInfo((byte) 0, (short) 0, 0, null), wupBuf, dataBundle.getData(), 0L, clientSessionId, rtInfo, qmfBusiContro, appHeartbeatExtra, skey);
			try
			{
				return JceDecoder.encode(upStream);
			}
			catch (Exception e)
			{
				// An encode failure logs the whole structure and falls through to the final return
				// null.
				StringBuilder sb = new StringBuilder();
				upStream.display(sb, 1);
				Log2.error(TAG, "encode wup fail = " + sb.toString(), e);
			}
		}
		else
		{
			QmfUpstream upStream = new QmfUpstream(this.flags, Packet.getAppId(), this.seqNo, wupServer, reqServerCmd, devInfo_, qmfToken, new QmfClientIpInfo((byte) 0, (short) 0, 0, null), uniBusiBuf, dataBundle.getData(), 0L, clientSessionId, rtInfo, qmfBusiContro, appHeartbeatExtra, skey);
			try
			{
				return JceDecoder.encode(upStream);
			}
			catch (Exception e)
			{
				StringBuilder sb = new StringBuilder();
				upStream.display(sb, 1);
				Log2.error(TAG, "encode wup fail = " + sb.toString(), e);
			}
		}

		return null;
	}

	public byte[] pack()
	{
		try
		{
			ByteArrayOutputStream stream;

			// Nothing is packed until extra has been set.
			if (this.extra == null)
			{
				Log2.info(TAG, "null == upstream || null == crt");
				return null;
			}

			stream = new ByteArrayOutputStream();

			// free-proxy header; its length fields are patched after the whole packet is built
			if (SessionController.getInstance().isFreeProxyEnabled())
			{
				// The proxy header is one marker byte, then 4+4+4+2+4+2 = 20 zero bytes, then the
				// encoded FreeProxyReq. Only bytes 1-8 of it are filled in later.
				stream.write(-120);

				byte separate[] = new byte[4];
				separate[0] = 0;
				separate[1] = 0;
				separate[2] = 0;
				separate[3] = 0;

				stream.write(separate);

				separate = new byte[4];
				separate[0] = 0;
				separate[1] = 0;
				separate[2] = 0;
				separate[3] = 0;

				stream.write(separate);

				separate = new byte[4];
				separate[0] = 0;
				separate[1] = 0;
				separate[2] = 0;
				separate[3] = 0;

				stream.write(separate);

				separate = new byte[2];
				separate[0] = 0;
				separate[1] = 0;
				stream.write(separate);

				separate = new byte[4];
				separate[0] = 0;
				separate[1] = 0;
				separate[2] = 0;
				separate[3] = 0;

				stream.write(separate);

				separate = new byte[2];
				separate[0] = 0;
				separate[1] = 0;
				stream.write(separate);

				writeProxyReq(stream);

				// This length covers the marker, the zero bytes and the proxy request, and it
				// shifts the offsets used when lengths are patched.
				this.proxyHeaderLen = stream.size();
			}

			stream.write(magic);

			byte proxySeparate[] = new byte[4];
			proxySeparate[0] = 0;
			proxySeparate[1] = 0;
			proxySeparate[2] = 0;
			proxySeparate[3] = 0;
			stream.write(proxySeparate);

			stream.write(delimiter);
			stream.write(encryptMode);

			if(this.proxyHeaderLen > 0){
				// With a proxy header, the dataLength field itself is combined with 512*1024
				// (524288) through Utils.Bit.add before it is written.
				this.dataLength = Utils.Bit.add(this.dataLength, 512 * 1024);
			}
			stream.write(Convert.intToBytes(this.dataLength));
			stream.write(Convert.intToBytes(protocolVersion));
			stream.write(Convert.longToBytes(this.seqNo));

			byte[] property = this.payload;
			if (property != null) {
				// The payload length is written as a short, so payloads must stay below 32768
				// bytes to fit.
				stream.write(Convert.shortToBytes((short) property.length));
				stream.write(this.payload);
			}
			else {
				stream.write(Convert.shortToBytes((short) 0));
			}
			// The delimiter decides which trailer writeTail appends.
			writeTail(delimiter, stream);
			property = this.extra;
			if (property != null) {
				stream.write(property);

			}
			property = stream.toByteArray();
			// The length at proxyHeaderLen+4 counts every byte after the proxy header. For
			// example, a 40-byte proxy header in a 140-byte packet puts 100 there, 40 into bytes
			// 1-4 and 140 into bytes 5-8. With no proxy header, the full length goes at offset 4.
			byte[] dataLenbuffer = Convert.intToBytes(property.length - this.proxyHeaderLen);
			property[(this.proxyHeaderLen + 4)] = dataLenbuffer[0];
			property[(this.proxyHeaderLen + 5)] = dataLenbuffer[1];
			property[(this.proxyHeaderLen + 6)] = dataLenbuffer[2];
			property[(this.proxyHeaderLen + 7)] = dataLenbuffer[3];
			if (this.proxyHeaderLen > 0) {
				dataLenbuffer = Convert.intToBytes(this.proxyHeaderLen);
				property[1] = dataLenbuffer[0];
				property[2] = dataLenbuffer[1];
				property[3] = dataLenbuffer[2];
				property[4] = dataLenbuffer[3];
				dataLenbuffer = Convert.intToBytes(property.length);
				property[5] = dataLenbuffer[0];
				property[6] = dataLenbuffer[1];
				property[7] = dataLenbuffer[2];
				property[8] = dataLenbuffer[3];
			}

			return property;
		}
		catch (IOException e)
		{
			Log2.error(TAG, "pack : pack failed", e);
		}

		return null;
	}

	/**
	 * Delimiter 2 appends four zero bytes, 3 or 4 append four zero bytes and then the flags, and 5
	 * or any other value appends nothing.
	 */
	public final void writeTail(char delimiter, ByteArrayOutputStream stream) throws IOException {
		switch (delimiter) {
		case '\002':
			stream.write(Convert.intToBytes(0));
			break;
		case '\003':
		case '\004':
			stream.write(Convert.intToBytes(0));
			stream.write(Convert.intToBytes(getFlags()));
			break;
		case '\005':
		default:
			break;
		}
	}

	/**
	 * seqNo fills both uid, as a decimal string, and wid. isp and buf come from the current
	 * CustomizeServer and stay 0 and null when none is set.
	 */
	public final void writeProxyReq(ByteArrayOutputStream stream) throws IOException
	{
		FreeProxyReq req = new FreeProxyReq();

		req.appid = Packet.getAppId();
		req.cmd = this.cookie;
		req.isp = 0;
		req.buf = null;
		req.uid = "" + this.seqNo;
		req.wid = this.seqNo;

		CustomizeServer cs = SessionController.getInstance().getCustomizeServer();

		if (cs != null)
		{
			req.isp = cs.getOperator().value();
			req.buf = cs.getBizBuf();
		}

		stream.write(JceDecoder.encode(req));
	}
}
