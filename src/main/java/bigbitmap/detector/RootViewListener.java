/*
 * Scans a root view's tree for big bitmaps after its layout settles. Each global layout event
 * cancels any pending scan and schedules a new one DELAY_MILLIS later on the monitor thread's
 * handler. When the handler fires, it walks the tree depth-first through BigBitmapDetector,
 * building a hierarchy text for each view. Any findings go to the ReportSink and then to every
 * registered BigBitmapListener.
 */
package bigbitmap.detector;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.tencent.bugly.common.thread.ThreadManager;
import com.tencent.rmonitor.base.plugin.listener.IBaseListener;
import com.tencent.rmonitor.common.logger.Logger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import model.BigBitmapInfo;
import plugin.ListenerRegistry;
import org.jetbrains.annotations.NotNull;
import callback.BigBitmapListener;

public class RootViewListener implements ViewTreeObserver.OnGlobalLayoutListener {
    /**
     * Debounce delay in milliseconds between the last layout change and the scan.
     */
    public static final Long DELAY_MILLIS = 1000L;
    /**
     * Runs on the monitor thread's looper rather than the UI thread. It acts on every message it
     * receives, whatever its what code.
     */
    public final android.os.Handler handler = new Handler(ThreadManager.getMonitorThreadLooper()) {
        @Override
        public void handleMessage(@NotNull Message msg) {
            try {
                // The scan runs only while the weakly held root still exists and is a ViewGroup.
                // Any exception during it is logged and swallowed.
                if (rootView != null && rootView.get() != null && rootView.get() instanceof ViewGroup) {
                    List<BigBitmapInfo> results = new ArrayList<>();
                    // The hierarchy text starts with the root's own d_2.a description. The name
                    // given to the constructor is passed along as the str tag on every finding.
                    traverseViews(results, name, com.tencent.rmonitor.common.util.d_2.a(rootView.get(), null), rootView.get());
                    if(results.size() > 0){
                        notifyListeners(results);
                    }
                }
            } catch (Throwable e) {
                Logger.f.c("RMonitor_BigBitmap_RootViewDetectListener", e);
            }
        }
    };
    public final String name;
    /**
     * Held weakly, so this listener does not by itself keep the root view reachable.
     */
    public final WeakReference<View> rootView;
    public final BigBitmapDetector viewDetector;
    public final ReportSink listener;

    public RootViewListener(String name, View rootView, BigBitmapDetector detector, ReportSink listener) {
        this.name = name;
        this.rootView = new WeakReference<View>(rootView);
        this.viewDetector = detector;
        this.listener = listener;
    }

    /**
     * Skips views that are null, GONE, or have zero width or height, and with them their whole
     * subtree. Other views are checked first and then their children in index order. Each child's
     * hierarchy text is the parent's text plus a space, newline and space, then the child's d_2.a
     * description with its index.
     */
    public final void traverseViews(List<BigBitmapInfo> list, String str, String curHierarchy, View view) {
        if (view == null || view.getVisibility() == View.GONE || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return;
        }

        viewDetector.detectView(list, str, curHierarchy, view);

        if (!(view instanceof ViewGroup)) {
            return;
        }


        ViewGroup child = (ViewGroup) view;
        if (child.getChildCount() > 0) {
            for (int index = 0; index < child.getChildCount(); index++) {
                View nextView = child.getChildAt(index);
                if (nextView != null) {
                    String idDesc = curHierarchy + " \n " + com.tencent.rmonitor.common.util.d_2.a(nextView, index);
                    traverseViews(list, str, idDesc, nextView);
                }
            }
        }

    }

    /**
     * The ReportSink receives the list first. The same list instance is then handed to each
     * registered listener that implements BigBitmapListener.
     */
    public final void notifyListeners(List<BigBitmapInfo> list) {
        this.listener.report(list);
        for (IBaseListener iBaseListener : ListenerRegistry.INSTANCE.getListeners()) {
            if (iBaseListener instanceof BigBitmapListener) {
                ((BigBitmapListener) iBaseListener).onBigBitmaps(list);
            }
        }
    }

    @Override

    public void onGlobalLayout() {
        // Removing the pending message first means that a burst of layouts triggers only one scan,
        // 1000 ms after the last one.
        handler.removeMessages(0);
        /*
         * 布局发生变化，延迟执行检测
         */
        handler.sendEmptyMessageDelayed(0, DELAY_MILLIS);
    }
}
