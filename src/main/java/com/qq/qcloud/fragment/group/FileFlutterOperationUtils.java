/*
 * Wraps a method name and a data string in a FlutterJsonData object and has Gson serialize it to
 * JSON; both public builders produce the same output for the same arguments.
 */
package com.qq.qcloud.fragment.group;

import com.google.gson.Gson;

import java.io.Serializable;

public class FileFlutterOperationUtils {

    public static String buildFlutterJson(String method, String json){
        FlutterJsonData flutterJsonData = new FlutterJsonData(method,json);
        return new Gson().toJson(flutterJsonData);
    }

    public static String buildFlutterJsonPayload(String method, String json){
        FlutterJsonData flutterJsonData = new FlutterJsonData(method,json);
        return new Gson().toJson(flutterJsonData);
    }

    /**
     * Gson writes the two fields under their own names, method and data, and by default leaves out
     * a field whose value is null.
     */
    public static class FlutterJsonData implements Serializable {
        private static final long serialVersionUID = 9013211872524362754L;
        private String method;
        private String data;

        public FlutterJsonData(String method, String data) {
            this.method = method;
            this.data = data;
        }
    }
}
