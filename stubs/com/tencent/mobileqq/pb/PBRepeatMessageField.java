// Stand-in for the micro protocol buffer library: a repeated field of messages.
package com.tencent.mobileqq.pb;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The same access as {@link PBRepeatField}; each element goes on the wire as a nested message
 * under the field's number, and decoding builds a fresh element of the element class.
 */
public class PBRepeatMessageField<T extends MessageMicro<T>> extends PBField<List<T>> {
    protected final ArrayList<T> list = new ArrayList<>();
    private final Class<T> elementClass;

    public PBRepeatMessageField(Class<T> elementClass) {
        this.elementClass = elementClass;
    }

    public List<T> get() {
        return list;
    }

    public List<T> getList() {
        return list;
    }

    public List<T> e() {
        return list;
    }

    public List<T> d() {
        return list;
    }

    public List<T> getAll() {
        return list;
    }

    public T get(int index) {
        return list.get(index);
    }

    public T d(int index) {
        return list.get(index);
    }

    public int size() {
        return list.size();
    }

    public int i() {
        return list.size();
    }

    public boolean f() {
        return list.isEmpty();
    }

    public void add(T value) {
        list.add(value);
        hasFlag = true;
    }

    public void a(T value) {
        add(value);
    }

    public void addAll(Collection<? extends T> values) {
        list.addAll(values);
        hasFlag = true;
    }

    public void set(List<T> values) {
        list.clear();
        list.addAll(values);
        hasFlag = true;
    }

    public void h(List<T> values) {
        set(values);
    }

    public void b(List<T> values) {
        set(values);
    }

    public void g(List<T> values) {
        set(values);
    }

    public void setAll(List<T> values) {
        set(values);
    }

    public void setItems(List<T> values) {
        set(values);
    }

    @Override
    public boolean has() {
        return !list.isEmpty();
    }

    @Override
    public void clear() {
        list.clear();
        hasFlag = false;
    }

    @Override
    protected void writeTo(CodedOutput out, int fieldNumber) {
        for (T value : list) {
            out.writeKey(fieldNumber, CodedOutput.WIRE_LENGTH);
            out.writeBytes(value.toByteArray());
        }
    }

    @Override
    protected void readFrom(CodedInput in, int wireType) throws InvalidProtocolBufferMicroException {
        if (wireType != CodedOutput.WIRE_LENGTH) {
            in.skip(wireType);
            return;
        }
        T element = MessageMicro.newMessage(elementClass);
        element.mergeFrom(in.readBytes());
        add(element);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void copyFrom(PBField<?> other) {
        list.clear();
        list.addAll(((PBRepeatMessageField<T>) other).list);
        hasFlag = other.hasFlag;
    }
}
