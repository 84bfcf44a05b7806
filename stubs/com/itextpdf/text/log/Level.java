// Stand-in for the PDF library's log level: the levels a logger can be asked about.
package com.itextpdf.text.log;

public enum Level {
    ERROR,
    WARN,
    INFO,
    DEBUG,
    TRACE
}
