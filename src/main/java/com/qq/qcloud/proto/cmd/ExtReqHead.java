/*
 * Wraps optional extension head data for a request. GroupExtHeadField carries a group owner uin
 * and key, while SecretExtHeadField has no fields and is told apart by its type alone.
 */
package com.qq.qcloud.proto.cmd;

public class ExtReqHead {
    public ExtHeadField mExtHeadField;

    public ExtReqHead(ExtHeadField extHeadField) {
        mExtHeadField = extHeadField;
    }

    public interface ExtHeadField {
    }

    public static class GroupExtHeadField implements ExtHeadField {
        public long ownerUin; // 群主的uin
        public String groupKey;

        public GroupExtHeadField(long ownerUin, String groupKey) {
            this.ownerUin = ownerUin;
            this.groupKey = groupKey;
        }
    }

    public static class SecretExtHeadField implements ExtHeadField {
    }
}
