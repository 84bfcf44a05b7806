// Stand-in for the video player SDK's video info: carries the download parameters of a source.
package com.tencent.thumbplayer.api;

import com.tencent.thumbplayer.api.proxy.TPDownloadParamData;

public class TPVideoInfo {

    private final TPDownloadParamData downloadParam;

    private TPVideoInfo(Builder builder) {
        this.downloadParam = builder.downloadParam;
    }

    public TPDownloadParamData getDownloadParam() {
        return downloadParam;
    }

    public static class Builder {
        private TPDownloadParamData downloadParam;

        public Builder downloadParam(TPDownloadParamData downloadParam) {
            this.downloadParam = downloadParam;
            return this;
        }

        public TPVideoInfo build() {
            return new TPVideoInfo(this);
        }
    }
}
