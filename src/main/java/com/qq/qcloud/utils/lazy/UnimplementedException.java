package com.qq.qcloud.utils.lazy;

/**
 * IllegalStateException with a fixed message for a method that has no implementation.
 */
public class UnimplementedException extends IllegalStateException {

    public UnimplementedException() {
        super("The method has not been implemented.");
    }
}
