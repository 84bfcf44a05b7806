/*
 * Runtime exception whose message is the text of a JSException.
 */
package com.tencent.ams.hippo.quickjs.android;

public class JSEvaluationException extends RuntimeException {

    private JSException jsException;

    public JSEvaluationException(JSException exception) {
        super(exception.toString());
    }
}
