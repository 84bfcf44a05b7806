/*
 * Checked exception that only carries another throwable as its cause.
 */
package com.tencent.component.network.mail;

public class MailException extends Exception {
	public MailException(Throwable ex){
		super(ex);
	}
}
