// Stand-in for the micro protocol buffer library: a message, which is itself a field of its parent.
package com.tencent.mobileqq.pb;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The fields of a message are its public instance fields of a {@link PBField} type. They are
 * numbered 1, 2, 3... in the order of their names, so a sender and a receiver built from the same
 * class agree on the numbers. A message field reads as the message itself: get() returns it,
 * set() copies another message into it, and has() is true once it was set or any of its fields is.
 */
public abstract class MessageMicro<T extends MessageMicro<T>> extends PBField<T> {
    private static final ConcurrentHashMap<Class<?>, Field[]> FIELDS = new ConcurrentHashMap<>();

    private static Field[] fieldsOf(Class<?> cls) {
        Field[] cached = FIELDS.get(cls);
        if (cached != null) {
            return cached;
        }
        List<Field> list = new ArrayList<>();
        for (Class<?> c = cls; c != null && c != MessageMicro.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (!Modifier.isStatic(f.getModifiers()) && PBField.class.isAssignableFrom(f.getType())) {
                    f.setAccessible(true);
                    list.add(f);
                }
            }
        }
        Field[] fields = list.toArray(new Field[0]);
        // Field numbers come from the sorted order of the field names. Bytes therefore decode
        // correctly only when they were built from these same classes. In protocol buffers, each
        // field's number is fixed in its schema, so bytes from another encoder may land in the
        // wrong fields here.
        Arrays.sort(fields, Comparator.comparing(Field::getName));
        FIELDS.put(cls, fields);
        return fields;
    }

    private PBField<?> fieldAt(Field f) {
        try {
            return (PBField<?>) f.get(this);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    @SuppressWarnings("unchecked")
    public T get() {
        return (T) this;
    }

    public void set(T other) {
        copyFrom(other);
        hasFlag = true;
    }

    /** Marks this message as set (or not), whatever its fields hold. */
    public void setHasFlag(boolean has) {
        hasFlag = has;
    }

    @Override
    public boolean has() {
        if (hasFlag) {
            return true;
        }
        for (Field f : fieldsOf(getClass())) {
            PBField<?> field = fieldAt(f);
            if (field != null && field.has()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void clear() {
        for (Field f : fieldsOf(getClass())) {
            PBField<?> field = fieldAt(f);
            if (field != null) {
                field.clear();
            }
        }
        hasFlag = false;
    }

    public byte[] toByteArray() {
        CodedOutput out = new CodedOutput();
        Field[] fields = fieldsOf(getClass());
        for (int i = 0; i < fields.length; i++) {
            PBField<?> field = fieldAt(fields[i]);
            if (field != null) {
                field.writeTo(out, i + 1);
            }
        }
        return out.toByteArray();
    }

    @SuppressWarnings("unchecked")
    public T mergeFrom(byte[] data) throws InvalidProtocolBufferMicroException {
        mergeFrom(new CodedInput(data, 0, data.length));
        return (T) this;
    }

    private void mergeFrom(CodedInput in) throws InvalidProtocolBufferMicroException {
        Field[] fields = fieldsOf(getClass());
        while (!in.isAtEnd()) {
            long key = in.readVarint();
            int number = (int) (key >>> 3);
            int wireType = (int) (key & 7);
            if (number < 1 || number > fields.length) {
                in.skip(wireType);
                continue;
            }
            PBField<?> field = fieldAt(fields[number - 1]);
            if (field == null) {
                field = newField(fields[number - 1]);
            }
            field.readFrom(in, wireType);
        }
    }

    private PBField<?> newField(Field f) throws InvalidProtocolBufferMicroException {
        try {
            PBField<?> field = (PBField<?>) f.getType().getDeclaredConstructor().newInstance();
            f.set(this, field);
            return field;
        } catch (ReflectiveOperationException e) {
            throw new InvalidProtocolBufferMicroException("cannot create field " + f.getName());
        }
    }

    @Override
    protected void writeTo(CodedOutput out, int fieldNumber) {
        if (has()) {
            out.writeKey(fieldNumber, CodedOutput.WIRE_LENGTH);
            out.writeBytes(toByteArray());
        }
    }

    @Override
    protected void readFrom(CodedInput in, int wireType) throws InvalidProtocolBufferMicroException {
        if (wireType != CodedOutput.WIRE_LENGTH) {
            in.skip(wireType);
            return;
        }
        mergeFrom(in.readBytes());
        hasFlag = true;
    }

    @Override
    protected void copyFrom(PBField<?> other) {
        if (other == this) {
            return;
        }
        if (other == null) {
            clear();
            return;
        }
        Field[] fields = fieldsOf(getClass());
        MessageMicro<?> o = (MessageMicro<?>) other;
        for (Field f : fields) {
            PBField<?> src = o.fieldAt(f);
            PBField<?> dst = fieldAt(f);
            if (src == null) {
                if (dst != null) {
                    dst.clear();
                }
                continue;
            }
            if (dst == null) {
                try {
                    dst = newField(f);
                } catch (InvalidProtocolBufferMicroException e) {
                    throw new IllegalStateException(e);
                }
            }
            dst.copyFrom(src);
        }
        hasFlag = o.hasFlag;
    }

    /** Builds a fresh message of the given class, used for the elements of repeated fields. */
    static <M extends MessageMicro<M>> M newMessage(Class<M> cls) {
        try {
            java.lang.reflect.Constructor<M> c = cls.getDeclaredConstructor();
            c.setAccessible(true);
            return c.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create " + cls.getName(), e);
        }
    }
}
