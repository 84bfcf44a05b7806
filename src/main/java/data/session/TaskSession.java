/*
 * Mutable holder that serves a SelectParams and a TaskOptions as a Session through getTransport
 * and getOptions; the setters fill them in, and timestamp has a setter but no getter.
 */
package data.session;

import options.TaskOptions;

import request.Session;

import select.SelectParams;

public class TaskSession implements Session {
    public SelectParams config;

    public TaskOptions session;

    public long timestamp;

    @Override
    public SelectParams getTransport() {
        return config;
    }

    @Override
    public TaskOptions getOptions() {
        return session;
    }

    public void setConfig(SelectParams config) {
        this.config = config;
    }

    public void setSession(TaskOptions session) {
        this.session = session;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
