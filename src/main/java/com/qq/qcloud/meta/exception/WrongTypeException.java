package com.qq.qcloud.meta.exception;

/**
 * 操作的文件目录结构与指定的结构不匹配的情况
 */
public class WrongTypeException extends Exception {
}
