/*
 * Holds an ad error as a main code and message fixed by the constructors, plus a pass-through map
 * and a provider sub-code that setters can change later.
 */
package com.qq.e.comm.util;

import java.util.Map;

public class AdError {
	public static final String DISABLE_MEDIA_SPLASH = "disable_medium_splash";
	
	public AdError(int errorCode, String errorMsg) {
		this.errorCode = errorCode;
		this.errorMsg = errorMsg;
	}

	/**
	 * The map is kept by reference, so later changes by the caller show through
	 * getPassThroughData.
	 */
	public AdError (int errorCode, String errorMsg, Map passThroughData) {
		this.errorCode = errorCode;
		this.errorMsg = errorMsg;
        this.mPassThroughData = passThroughData;
	}

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
	
	/**
	 * 获取透传字段
	 * @return
	 */
	public Map getPassThroughData() {
		return mPassThroughData;
	}
	/**
	 * 获取提供方（sdk）错误码（不同的sdk错误码对应不同的错误）
	 * @return
	 */
	public int getSubErrorCode() {
		// Stays 0 until setSubErrorCode is called.
		return subErrorCode;
	}
	
	public void setPassThroughData(Map data){
	    this.mPassThroughData = data;
	}
	
	public void setSubErrorCode(int errorCode){
	    this.subErrorCode = errorCode;
	}

    private int errorCode;
	
    private String errorMsg;

    private int subErrorCode;
    
    private Map mPassThroughData;

    /**
     * Leaves both codes at 0 and the message and map null.
     */
    public AdError() {
    }
}
