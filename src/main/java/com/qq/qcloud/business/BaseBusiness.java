package com.qq.qcloud.business;

/**
 * A business module (sharing, ...) that holds resources while its screen uses it; the owner calls
 * onRelease when it is done with the module.
 */
public abstract class BaseBusiness {

    public abstract void onRelease();
}
