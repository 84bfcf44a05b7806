/*
 * Checked exception type holding a private code and an extendData object.
 */
package com.qq.qcloud;

public class VelneliaException extends Exception {

    private int code;
    private Object extendData;
}
