/*
 * Holds one request of six fields (fileSize, ukey, fileKey, uploadDomain, fileName and fileMd5)
 * and converts it to and from the protobuf lite wire format. A private constructor, reached
 * through PARSER and the static parseFrom overloads, reads tags into the fields and records each
 * field it sees as a bit in bitField0_. The has methods, isInitialized, writeTo and
 * getSerializedSize all test those same bits, so only fields that were set are written. The two
 * text fields switch between String and ByteString forms as they are read, and new instances come
 * from the Builder returned by newBuilder or toBuilder.
 */
package com.qq.qcloud.proto;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.io.InputStream;

public final class FileuploadTcpproxy$ClientFileTransQueryMsgReq extends GeneratedMessageLite implements FileuploadTcpproxy$ClientFileTransQueryMsgReqOrBuilder
{
    /**
     * A tag on the wire is the field number shifted left by three, ORed with the wire type; for
     * example FILE_KEY 3 with length-delimited type 2 gives 26, the case the parsing constructor
     * matches.
     */
    public static final int FILE_KEY_FIELD_NUMBER = 3;
    public static final int FILE_MD5_FIELD_NUMBER = 6;
    public static final int FILE_NAME_FIELD_NUMBER = 5;
    public static final int FILE_SIZE_FIELD_NUMBER = 1;
    public static final int UKEY_FIELD_NUMBER = 2;
    public static final int UPLOAD_DOMAIN_FIELD_NUMBER = 4;
    private static final long serialVersionUID = 0L;
    /**
     * Every static parseFrom and parseDelimitedFrom method delegates to this parser, and
     * getParserForType returns it.
     */
    public static Parser<FileuploadTcpproxy$ClientFileTransQueryMsgReq> PARSER = new FileuploadTcpproxy$ClientFileTransQueryMsgReq$1();
    /**
     * Built with the no-init constructor, so its fields stay null until the static block below
     * fills them.
     */
    private static final FileuploadTcpproxy$ClientFileTransQueryMsgReq defaultInstance = new FileuploadTcpproxy$ClientFileTransQueryMsgReq(true);
    /**
     * -1 means not yet checked, 0 means a required field is missing, and 1 means all required
     * fields are present.
     */
    private byte memoizedIsInitialized = -1;
    /**
     * -1 means the size has not been computed yet; getSerializedSize stores the result here on the
     * first call.
     */
    private int memoizedSerializedSize = -1;
    /**
     * Presence bits: 1 fileSize, 2 ukey, 4 fileKey, 8 uploadDomain, 16 fileName, 32 fileMd5. A
     * field whose bit is clear is neither reported by its has method nor written.
     */
    int bitField0_;
    ByteString fileKey_;
    ByteString fileMd5_;
    /**
     * Holds either a String or a ByteString, as uploadDomain_ below does; the getters convert
     * between the two and cache the result.
     */
    Object fileName_;
    long fileSize_;
    ByteString ukey_;
    Object uploadDomain_;

    static
    {
        // Without this, getFileName on the default instance would call toStringUtf8 on a null
        // field and throw.
        defaultInstance.initFields();
    }

    private FileuploadTcpproxy$ClientFileTransQueryMsgReq(GeneratedMessageLite.Builder builder)
    {
        super(builder);
    }

    /**
     * Leaves every message field null; only the default instance is made this way.
     */
    private FileuploadTcpproxy$ClientFileTransQueryMsgReq(boolean noInit)
    {
    }

    public static FileuploadTcpproxy$ClientFileTransQueryMsgReq getDefaultInstance()
    {
        return defaultInstance;
    }

    public final FileuploadTcpproxy$ClientFileTransQueryMsgReq getDefaultInstanceForType()
    {
        return defaultInstance;
    }

    /**
     * Starts from defaults so that absent fields read as zero or empty, then consumes tags until
     * it reaches end of input or a tag that parseUnknownField rejects.
     */
    private FileuploadTcpproxy$ClientFileTransQueryMsgReq(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
    {
        try
        {
            initFields();
            boolean done = false;
            try
            {
                while (!done)
                {
                    // readTag returns 0 at end of input, which is handled by case 0 below.
                    int tag = input.readTag();
                    switch (tag)
                    {
                    default:
                        // Unrecognised fields are passed on and parsing continues; a false result,
                        // such as for an end-group tag, stops the loop.
                        if (parseUnknownField(input, extensionRegistry, tag))
                            continue;
                        done = true;
                        break;
                    case 0:
                        done = true;
                        break;
                    case 8:
                        // If a tag repeats, the later value overwrites the earlier one and the
                        // presence bit simply stays set.
                        this.bitField0_ |= 1;
                        this.fileSize_ = input.readInt64();
                        break;
                    case 18:
                        this.bitField0_ |= 2;
                        this.ukey_ = input.readBytes();
                        break;
                    case 26:
                        this.bitField0_ |= 4;
                        this.fileKey_ = input.readBytes();
                        break;
                    case 34:
                        this.bitField0_ |= 8;
                        // Kept as raw bytes here; getUploadDomain decodes them only when asked.
                        this.uploadDomain_ = input.readBytes();
                        break;
                    case 42:
                        this.bitField0_ |= 16;
                        this.fileName_ = input.readBytes();
                        break;
                    case 50:
                        this.bitField0_ |= 32;
                        this.fileMd5_ = input.readBytes();
                    }
                }
            }
            catch (InvalidProtocolBufferException e)
            {
                // Attaches whatever was parsed so far to the exception, so callers can inspect the
                // partial message.
                throw e.setUnfinishedMessage(this);
            }
            catch (IOException e)
            {
                // Other I/O failures are rewrapped as a protocol error that carries the partial
                // message.
                throw new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this);
            }
            finally
            {
                // Runs on success and on failure alike, so any extensions parsed so far become
                // read-only before the message escapes.
                makeExtensionsImmutable();
            }
        }
        catch (Throwable e)
        {
            // Rethrows the checked exceptions above without declaring them in this constructor's
            // signature.
            throw sneakyThrow(e);
        }
    }

    public final Parser<FileuploadTcpproxy$ClientFileTransQueryMsgReq> getParserForType()
    {
        return PARSER;
    }

    public final ByteString getFileKey()
    {
        return this.fileKey_;
    }

    public final ByteString getFileMd5()
    {
        return this.fileMd5_;
    }

    /**
     * Decodes the stored bytes as UTF-8 on each call until a valid decode lets the String replace
     * them. For example, the bytes 0x61 0x62 yield "ab" and are cached as a String.
     */
    public final String getFileName()
    {
        Object ref = this.fileName_;
        String str;
        if ((ref instanceof String))
        {
            str = (String)ref;
        }
        else
        {
            ByteString bytes = (ByteString)ref;
            str = bytes.toStringUtf8();
            // Invalid UTF-8 is not cached, so the original bytes survive for getFileNameBytes and
            // writeTo instead of the lossy decoded text.
            if (bytes.isValidUtf8())
                this.fileName_ = str;
        }
        return str;
    }

    /**
     * Encodes a String once and caches the bytes in its place; after this the field holds a
     * ByteString until getFileName converts it back.
     */
    public final ByteString getFileNameBytes()
    {
        Object ref = this.fileName_;
        ByteString bytes;
        if ((ref instanceof String))
        {
            bytes = ByteString.copyFromUtf8((String)ref);
            this.fileName_ = bytes;
        }
        else
        {
            bytes = (ByteString)ref;
        }
        return bytes;
    }

    public final long getFileSize()
    {
        return this.fileSize_;
    }

    public final ByteString getUkey()
    {
        return this.ukey_;
    }

    /**
     * Works like getFileName: decoded text is cached only when the bytes are valid UTF-8.
     */
    public final String getUploadDomain()
    {
        Object ref = this.uploadDomain_;
        String str;
        if ((ref instanceof String))
        {
            str = (String)ref;
        }
        else
        {
            ByteString bytes = (ByteString)ref;
            str = bytes.toStringUtf8();
            if (bytes.isValidUtf8())
                this.uploadDomain_ = str;
        }
        return str;
    }

    /**
     * Works like getFileNameBytes; writeTo and getSerializedSize call it, so serialising leaves
     * this field in ByteString form.
     */
    public final ByteString getUploadDomainBytes()
    {
        Object ref = this.uploadDomain_;
        ByteString bytes;
        if ((ref instanceof String))
        {
            bytes = ByteString.copyFromUtf8((String)ref);
            this.uploadDomain_ = bytes;
        }
        else
        {
            bytes = (ByteString)ref;
        }
        return bytes;
    }

    /**
     * Each has method tests one bit of bitField0_, set by parsing; the mask matches the bit listed
     * on that field.
     */
    public final boolean hasFileKey()
    {
        return (0x4 & this.bitField0_) == 4;
    }

    public final boolean hasFileMd5()
    {
        return (0x20 & this.bitField0_) == 32;
    }

    public final boolean hasFileName()
    {
        return (0x10 & this.bitField0_) == 16;
    }

    public final boolean hasFileSize()
    {
        return (0x1 & this.bitField0_) == 1;
    }

    public final boolean hasUkey()
    {
        return (0x2 & this.bitField0_) == 2;
    }

    public final boolean hasUploadDomain()
    {
        return (0x8 & this.bitField0_) == 8;
    }

    /**
     * Sets the defaults that absent fields report: zero for fileSize, empty bytes for the byte
     * fields and an empty String for the two text fields.
     */
    private void initFields()
    {
        this.fileSize_ = 0L;
        this.ukey_ = ByteString.EMPTY;
        this.fileKey_ = ByteString.EMPTY;
        this.uploadDomain_ = "";
        this.fileName_ = "";
        this.fileMd5_ = ByteString.EMPTY;
    }

    /**
     * Only fileSize, ukey, fileKey and uploadDomain are required, so fileName and fileMd5 may be
     * absent. The first answer is memoised and never recomputed.
     */
    public final boolean isInitialized()
    {
        byte isInitialized = this.memoizedIsInitialized;
        if (isInitialized != -1)
            return isInitialized == 1;
        if (!hasFileSize())
        {
            this.memoizedIsInitialized = 0;
            return false;
        }
        if (!hasUkey())
        {
            this.memoizedIsInitialized = 0;
            return false;
        }
        if (!hasFileKey())
        {
            this.memoizedIsInitialized = 0;
            return false;
        }
        if (!hasUploadDomain())
        {
            this.memoizedIsInitialized = 0;
            return false;
        }
        this.memoizedIsInitialized = 1;
        return true;
    }

    public final void writeTo(CodedOutputStream output)
    {
        try
        {
            // Fills memoizedSerializedSize before writing; the returned value itself is not used
            // here.
            getSerializedSize();
            // Fields are written in ascending field-number order, each only when its presence bit
            // is set.
            if ((0x1 & this.bitField0_) == 1)
                output.writeInt64(1, this.fileSize_);
            if ((0x2 & this.bitField0_) == 2)
                output.writeBytes(2, this.ukey_);
            if ((0x4 & this.bitField0_) == 4)
                output.writeBytes(3, this.fileKey_);
            if ((0x8 & this.bitField0_) == 8)
                output.writeBytes(4, getUploadDomainBytes());
            if ((0x10 & this.bitField0_) == 16)
                output.writeBytes(5, getFileNameBytes());
            if ((0x20 & this.bitField0_) == 32)
                output.writeBytes(6, this.fileMd5_);
        }
        catch (Throwable e)
        {
            throw sneakyThrow(e);
        }
    }

    /**
     * Adds one tag byte plus the encoded value for each present field. For example, fileSize 1000
     * alone gives 1 + 2 = 3, because 1000 needs two varint bytes; a 16-byte ukey adds 1 + 1 + 16 =
     * 18. A negative fileSize always takes 10 varint bytes.
     */
    public final int getSerializedSize()
    {
        int size = this.memoizedSerializedSize;
        if (size != -1)
            return size;
        size = 0;
        if ((0x1 & this.bitField0_) == 1)
            size += CodedOutputStream.computeInt64Size(1, this.fileSize_);
        if ((0x2 & this.bitField0_) == 2)
            size += CodedOutputStream.computeBytesSize(2, this.ukey_);
        if ((0x4 & this.bitField0_) == 4)
            size += CodedOutputStream.computeBytesSize(3, this.fileKey_);
        if ((0x8 & this.bitField0_) == 8)
            size += CodedOutputStream.computeBytesSize(4, getUploadDomainBytes());
        if ((0x10 & this.bitField0_) == 16)
            size += CodedOutputStream.computeBytesSize(5, getFileNameBytes());
        if ((0x20 & this.bitField0_) == 32)
            size += CodedOutputStream.computeBytesSize(6, this.fileMd5_);
        this.memoizedSerializedSize = size;
        return size;
    }

    /**
     * Delegates Java serialisation to the superclass and rethrows its checked exception
     * undeclared.
     */
    protected final Object writeReplace()
    {
        try
        {
            return super.writeReplace();
        }
        catch (Throwable e)
        {
            throw sneakyThrow(e);
        }
    }

    /**
     * Each parseFrom overload hands its input to PARSER, and any parse or I/O exception propagates
     * unchanged through sneakyThrow.
     */
    public static FileuploadTcpproxy$ClientFileTransQueryMsgReq parseFrom(ByteString data)
    {
        try
        {
            return PARSER.parseFrom(data);
        }
        catch (Throwable e)
        {
            throw sneakyThrow(e);
        }
    }

    public static FileuploadTcpproxy$ClientFileTransQueryMsgReq parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry)
    {
        try
        {
            return PARSER.parseFrom(data, extensionRegistry);
        }
        catch (Throwable e)
        {
            throw sneakyThrow(e);
        }
    }

    public static FileuploadTcpproxy$ClientFileTransQueryMsgReq parseFrom(byte[] data)
    {
        try
        {
            return PARSER.parseFrom(data);
        }
        catch (Throwable e)
        {
            throw sneakyThrow(e);
        }
    }

    public static FileuploadTcpproxy$ClientFileTransQueryMsgReq parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry)
    {
        try
        {
            return PARSER.parseFrom(data, extensionRegistry);
        }
        catch (Throwable e)
        {
            throw sneakyThrow(e);
        }
    }

    public static FileuploadTcpproxy$ClientFileTransQueryMsgReq parseFrom(InputStream input)
    {
        try
        {
            return PARSER.parseFrom(input);
        }
        catch (Throwable e)
        {
            throw sneakyThrow(e);
        }
    }

    public static FileuploadTcpproxy$ClientFileTransQueryMsgReq parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry)
    {
        try
        {
            return PARSER.parseFrom(input, extensionRegistry);
        }
        catch (Throwable e)
        {
            throw sneakyThrow(e);
        }
    }

    /**
     * Reads a varint length prefix first, then parses exactly that many bytes as one message.
     */
    public static FileuploadTcpproxy$ClientFileTransQueryMsgReq parseDelimitedFrom(InputStream input)
    {
        try
        {
            return PARSER.parseDelimitedFrom(input);
        }
        catch (Throwable e)
        {
            throw sneakyThrow(e);
        }
    }

    public static FileuploadTcpproxy$ClientFileTransQueryMsgReq parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry)
    {
        try
        {
            return PARSER.parseDelimitedFrom(input, extensionRegistry);
        }
        catch (Throwable e)
        {
            throw sneakyThrow(e);
        }
    }

    public static FileuploadTcpproxy$ClientFileTransQueryMsgReq parseFrom(CodedInputStream input)
    {
        try
        {
            return PARSER.parseFrom(input);
        }
        catch (Throwable e)
        {
            throw sneakyThrow(e);
        }
    }

    public static FileuploadTcpproxy$ClientFileTransQueryMsgReq parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
    {
        try
        {
            return PARSER.parseFrom(input, extensionRegistry);
        }
        catch (Throwable e)
        {
            throw sneakyThrow(e);
        }
    }

    /**
     * Returns an empty builder; the message itself is built from it.
     */
    public static FileuploadTcpproxy$ClientFileTransQueryMsgReq$Builder newBuilder()
    {
        return FileuploadTcpproxy$ClientFileTransQueryMsgReq$Builder.create();
    }

    public final FileuploadTcpproxy$ClientFileTransQueryMsgReq$Builder newBuilderForType()
    {
        return newBuilder();
    }

    /**
     * Copies the prototype's set fields into a new builder; toBuilder uses this with the current
     * message.
     */
    public static FileuploadTcpproxy$ClientFileTransQueryMsgReq$Builder newBuilder(FileuploadTcpproxy$ClientFileTransQueryMsgReq prototype)
    {
        return newBuilder().mergeFrom(prototype);
    }

    public final FileuploadTcpproxy$ClientFileTransQueryMsgReq$Builder toBuilder()
    {
        return newBuilder(this);
    }

    // Rethrows any throwable, checked ones included, without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
        throw (T) thrown;
    }
}
