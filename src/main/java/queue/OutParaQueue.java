/*
 * Holds output parameters in an unbounded thread-safe queue; put does not block, and getAll copies
 * without draining.
 */
package queue;

import com.tencent.wstt.gt.OutPara;

import java.util.ArrayList;
import java.util.Collection;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Output parameters held until the task queue takes them over.
 */
public class OutParaQueue {
    public final LinkedBlockingQueue<OutPara> queue = new LinkedBlockingQueue<>();

    public void put(OutPara outPara) {
        queue.offer(outPara);
    }

    public Collection<OutPara> getAll() {
        // A snapshot copy; entries stay in the queue until clear empties it.
        return new ArrayList<>(queue);
    }

    public void clear() {
        queue.clear();
    }
}
