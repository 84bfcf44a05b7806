package com.qq.qcloud.proto.json;

/** A request to the cloud player: the transcode tasks of the file its context names. */
public class CloudPlayerRequest {
    private CloudPlayerMessage.HttpTaskContext httpTaskContext;

    public CloudPlayerMessage.HttpTaskContext getHttpTaskContext() {
        return httpTaskContext;
    }

    public void setHttpTaskContext(CloudPlayerMessage.HttpTaskContext httpTaskContext) {
        this.httpTaskContext = httpTaskContext;
    }
}
