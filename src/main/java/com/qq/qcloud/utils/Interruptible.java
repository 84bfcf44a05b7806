package com.qq.qcloud.utils;

/**
 * Polled by long-running work to learn whether it should stop early.
 */
public interface Interruptible {
	
	/**
	 * Returns whether it is interrupted.
	 */
	boolean isInterrupted();
}
