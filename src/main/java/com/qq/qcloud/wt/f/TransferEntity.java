package com.qq.qcloud.wt.f;

/**
 * One file of a share request.
 */
public class TransferEntity {
    public String name;
    /** In bytes. */
    public long size;
    /** The answer for this file: "1" accepted, "0" refused, null not answered yet. */
    public String status;
}
