package com.tencent.ams.fusion.service.splash.data;

import d.j.a.b.b.d.a_2;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 开屏网络请求
 */
public interface SplashNetDataRequest extends a_2 {

    /**
     * 请求类型
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface RequestType {
        /**
         * 实时请求
         */
        int REALTIME = 1;

        /**
         * 预拉取
         */
        int PRELOAD = 2;
    }
}
