/*
 * Builds upload query request packets and reads their replies, using a binary frame. Each frame is
 * a 16-byte big-endian CmdHead (magic int, type short, pack length int, body length int, reserved
 * short), followed by the protobuf MsgHead bytes and then an optional protobuf MsgBody.
 * createMsgHead and createFileTransQueryMsgBody build the request protobufs, and encodeRequest
 * frames them. For replies, decodeCmdHead must run first on the header bytes and stores the result
 * in mCmdHead. decodePackage then uses those lengths to split the bytes that follow the header.
 * Parsed results are kept in instance fields for the getters.
 */
package com.qq.qcloud.proto;

import android.util.Log;

import com.google.protobuf.ByteString;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.qq.qcloud.AppContext;
import com.qq.qcloud.helper.ClientInfoHelper;
import com.qq.qcloud.proto.FileuploadTcpproxy.ClientFileTransQueryMsgReq;
import com.qq.qcloud.proto.VelneliaCommonMessage.Cmd;
import com.qq.qcloud.proto.VelneliaCommonMessage.MsgBody;
import com.qq.qcloud.proto.VelneliaCommonMessage.MsgHead;
import com.qq.qcloud.proto.VelneliaCommonMessage.MsgHead.Type;
import com.qq.qcloud.proto.VelneliaCommonMessage.ReqMsgBody;
import com.qq.qcloud.ps.core.DeviceHelper;
import com.qq.qcloud.util.HexCodec;
import com.qq.qcloud.util.NetworkUtil;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.slf4j.LoggerFactory;

/**
 * 上传用的cmdhead和bodyhead协议
 */
public class FileUploadPackage {
    public static final String TAG = "FileUploadPackage";

    /**
     * CmdHead's constructors write this same value, and checkCmdHead rejects any header that lacks
     * it.
     */
    private static final int MAGIC_NUM = 0x20130329;

    private static final short TYPE = 0x1;

    // head and body
    private CmdHead mCmdHead = null;

    private MsgHead mMsgHead = null;

    private MsgBody mMsgBody = null;

    /**
     * decodePackage returns this value or UNKNUOW_MESSAGE, and can also return any nonzero retcode
     * the server put in the reply head.
     */
    public static final int CORRECT_MESSGE = 0;

    public static final int UNKNUOW_MESSAGE = -1;

    private FileuploadTcpproxy.ClientFileTransQueryMsgRsp mMsgRspBody = null;

    public MsgHead getMsgHead() {
        return mMsgHead;
    }

    public FileuploadTcpproxy.ClientFileTransQueryMsgRsp getMsgBody() {
        return mMsgRspBody;
    }

    public CmdHead getCmdHead() {
        return mCmdHead;
    }

    public ByteBuffer encodeRequest(final MsgHead msgHead, final MsgBody msgBody) {
        // A null head yields null. A null body is allowed and is framed with a body length of 0.
        if (msgHead == null) {
            LoggerFactory.getLogger(TAG).error("head or body can't be null");
            return null;
        }
        int bodyByteLen = 0;
        if (msgBody != null) {
            bodyByteLen = msgBody.toByteArray().length;
        }
        // Example: a 20-byte head and a 30-byte body give packByteLen 16+20+30=66 and dwBodyLen
        // 30. The receiver recovers the head length as 66-16-30=20.
        int packByteLen = CmdHead.LENGTH + msgHead.toByteArray().length + bodyByteLen;
        CmdHead cmdHead = new CmdHead(packByteLen, bodyByteLen);
        ByteBuffer byteBuffer = ByteBuffer.allocate(packByteLen);
        // ByteBuffer.allocate already starts in big-endian order, so the buffer is big-endian on
        // every platform with or without this branch.
        if (ByteOrder.nativeOrder() == ByteOrder.LITTLE_ENDIAN) {
            byteBuffer.order(ByteOrder.BIG_ENDIAN);
        }
        // The writes are 4+2+4+4+2 bytes, which must add up to CmdHead.LENGTH; checkCmdHead reads
        // them back in the same order.
        byteBuffer.putInt(cmdHead.dwMagicNum);
        byteBuffer.putShort(cmdHead.wType);
        byteBuffer.putInt(cmdHead.getDwPackLen());
        byteBuffer.putInt(cmdHead.getDwBodyLen());
        byteBuffer.putShort(cmdHead.wReserved);
        byteBuffer.put(msgHead.toByteArray());
        if (msgBody != null) {
            byteBuffer.put(msgBody.toByteArray());
        }

        // The buffer is returned with its position at the end. A caller reading it as a stream
        // must flip it first, or can use array().
        return byteBuffer;
    }

    /**
     * Returns false when the input is under 16 bytes, the magic or type is wrong, or the lengths
     * do not fit together. mCmdHead is overwritten even when the result is false.
     */
    public boolean decodeCmdHead(final byte[] recvData) {
        ByteBuffer byteBuffer = ByteBuffer.wrap(recvData);
        if (ByteOrder.nativeOrder() == ByteOrder.LITTLE_ENDIAN) {
            byteBuffer.order(ByteOrder.BIG_ENDIAN);
        }
        return checkCmdHead(byteBuffer);
    }

    public int decodePackage(final byte[] recvData) {
        ByteBuffer byteBuffer = ByteBuffer.wrap(recvData);
        if (ByteOrder.nativeOrder() == ByteOrder.LITTLE_ENDIAN) {
            byteBuffer.order(ByteOrder.BIG_ENDIAN);
        }
        return decodeRspPackage(byteBuffer);
    }

    private int decodeRspPackage(final ByteBuffer byteBuffer) {
        // mCmdHead must already be set by decodeCmdHead, otherwise this throws
        // NullPointerException. The buffer is read from its start, so it must hold only the bytes
        // after the 16-byte header.
        int msgHeadLen = mCmdHead.dwPackLen - CmdHead.LENGTH - mCmdHead.dwBodyLen;
        String msg = "packLen:" + mCmdHead.dwPackLen + "bodylen:" + mCmdHead.dwBodyLen;
        LoggerFactory.getLogger(TAG).debug(msg);
        // Lengths are checked before the arrays are allocated. The body test subtracts rather than
        // adds, so large header values cannot overflow the sum. Example: with 50 bytes remaining,
        // head 20 and body 30 pass, but body 31 is rejected.
        if (msgHeadLen < 0 || mCmdHead.dwBodyLen < 0 || msgHeadLen > byteBuffer.remaining()
                || mCmdHead.dwBodyLen > byteBuffer.remaining() - msgHeadLen) {
            LoggerFactory.getLogger(TAG).error("buffer is too short error!");
            return UNKNUOW_MESSAGE;
        }
        byte[] msgHeadBuf = new byte[msgHeadLen];
        byte[] msgBodyBuf = new byte[mCmdHead.dwBodyLen];
        try {
            byteBuffer.get(msgHeadBuf, 0, msgHeadLen);
            byteBuffer.get(msgBodyBuf, 0, mCmdHead.dwBodyLen);
        } catch (IndexOutOfBoundsException e) {
            LoggerFactory.getLogger(TAG).error("buffer is too short error!");
            return UNKNUOW_MESSAGE;
        }

        int retCode = UNKNUOW_MESSAGE;
        try {
            mMsgHead = MsgHead.parseFrom(msgHeadBuf);
            // Only response-type heads are accepted. A nonzero retcode is returned before the body
            // is parsed, which leaves mMsgRspBody as it was.
            if (mMsgHead != null && mMsgHead.getType() == Type.RspMsg) {
                retCode = mMsgHead.getRetcode();
                if (retCode != 0) {
                    msg = "received new message, retCode=" + retCode;
                    LoggerFactory.getLogger(TAG).info(msg);
                    return retCode;
                }

                // The extension has to be registered, or protobuf keeps the response extension as
                // unknown fields and getExtension cannot read it.
                ExtensionRegistryLite registy = ExtensionRegistryLite.newInstance();
                registy.add(FileuploadTcpproxy.clientFileTransQueryMsgRspBody);
                mMsgBody = MsgBody.parseFrom(msgBodyBuf, registy);

                mMsgRspBody = mMsgBody.getRspMsgBody().getExtension(FileuploadTcpproxy.clientFileTransQueryMsgRspBody);
                msg = "rsp message, flag: " + mMsgRspBody.getFlag() + " next_offset: " + mMsgRspBody.getNextOffset();
                LoggerFactory.getLogger(TAG).info(msg);
                return CORRECT_MESSGE;
            } else {
                LoggerFactory.getLogger(TAG).warn("received unknown message, msgHead is null!");
                return UNKNUOW_MESSAGE;
            }
        } catch (InvalidProtocolBufferException e) {
            LoggerFactory.getLogger(TAG).warn("received unknown message!");
            LoggerFactory.getLogger(TAG).warn(Log.getStackTraceString(e));
            return UNKNUOW_MESSAGE;
        }
    }

    private boolean checkCmdHead(final ByteBuffer byteBuffer) {
        // The header object is created once and reused, and each call overwrites all five of its
        // fields.
        if (mCmdHead == null) {
            mCmdHead = new CmdHead();
        }

        try {
            mCmdHead.dwMagicNum = byteBuffer.getInt();
            mCmdHead.wType = byteBuffer.getShort();
            mCmdHead.dwPackLen = byteBuffer.getInt();
            mCmdHead.dwBodyLen = byteBuffer.getInt();
            mCmdHead.wReserved = byteBuffer.getShort();
        } catch (BufferUnderflowException e) {
            LoggerFactory.getLogger(TAG).warn("buffer is too short error!");
            return false;
        }
        if (mCmdHead.dwMagicNum != MAGIC_NUM || mCmdHead.wType != TYPE) {
            LoggerFactory.getLogger(TAG).warn("received wrong cmdHead!");
            return false;
        }
        // The lengths must satisfy body >= 0, pack >= body, and pack minus 16 >= body, meaning the
        // head length cannot be negative. Example: pack 40 and body 30 give 24 < 30, so the header
        // is rejected.
        if (mCmdHead.dwBodyLen < 0 || mCmdHead.dwPackLen < mCmdHead.dwBodyLen
                || mCmdHead.dwPackLen - CmdHead.LENGTH < mCmdHead.dwBodyLen) {
            LoggerFactory.getLogger(TAG).warn("received wrong cmdHead!");
            return false;
        }
        return true;
    }

    /**
     * create the msgHead field
     */
    public MsgHead createMsgHead(final long uin, final Cmd c) {
        // The sequence number comes from the shared app context, and encryption is set to 0.
        MsgHead.Builder msgHeadBuilder = MsgHead.newBuilder();
        msgHeadBuilder.setType(Type.ReqMsg);
        msgHeadBuilder.setUin(uin);
        msgHeadBuilder.setSeq(AppContext.getInstance().getSeq());
        msgHeadBuilder.setCmd(c);
        msgHeadBuilder.setAppid(30001);
        msgHeadBuilder.setVersion(ClientInfoHelper.getInstance(DeviceHelper.getAppContext()).getVersion());
        msgHeadBuilder.setNettype(NetworkUtil.getNetType(DeviceHelper.getAppContext().getNetworkInfo()));
        msgHeadBuilder.setClientip(NetworkUtil.getLocalIp());
        msgHeadBuilder.setEncrypt(0);
        return msgHeadBuilder.build();
    }

    /**
     * create the msgBody field
     */
    public MsgBody createFileTransQueryMsgBody(final long fileSize, final String ukey, final String filekey,
        final String filename, final String fileMd5, final String uploadDomain) {
        // The query request is attached as an extension of ReqMsgBody, which is the same mechanism
        // the reply uses for its extension.
        ClientFileTransQueryMsgReq queryMsgReq =
                createClientFileTransQueryMsgReqBody(fileSize, ukey, filekey, filename, fileMd5, uploadDomain);

        MsgBody.Builder msgBody = MsgBody.newBuilder();
        ReqMsgBody.Builder reqMsgBodyBuilder = ReqMsgBody.newBuilder();
        reqMsgBodyBuilder.setExtension(FileuploadTcpproxy.clientFileTransQueryMsgReqBody, queryMsgReq);
        msgBody.setReqMsgBody(reqMsgBodyBuilder);

        return msgBody.build();
    }

    private FileuploadTcpproxy.ClientFileTransQueryMsgReq createClientFileTransQueryMsgReqBody(final long fileSize,
        final String ukey, final String filekey, final String filename, final String fileMd5, final String uploadDomain) {
        ClientFileTransQueryMsgReq.Builder fileTransQueryMsgReq = ClientFileTransQueryMsgReq.newBuilder();
        fileTransQueryMsgReq.setFileSize(fileSize);
        // ukey, filekey and fileMd5 arrive as hex strings and are sent as raw bytes. Only fileMd5
        // is skipped when null.
        fileTransQueryMsgReq.setUkey(ByteString.copyFrom(HexCodec.hexToBytes(ukey)));
        fileTransQueryMsgReq.setFileKey(ByteString.copyFrom(HexCodec.hexToBytes(filekey)));
        fileTransQueryMsgReq.setFileName(filename);
        if (fileMd5 != null) {
            fileTransQueryMsgReq.setFileMd5(ByteString.copyFrom(HexCodec.hexToBytes(fileMd5)));
        }
        fileTransQueryMsgReq.setUploadDomain(uploadDomain);
        return fileTransQueryMsgReq.build();
    }

    /**
     * Both constructors fill in the magic and type values that checkCmdHead expects, so a CmdHead
     * built here always passes that check.
     */
    public class CmdHead {
        public int dwMagicNum;

        public short wType;

        int dwPackLen;

        int dwBodyLen;

        public short wReserved;

        /**
         * Must equal the 4+2+4+4+2 bytes that encodeRequest writes and checkCmdHead reads.
         */
        public static final int LENGTH = 16;

        public CmdHead() {
            this.dwMagicNum = 0x20130329;
            this.wType = 0x1;
            this.dwPackLen = 0;
            this.dwBodyLen = 0;
            this.wReserved = 0;
        }

        /**
         * packLen is the length of the whole frame including the 16 header bytes; bodyLen counts
         * the body alone.
         */
        public CmdHead(final int packLen, final int bodyLen) {
            this.dwMagicNum = 0x20130329;
            this.wType = 0x1;
            this.dwPackLen = 0;
            this.dwBodyLen = 0;
            this.wReserved = 0;
            setDwPackLen(packLen);
            setDwBodyLen(bodyLen);
        }

        public int getDwPackLen() {
            return dwPackLen;
        }

        public void setDwPackLen(final int dwPackLen) {
            this.dwPackLen = dwPackLen;
        }

        public int getDwBodyLen() {
            return dwBodyLen;
        }

        public void setDwBodyLen(final int dwBodyLen) {
            this.dwBodyLen = dwBodyLen;
        }

    }
}
