/*
 * Declares the single log call that DefaultLogger implements with Android's Log.println.
 */
package com.nostra13.universalimageloader.utils;

/**
 * Interface for logger.
 *
 */
public interface ILogger {

    int log(int opsType, String opsStep, String msg);

}
