package com.qq.qcloud.utils.log;

import ch.qos.logback.core.rolling.SizeBasedTriggeringPolicy;
import ch.qos.logback.core.util.FileSize;

import java.io.File;

/**
 * Size trigger that reads the file length on every event.
 */
public class QSizeBasedTriggeringPolicy<E> extends SizeBasedTriggeringPolicy<E> {

    // Compares the file length directly against the configured maximum size
    @Override
    public boolean isTriggeringEvent(File activeFile, E event) {
        // Rolls once the file reaches the limit, not only when it exceeds it; for a 10MB maximum,
        // a file of exactly 10485760 bytes triggers.
        return activeFile.length() >= getMaxFileSize().getSize();
    }


}
