// Stand-in for the ad SDK's ad fetcher: there is no ad server (no ads, no network), so a fetch answers "no ad" (501); a response the host supplied is parsed as the server's JSON.
package com.qq.e.comm.plugin.base.ad.fetch;

import android.os.Handler;
import android.os.Looper;

import com.qq.e.comm.net.rr.PlainRequest;
import com.qq.e.comm.plugin.base.ad.AdType;
import com.qq.e.comm.plugin.base.ad.fetch.error.AdLoadException;
import com.qq.e.comm.plugin.base.ad.model.AdRequest;
import com.qq.e.comm.plugin.base.ad.model.AdRequestKey;

import org.json.JSONException;
import org.json.JSONObject;

public class AdFetchManager {
    /** Error code of a fetch with no ad. */
    public static final int ERROR_NO_AD = 501;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public interface Callback {
        void onResponse(JSONObject response);

        void onError(AdLoadException error);
    }

    /** A response ready to hand to its callback. */
    public static class Response {
        final Callback callback;
        final JSONObject json;
        final AdLoadException error;

        Response(Callback callback, JSONObject json, AdLoadException error) {
            this.callback = callback;
            this.json = json;
            this.error = error;
        }
    }

    /** Parses a response text of the request for the callback. */
    public static class ResponseProcessor {
        private final Callback callback;

        public ResponseProcessor(AdRequest request, AdRequestKey key, Callback callback, long startTime) {
            this.callback = callback;
        }

        public Response process(String response) {
            try {
                return new Response(callback, new JSONObject(response), null);
            } catch (JSONException | NullPointerException e) {
                return new Response(callback, null, new AdLoadException(e, 502));
            }
        }
    }

    /** The ad server URL of the ad type; there is none here. */
    public static String getRequestUrl(AdType adType) {
        return "";
    }

    public static void fetch(AdRequest request, AdRequestKey key, final Callback callback) {
        if (callback == null) {
            return;
        }
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(new AdLoadException(new Exception("no ad"), ERROR_NO_AD));
            }
        });
    }

    /** Hands an already processed response to its callback. */
    public static void fetch(PlainRequest request, AdRequestKey key, Response response) {
        if (response == null || response.callback == null) {
            return;
        }
        if (response.json != null) {
            response.callback.onResponse(response.json);
        } else {
            response.callback.onError(response.error);
        }
    }
}
