/*
 * Holds two long values, echo_interval and getlist_interval. Both are 0 until set.
 */
package com.qq.qcloud.proto;

public class QQDiskJsonProto$DisGetConfigRspMessage$DisGetConfigRspBody {
	private long echo_interval;
	private long getlist_interval;
	
	/**
	 * The accessor names drop the underscores of the fields they read and write, so
	 * getEchoInterval returns echo_interval.
	 */
	public void setEchoInterval(long echo_interval) {
		this.echo_interval = echo_interval;
	}
	public long getEchoInterval() {
		return this.echo_interval;
	}

	public void setGetListInterval(long getlist_interval) {
		this.getlist_interval = getlist_interval;
	}
	public long getGetListInterval() {
		return this.getlist_interval;
	}	
}
