/*
 * Checked exception carrying an integer error code, an optional message and an optional result
 * object, alongside any cause. Constructors that take no message store "" rather than null, so
 * getErrorMsg returns null only when null is passed explicitly.
 */
package com.qq.qcloud.proto.helper;

/**
 * 协议层自己定义的异常对象
 */
public class ProtoException extends Exception {
    private static final long serialVersionUID = 1L;
    private final int mErrorCode;
    private final String mErrorMsg;
    /**
     * Optional object handed back with the failure; null from the one-argument constructor.
     */
    private final Object mResult;

    public int getErrorCode() {
        return mErrorCode;
    }

    public Object getResult() {
        return mResult;
    }

    public ProtoException(int errorCode) {
        mErrorCode = errorCode;
        mErrorMsg = "";
        mResult = null;
    }

    public ProtoException(int errorCode, Object result, String errorMsg, Throwable throwable){
        super(errorMsg, throwable);
        mErrorCode = errorCode;
        mErrorMsg = errorMsg;
        mResult = result;
    }

    /**
     * Throwable's message comes from the cause's toString here, while getErrorMsg still returns
     * "".
     */
    public ProtoException(int errorCode, Object result, Throwable throwable){
        super(throwable);
        mErrorCode = errorCode;
        mErrorMsg = "";
        mResult = result;
    }

    public ProtoException(int errorCode, Object result, String errorMsg){
        super(errorMsg);
        mErrorCode = errorCode;
        mErrorMsg = errorMsg;
        mResult = result;
    }

    public ProtoException(int errorCode, Object result){
        super();
        mErrorCode = errorCode;
        mErrorMsg = "";
        mResult = result;
    }

    public String getErrorMsg() {
        return mErrorMsg;
    }
}
