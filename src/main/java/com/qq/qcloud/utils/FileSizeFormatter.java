package com.qq.qcloud.utils;

/**
 * Another name for SizeFormatter's byte sizes.
 */
public class FileSizeFormatter extends SizeFormatter {
}
