package com.qq.qcloud.service;

import app.action.ResultDispatcher;
import app.action.SearchJobFactory;

/**
 * Asks the server for the search assistant list; the callback gets it under
 * "com.qq.qcloud.extra.RESULT".
 */
public class ConnectionManager {
    private static final ConnectionManager INSTANCE = new ConnectionManager();

    public static ConnectionManager getInstance() {
        return INSTANCE;
    }

    public void register(ResultDispatcher callback) {
        PackMap param = new PackMap();
        param.put("com.qq.qcloud.extra.CALLBACK", callback);
        new SearchJobFactory().dispatch("com.qq.qcloud.action.GET_ASSISTANT_LIST", param);
    }
}
