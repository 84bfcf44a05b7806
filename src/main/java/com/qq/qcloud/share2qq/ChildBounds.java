package com.qq.qcloud.share2qq;

/**
 * Where a child view was placed by the last measure pass of a wrapping layout: its left, top,
 * right and bottom edges in the parent.
 */
public class ChildBounds {
    public int left;
    public int top;
    public int right;
    public int bottom;
}
