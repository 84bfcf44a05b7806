// Stand-in for the ad SDK's host hook that supplies custom ad data for a reward-video request.
package com.qq.e.comm.pi;

public interface ICustomAdDataGenerator {
    /** Hears the custom data of one request: the response text, or an error code. */
    interface LoadADCallback {
        void onADLoadSucc(String response);

        void onADLoadErr(int errorCode);
    }

    /** Starts loading the data for the request to url; false when the host does not handle it. */
    boolean loadAD(String url, java.util.Map<String, String> postParams, LoadADCallback callback);
}
