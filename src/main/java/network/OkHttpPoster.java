/*
 * Sends a JSON body by HTTP POST with OkHttp and returns the response body as text, logging the
 * URL and body first. Any failure while executing the call or reading the body is logged and
 * returned as an empty string, so callers see a failed request the same as an empty reply.
 */
package network;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import app.gather.GatherLog;

/**
 * 网络发送器
 */
public class OkHttpPoster implements Poster {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    @Override
    public String post(String url, String cookie, String body) {
        OkHttpClient client = new OkHttpClient();
        GatherLog.debug("post : " + url + " body " + body);
        RequestBody formBody = RequestBody.create(JSON, body);
        Request request = new Request.Builder().url(url).post(formBody).build();
        Response response = null;
        try {
            // execute runs the call synchronously, blocking the calling thread until a response or
            // an error arrives.
            response = client.newCall(request).execute();
        } catch (Throwable e) {
            GatherLog.warnException(e);
            return "";
        }
        try {
            return response.body().string();
        } catch (Throwable e) {
            GatherLog.warnException(e);
            return "";
        }
    }
}
