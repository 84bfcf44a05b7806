package com.tencent.component.network.mail.smtp;

/** A mail that could not be sent; the cause, when there is one, tells why. */
public class EmailException extends Exception {
    private static final long serialVersionUID = 1L;

    public EmailException(String message) {
        super(message);
    }

    public EmailException(String message, Throwable cause) {
        super(message, cause);
    }
}
