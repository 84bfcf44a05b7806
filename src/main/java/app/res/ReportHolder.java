/*
 * Hands out one report visitor and one background looper, each built on first request through a
 * Lazy holder. Callers go through getReport and getReportLooper, which pass a null argument to the
 * holders.
 */
package app.res;

import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;

import app.thread.Lazy;
import sample.listener.TargetVisitor;

public class ReportHolder {

    public static Lazy<TargetVisitor, Void> reportFactory = new Lazy<TargetVisitor, Void>() {
        @Override
        public TargetVisitor create(Void params) {
            return new TargetVisitor();
        }
    };
    public static Lazy<Looper, Void> reportLooperFactory = new Lazy<Looper, Void>() {
        @Override
        public Looper create(Void params) {
            // The thread is started before getLooper is called, because getLooper returns a looper
            // only once the thread is running. It uses the lowest priority, and nothing here quits
            // it.
            HandlerThread thread = new HandlerThread("report", Process.THREAD_PRIORITY_LOWEST);
            thread.start();
            return thread.getLooper();
        }
    };


    public static Looper getReportLooper() {
        return reportLooperFactory.get(null);
    }

    public static TargetVisitor getReport() {
        return reportFactory.get(null);
    }

}
