// Stand-in for the micro protocol buffer library: a repeated field of scalar values.
package com.tencent.mobileqq.pb;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * get(), getList(), getAll(), d() and e() return the list itself, get(n) and d(n) one element; size() and i() count it, f() tells whether it
 * is empty; add() and a() append one value, addAll() several; set(), h(), b(), g(), setAll() and
 * setItems() replace the content.
 * Each element goes on the wire as its own field under the same number.
 */
public class PBRepeatField<T> extends PBField<List<T>> {
    protected final ArrayList<T> list = new ArrayList<>();
    private final PBCodec<T> codec;

    public PBRepeatField(PBCodec<T> codec) {
        this.codec = codec;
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
            out.writeKey(fieldNumber, codec.wireType());
            codec.write(out, value);
        }
    }

    @Override
    protected void readFrom(CodedInput in, int wireType) throws InvalidProtocolBufferMicroException {
        if (wireType != codec.wireType()) {
            in.skip(wireType);
            return;
        }
        add(codec.read(in));
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void copyFrom(PBField<?> other) {
        list.clear();
        list.addAll(((PBRepeatField<T>) other).list);
        hasFlag = other.hasFlag;
    }
}
