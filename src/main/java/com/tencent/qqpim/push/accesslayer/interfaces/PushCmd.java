/*
 * Mutable holder for a push message's count and origin, passed to onReceivePush; the fields stay 0
 * and null until set.
 */
package com.tencent.qqpim.push.accesslayer.interfaces;

public class PushCmd {

	private int count;
	
	private PushCmd$PUSH_REMIND_WHERE where;

	public int getCount() {
		return count;
	}

	public PushCmd$PUSH_REMIND_WHERE getWhere() {
		return where;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setWhere(PushCmd$PUSH_REMIND_WHERE where) {
		this.where = where;
	}
	
	
}
