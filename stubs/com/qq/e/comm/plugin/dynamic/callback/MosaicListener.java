// Stand-in for the ad SDK's listener of a dynamic native ad: the host side its templates talk to.
package com.qq.e.comm.plugin.dynamic.callback;

public interface MosaicListener {
    /** The id of the ad info the template renders. */
    String getAdInfoId();
}
