/*
 * Holds NoteAttachItem, a serializable value whose key, name, size and creation time are set once
 * by its constructor; its id is never set there and stays 0.
 */
package com.qq.qcloud.meta.util;

import java.io.Serializable;

public class NoteAttachFileUtil {

    // 用来保存笔记的附件信息的
    public static class NoteAttachItem implements Serializable, Cloneable {
        private static final long serialVersionUID = -5112137215508909626L;

        protected String key;
        protected String name;
        protected long size;
        protected long createTime;
        private long id;

        public NoteAttachItem(String key, String name, long size, long createTime) {
            this.key = key;
            this.name = name;
            this.size = size;
            this.createTime = createTime;
        }
    }
}
