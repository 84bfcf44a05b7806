package com.qq.qcloud.utils;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;

import com.qq.qcloud.VelneliaApplication;

import java.util.ArrayList;

public class SafeBatchUtils {
    /**
     * Any failure, including a provider exception, is logged and reported as false rather than
     * thrown.
     */
    public static boolean safeApplyBatch(String authority, ArrayList<ContentProviderOperation> operations, String debugTag) {
		try {
			ContentResolver cr = VelneliaApplication.getInstance().getContentResolver();
			cr.applyBatch(authority, operations);
			return true;
		} catch (Throwable e) {
			LogUtils.logErrorThrowable(debugTag, "[safeApplyBatch] failed", e);
		}
		return false;
	}

    /**
     * Returns the per-operation results, or null on any failure.
     */
    public static ContentProviderResult[] safeApplyBatchWithResult(String authority, ArrayList<ContentProviderOperation> operations, String debugTag) {
		try {
			ContentResolver cr = VelneliaApplication.getInstance().getContentResolver();
			return cr.applyBatch(authority, operations);
		} catch (Throwable e) {
			LogUtils.logErrorThrowable(debugTag, "[safeApplyBatchWithResult] failed", e);
		}
		return null;
	}

    public static ContentProviderResult[] applyBatch(String authority, ArrayList<ContentProviderOperation> operations, String debugTag) {
        return safeApplyBatchWithResult(authority, operations, debugTag);
    }
}
