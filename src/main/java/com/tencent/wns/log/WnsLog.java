package com.tencent.wns.log;

/**
 * The WNS service's logging (log.Log2) under the name the service classes import.
 */
public class WnsLog extends log.Log2 {

    private WnsLog() {
    }
}
