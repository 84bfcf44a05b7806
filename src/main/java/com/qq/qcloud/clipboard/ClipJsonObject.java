/*
 * Models a clipboard payload as plain mutable beans. The payload holds an array of data items,
 * each a type string plus a value with content and optional length and offset, and a descriptor
 * with version, source app id, device id and image and text counts. Equality and hashing compare
 * contents at every level. ClipJsonObject compares its array element by element through
 * DataItem.equals, which in turn calls DataItemValue.equals, so two payloads built from the same
 * values are equal and hash alike. Since every field can be set, an instance must not change while
 * it is stored in a hash-based collection.
 */
package com.qq.qcloud.clipboard;

import java.util.Arrays;

public class ClipJsonObject {
    /**
     * May be null: Arrays.hashCode gives 0 for null but 1 for an empty array, and Arrays.equals
     * treats null and an empty array as different, so "no data" and "zero items" never compare
     * equal.
     */
    private DataItem[] data;

    private Desc desc;

    public void setDesc(Desc desc) {
        this.desc = desc;
    }

    public DataItem[] getData() {
        return data;
    }

    public void setData(DataItem[] data) {
        this.data = data;
    }

    @Override
    public int hashCode() {
        // Folds each field into the result with the usual multiplier of 31, starting from 1. With
        // data and desc both null the result is 31*1+0 = 31, then 31*31+0 = 961.
        final int prime = 31;
        int result = 1;
        result = prime * result + Arrays.hashCode(data);
        result = prime * result + ((desc == null) ? 0 : desc.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Compares exact runtime classes, so an instance of a subclass is never equal to a plain
        // ClipJsonObject, even with identical fields.
        if (getClass() != obj.getClass())
            return false;
        ClipJsonObject other = (ClipJsonObject) obj;
        // Arrays.equals checks length first and then pairs the elements by position, so the same
        // items in a different order make the payloads unequal.
        if (!Arrays.equals(data, other.data))
            return false;
        if (desc == null) {
            if (other.desc != null)
                return false;
        } else if (!desc.equals(other.desc))
            return false;
        return true;
    }

    public static class DataItem {
        private String type;
        private DataItemValue value;

        public void setType(String type) {
            this.type = type;
        }

        public DataItemValue getValue() {
            return value;
        }

        public void setValue(DataItemValue value) {
            this.value = value;
        }

        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            // Null fields add 0, which matches the null-tolerant checks in equals, so equal items
            // always produce equal hashes.
            result = prime * result + ((type == null) ? 0 : type.hashCode());
            result = prime * result + ((value == null) ? 0 : value.hashCode());
            return result;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj)
                return true;
            if (obj == null)
                return false;
            if (getClass() != obj.getClass())
                return false;
            DataItem other = (DataItem) obj;
            if (type == null) {
                if (other.type != null)
                    return false;
            } else if (!type.equals(other.type))
                return false;
            if (value == null) {
                if (other.value != null)
                    return false;
            } else if (!value.equals(other.value))
                return false;
            return true;
        }
    }

    public static class DataItemValue {
        private String content;
        /**
         * Boxed so that an absent value can be null, distinct from 0. Integer 0 hashes to 0, the
         * same as null, so null and 0 collide in hashCode but still compare unequal in equals.
         */
        private Integer  len;
        private Integer offset;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            result = prime * result + ((content == null) ? 0 : content.hashCode());
            result = prime * result + ((len == null) ? 0 : len.hashCode());
            result = prime * result + ((offset == null) ? 0 : offset.hashCode());
            return result;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj)
                return true;
            if (obj == null)
                return false;
            if (getClass() != obj.getClass())
                return false;
            DataItemValue other = (DataItemValue) obj;
            if (content == null) {
                if (other.content != null)
                    return false;
            } else if (!content.equals(other.content))
                return false;
            if (len == null) {
                if (other.len != null)
                    return false;
            } else if (!len.equals(other.len))
                return false;
            if (offset == null) {
                if (other.offset != null)
                    return false;
            } else if (!offset.equals(other.offset))
                return false;
            return true;
        }
    }

    public static class Desc {
        /**
         * Primitive ints default to 0 when no setter is called, so a fresh Desc differs from one
         * with, for example, ver set to 1.
         */
        private int ver;
        private int srcappid;
        private String deviceid;
        private int imagenum;
        private int txtnum;

        public void setVer(int ver) {
            this.ver = ver;
        }

        public void setSrcappid(int srcappid) {
            this.srcappid = srcappid;
        }

        public void setDeviceid(String deviceid) {
            this.deviceid = deviceid;
        }

        public void setTxtnum(int txtnum) {
            this.txtnum = txtnum;
        }

        public void setImagenum(int imagenum) {
            this.imagenum = imagenum;
        }

        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            // Hashes the same five fields that equals compares. Both methods must be kept in step
            // when a field is added.
            result = prime * result + ((deviceid == null) ? 0 : deviceid.hashCode());
            result = prime * result + imagenum;
            result = prime * result + srcappid;
            result = prime * result + txtnum;
            result = prime * result + ver;
            return result;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj)
                return true;
            if (obj == null)
                return false;
            if (getClass() != obj.getClass())
                return false;
            Desc other = (Desc) obj;
            if (deviceid == null) {
                if (other.deviceid != null)
                    return false;
            } else if (!deviceid.equals(other.deviceid))
                return false;
            if (imagenum != other.imagenum)
                return false;
            if (srcappid != other.srcappid)
                return false;
            if (txtnum != other.txtnum)
                return false;
            if (ver != other.ver)
                return false;
            return true;
        }
    }
}
