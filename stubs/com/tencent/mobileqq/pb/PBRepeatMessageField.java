// Stand-in for the micro protocol buffer library: a repeated field of messages.
package com.tencent.mobileqq.pb;

/**
 * The same access as {@link PBRepeatField}; each element goes on the wire as a nested message
 * under the field's number, and decoding builds a fresh element of the element class.
 */
public class PBRepeatMessageField<T extends MessageMicro<T>> extends PBRepeatField<T> {

    public PBRepeatMessageField(final Class<T> elementClass) {
        super(new PBCodec<T>() {
            public int wireType() {
                return CodedOutput.WIRE_LENGTH;
            }

            public void write(CodedOutput out, T value) {
                out.writeBytes(value.toByteArray());
            }

            public T read(CodedInput in) throws InvalidProtocolBufferMicroException {
                T element = MessageMicro.newMessage(elementClass);
                element.mergeFrom(in.readBytes());
                return element;
            }
        });
    }
}
