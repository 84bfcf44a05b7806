/*
 * Extends logback's PatternLayoutEncoder so that setLayout does nothing, which means a layout
 * injected from outside never replaces the encoder's own.
 */
package com.qq.qcloud.utils.log;

import ch.qos.logback.classic.encoder.PatternLayoutEncoder;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.Layout;

public class QPatternLayoutEncoder extends PatternLayoutEncoder {

    // 忽略外部设置的layout
    @Override
    public void setLayout(Layout<ILoggingEvent> layout) {
    }
}
