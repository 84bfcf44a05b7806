/*
 * Holds one response of three integer fields (flag, nextOffset and process) and converts it to and
 * from the protobuf lite wire format. Parsing, through PARSER and the static parseFrom overloads,
 * reads varint tags into the fields and sets a presence bit in bitField0_ for each field it sees.
 * writeTo and getSerializedSize emit only the fields whose bits are set, and the has methods read
 * the same bits. With no required fields, isInitialized always reports true.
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

public final class FileuploadTcpproxy$ClientFileTransQueryMsgRsp extends GeneratedMessageLite
  implements FileuploadTcpproxy$ClientFileTransQueryMsgRspOrBuilder
{
  /**
   * All three fields use varint wire type 0, so their tags are 8, 16 and 24: the field number
   * times eight.
   */
  public static final int FLAG_FIELD_NUMBER = 1;
  public static final int NEXT_OFFSET_FIELD_NUMBER = 2;
  public static final int PROCESS_FIELD_NUMBER = 3;
  /**
   * All static parse methods and getParserForType go through this parser.
   */
  public static Parser<FileuploadTcpproxy$ClientFileTransQueryMsgRsp> PARSER = new FileuploadTcpproxy$ClientFileTransQueryMsgRsp$1();
  private static final FileuploadTcpproxy$ClientFileTransQueryMsgRsp defaultInstance = new FileuploadTcpproxy$ClientFileTransQueryMsgRsp(true);
  private static final long serialVersionUID = 0L;
  /**
   * Presence bits: 1 flag, 2 nextOffset, 4 process.
   */
  int bitField0_;
  int flag_;
  /**
   * -1 means unchecked; isInitialized stores 1 on its first call.
   */
  private byte memoizedIsInitialized = -1;
  /**
   * -1 until getSerializedSize stores the computed size.
   */
  private int memoizedSerializedSize = -1;
  long nextOffset_;
  int process_;

  /**
   * Gives the default instance the same zero values that initFields sets on parsed messages.
   */
  static
  {
    defaultInstance.flag_ = 0;
    defaultInstance.nextOffset_ = 0L;
    defaultInstance.process_ = 0;
  }

  private FileuploadTcpproxy$ClientFileTransQueryMsgRsp(GeneratedMessageLite.Builder builder)
  {
    super(builder);
  }

  private FileuploadTcpproxy$ClientFileTransQueryMsgRsp(boolean noInit)
  {
  }

  public static FileuploadTcpproxy$ClientFileTransQueryMsgRsp getDefaultInstance()
  {
    return defaultInstance;
  }

  public final FileuploadTcpproxy$ClientFileTransQueryMsgRsp getDefaultInstanceForType()
  {
    return defaultInstance;
  }

  /**
   * Starts from zeroed fields, then reads tags until end of input (tag 0) or an unknown tag that
   * parseUnknownField refuses. A repeated tag overwrites the earlier value.
   */
  private FileuploadTcpproxy$ClientFileTransQueryMsgRsp(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
  {
    try
    {
      initFields();
      boolean done = false;
      try
      {
        while (!done)
        {
          int tag = input.readTag();
          switch (tag)
          {
          default:
            // Unknown fields are passed on and the loop continues, so responses with extra fields
            // still parse.
            if (parseUnknownField(input, extensionRegistry, tag))
              continue;
            done = true;
            break;
          case 0:
            done = true;
            break;
          case 8:
            this.bitField0_ |= 1;
            this.flag_ = input.readInt32();
            break;
          case 16:
            this.bitField0_ |= 2;
            // Read as a 64-bit varint, unlike the two 32-bit fields.
            this.nextOffset_ = input.readInt64();
            break;
          case 24:
            this.bitField0_ |= 4;
            this.process_ = input.readInt32();
          }
        }
      }
      catch (InvalidProtocolBufferException e)
      {
        // Carries the partially parsed response with the error.
        throw e.setUnfinishedMessage(this);
      }
      catch (IOException e)
      {
        throw new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this);
      }
      finally
      {
        // Runs whether parsing succeeds or fails.
        makeExtensionsImmutable();
      }
    }
    catch (Throwable e)
    {
      // Rethrows checked exceptions without declaring them.
      throw sneakyThrow(e);
    }
  }

  public final Parser<FileuploadTcpproxy$ClientFileTransQueryMsgRsp> getParserForType()
  {
    return PARSER;
  }

  /**
   * Returns 0 when the field was absent; use hasFlag to tell absent from an explicit 0.
   */
  public final int getFlag()
  {
    return this.flag_;
  }

  public final long getNextOffset()
  {
    return this.nextOffset_;
  }

  public final int getProcess()
  {
    return this.process_;
  }

  /**
   * Each has method masks one bit of bitField0_.
   */
  public final boolean hasFlag()
  {
    return (0x1 & this.bitField0_) == 1;
  }

  public final boolean hasNextOffset()
  {
    return (0x2 & this.bitField0_) == 2;
  }

  public final boolean hasProcess()
  {
    return (0x4 & this.bitField0_) == 4;
  }

  private void initFields()
  {
    this.flag_ = 0;
    this.nextOffset_ = 0L;
    this.process_ = 0;
  }

  /**
   * Every field is optional, so the check can't fail; the memo is still set to 1 on the first
   * call.
   */
  public final boolean isInitialized()
  {
    byte isInitialized = this.memoizedIsInitialized;
    if (isInitialized != -1)
      return isInitialized == 1;
    this.memoizedIsInitialized = 1;
    return true;
  }

  public final void writeTo(CodedOutputStream output)
  {
    try
    {
      // Computes and caches the size first; the return value is discarded.
      getSerializedSize();
      if ((0x1 & this.bitField0_) == 1)
        output.writeInt32(1, this.flag_);
      if ((0x2 & this.bitField0_) == 2)
        output.writeInt64(2, this.nextOffset_);
      if ((0x4 & this.bitField0_) == 4)
        output.writeInt32(3, this.process_);
    }
    catch (Throwable e)
    {
      throw sneakyThrow(e);
    }
  }

  /**
   * Sums a one-byte tag plus varint bytes per present field. For example, nextOffset 300 gives 1 +
   * 2 = 3, and a flag of -1 gives 1 + 10 = 11, since a negative int32 is written as ten varint
   * bytes.
   */
  public final int getSerializedSize()
  {
    int size = this.memoizedSerializedSize;
    if (size != -1)
      return size;
    size = 0;
    if ((0x1 & this.bitField0_) == 1)
      size += CodedOutputStream.computeInt32Size(1, this.flag_);
    if ((0x2 & this.bitField0_) == 2)
      size += CodedOutputStream.computeInt64Size(2, this.nextOffset_);
    if ((0x4 & this.bitField0_) == 4)
      size += CodedOutputStream.computeInt32Size(3, this.process_);
    this.memoizedSerializedSize = size;
    return size;
  }

  /**
   * Passes Java serialisation to the superclass and rethrows its checked exception undeclared.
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
   * These overloads hand their input to PARSER and let parse errors propagate unchanged through
   * sneakyThrow.
   */
  public static FileuploadTcpproxy$ClientFileTransQueryMsgRsp parseFrom(ByteString data)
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

  public static FileuploadTcpproxy$ClientFileTransQueryMsgRsp parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry)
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

  public static FileuploadTcpproxy$ClientFileTransQueryMsgRsp parseFrom(byte[] data)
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

  public static FileuploadTcpproxy$ClientFileTransQueryMsgRsp parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry)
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

  public static FileuploadTcpproxy$ClientFileTransQueryMsgRsp parseFrom(InputStream input)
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

  public static FileuploadTcpproxy$ClientFileTransQueryMsgRsp parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry)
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
   * Reads a varint length prefix, then exactly that many bytes as one response.
   */
  public static FileuploadTcpproxy$ClientFileTransQueryMsgRsp parseDelimitedFrom(InputStream input)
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

  public static FileuploadTcpproxy$ClientFileTransQueryMsgRsp parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry)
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

  public static FileuploadTcpproxy$ClientFileTransQueryMsgRsp parseFrom(CodedInputStream input)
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

  public static FileuploadTcpproxy$ClientFileTransQueryMsgRsp parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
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
   * Returns an empty builder for constructing a response.
   */
  public static FileuploadTcpproxy$ClientFileTransQueryMsgRsp$Builder newBuilder()
  {
    return FileuploadTcpproxy$ClientFileTransQueryMsgRsp$Builder.create();
  }

  public final FileuploadTcpproxy$ClientFileTransQueryMsgRsp$Builder newBuilderForType()
  {
    return newBuilder();
  }

  /**
   * Builds a builder pre-filled from the prototype's set fields; toBuilder calls it with this
   * instance.
   */
  public static FileuploadTcpproxy$ClientFileTransQueryMsgRsp$Builder newBuilder(FileuploadTcpproxy$ClientFileTransQueryMsgRsp prototype)
  {
    return newBuilder().mergeFrom(prototype);
  }

  public final FileuploadTcpproxy$ClientFileTransQueryMsgRsp$Builder toBuilder()
  {
    return newBuilder(this);
  }

  // Rethrows any throwable, checked ones included, without declaring it.
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
  {
    throw (T) thrown;
  }
}
