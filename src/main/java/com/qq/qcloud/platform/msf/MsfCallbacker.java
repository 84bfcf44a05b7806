package com.qq.qcloud.platform.msf;

import com.tencent.qphone.base.util.HelperCallbacker;

/**
 * Receives the MSF framework's replies for the application of the MSF mode.
 */
public class MsfCallbacker implements HelperCallbacker {

    private final MsfApplication application;

    public MsfCallbacker(MsfApplication application) {
        this.application = application;
    }
}
