/*
 * Queues image loads for list items just beyond the visible range, ahead in the direction of the
 * last scroll. setPosition records the visible window and direction. setEnabled(true) asks the
 * Provider for up to maxCount positions, fills a reused task list and hands it to collect() and
 * start(). setEnabled(false) calls stop().
 */
package corona.graffito.visual;

import android.os.Looper;

import corona.graffito.load.LoadBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * Preloading pictures linearly for ListView/RecyclerView etc.
 */
public class LinearPreloader extends Preloader {

    private volatile boolean working;

    /**
     * Defaults to 0 until setMaxCount is called; it sets how many positions past the visible edge
     * are requested.
     */
    private volatile int maxCount;

    private volatile Provider provider;
    private volatile int latestFirst;
    private volatile int latestLast;
    private volatile int latestTotal;
    private volatile boolean ascend;

    private ArrayList<LoadBuilder<?>> tasks;

    public LinearPreloader(Provider provider) {
        super();

        init(provider);
    }

    public LinearPreloader(Looper looper, Provider provider) {
        super(looper);

        init(provider);
    }

    private void init(Provider provider) {
        working = false;

        latestFirst = -1;
        latestLast = -1;
        latestTotal = 0;
        ascend = true;

        tasks = new ArrayList<>();
        this.provider = provider;
    }

    public void setEnabled(boolean enabled) {
        // Only a change of state does anything, so repeated calls with the same value are ignored.
        if (enabled != working) {
            working = enabled;
            if (!working) {
                stop();
            } else {
                Provider p = provider;
                int count = maxCount;
                if (p == null) {
                    return;
                }

                //Preload range continues past the visible items in scroll direction
                int start = ascend
                    ? latestLast + 1
                    : latestFirst - 1;
                int end = start + (ascend
                    ? count
                    : -count);

                // For example, scrolling down with latestLast 10, count 5 and total 100 gives
                // start 11 and end 16, which requests positions 11 to 15. Scrolling up with
                // latestFirst 20 gives start 19 and end 14, which requests 19 down to 14.
                start = Math.min(Math.max(1, start), latestTotal - 1);
                end = Math.min(Math.max(0, end), latestTotal);

                // Equal bounds leave nothing to request.
                if (start == end) {
                    return;
                }

                tasks.clear();
                if (start < end) {
                    while (start < end) {
                        p.onListPreload(tasks, start++);
                    }
                } else {
                    while (start >= end) {
                        p.onListPreload(tasks, start--);
                    }
                }

                // The task list is reused between passes, so it is cleared after collect();
                // start() runs only when the Provider added something.
                if (!tasks.isEmpty()) {
                    collect(tasks);
                    tasks.clear();
                    start();
                }
            }
        }
    }

    public LinearPreloader setMaxCount(int maxCount) {
        this.maxCount = maxCount;
        return this;
    }

    public void setPosition(int first, int last, int total) {
        if (first != latestFirst || last != latestLast || total != latestTotal) {
            // Direction comes only from the first index: if first is unchanged while last or total
            // change, ascend becomes false.
            this.ascend = first > latestFirst;

            latestFirst = first;
            latestLast = last;
            latestTotal = total;
        }
    }

    public interface Provider {
        void onListPreload(List<LoadBuilder<?>> list, int position);
    }

}
