/*
 * Holds input parameters in an unbounded thread-safe queue; getAll hands back a copy and leaves
 * every entry queued until clear.
 */
package queue;

import com.tencent.wstt.gt.InPara;

import java.util.ArrayList;
import java.util.Collection;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Input parameters held until the task queue takes them over.
 */
public class InParaQueue {
    public final LinkedBlockingQueue<InPara> queue = new LinkedBlockingQueue<>();

    public void put(InPara inPara) {
        queue.offer(inPara);
    }

    public Collection<InPara> getAll() {
        // Copied into a new list, so callers may iterate it while other threads keep putting.
        return new ArrayList<>(queue);
    }

    public void clear() {
        queue.clear();
    }
}
