package bigbitmap.detector;

import java.util.List;

import model.BigBitmapInfo;

/**
 * Takes the too-big pictures found on a screen for the report.
 */
public interface ReportSink {
    void report(List<BigBitmapInfo> list);
}
