/*
 * Subclasses logback's classic PatternLayout without adding or overriding anything.
 */
package com.qq.qcloud.utils.log;

import ch.qos.logback.classic.PatternLayout;

public class QPatternLayout extends PatternLayout {
}
