/*
 * Carries one selectable list entry: an id that serves as its selection key, a name and a size in
 * bytes.
 */
package com.qq.qcloud.btdownload;

public class BtFileItem {
    public int id;
    public String name;
    public long size;
}
