package com.qq.qcloud.note;

public enum  FileType {
    Unknown(0),
    File(1),
    Image(2),
    Audio(3),
    Todo(4),
    ;

    /**
     * Kept per constant and never read, so the numbers need not match ordinal().
     */
    private int value;
    FileType(int value){
        this.value = value;
    }
}
