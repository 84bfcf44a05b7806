/*
 * Converts bytes to kilobytes and turns strings or objects into numbers, logging any failure and
 * returning 0 instead of throwing.
 */
package com.qq.qcloud.utils;

public class FormatUtils {

    /**
     * 转化为K单位(Byte -> K)
     */
    public static int toKilobytes(int bytes) {
        // Integer division truncates: 1023 gives 0, 2047 gives 1.
        return bytes / 1024;
    }

	public static int parseInt(String value) {
		try {
			// A null string also raises NumberFormatException, so it returns 0.
			return Integer.parseInt(value);
		} catch (NumberFormatException e) {
			LogUtils.logErrorThrowable("FormatUtils",e.getMessage(),e);
			return 0;
		}
	}
	
    public static float toFloat(Object value) {
		try {
			// Only a boxed Float unboxes; a Double throws ClassCastException and null throws
			// NullPointerException, both caught to give 0.
			return (Float) value;
		} catch (Throwable e) {
			LogUtils.logErrorThrowable("FormatUtils",e.getMessage(),e);
			return 0;
		}
	}
	
	public static long parseLong(String value){
		try {
			return Long.parseLong(value);
		} catch (NumberFormatException e) {
			LogUtils.logErrorThrowable("FormatUtils",e.getMessage(),e);
			return 0;
		}
	}
}
