package com.qq.qcloud.frw.base;

/**
 * The list an operation bar works on: told which operation of the bar the user picked.
 */
public interface OperationListener {
    int OPERATION_DOWNLOAD = 1;
    int OPERATION_DELETE = 2;

    void onOperation(int operationId);
}
